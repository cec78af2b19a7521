/*
 * Lets the user pick a sign colour palette from a list and applies it at once. onCreateView
 * attaches the click handler and the adapter. A tap saves the row index in the shared
 * SettingsStore, loads the spectrum palette for that index, and navigates back.
 */
package com.quaririo.settings.display;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.OptionListAdapter;
import com.quaririo.chart.ChartUtils;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Lists getSignPaletteFiles(). A tap stores the row index through setSignPalette and loads the
 * matching spectrum palette.
 */
public class SignColorFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_sign_colors);
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Rows come from getSignPaletteFiles() in array order, so a row's position is the index
        // that WheelDisplayFragment later uses to show the selected name.
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getSignPaletteFiles()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position both persists the choice and picks the spectrum palette. Tapping row 3
        // therefore stores 3 and loads spectrum palette 3.
        settings.setSignPalette(getActivity(), position);
        ChartUtils.loadSpectrumPalette(getActivity(), position);
        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // Going back leads to the wheel display screen, where the sign colour summary reads the
        // stored index again.
        getFragmentManager().beginTransaction().replace(R.id.chart, new WheelDisplayFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
