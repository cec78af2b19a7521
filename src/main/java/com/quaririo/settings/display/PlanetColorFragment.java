/*
 * Lets the user pick a planet colour palette from a list and applies it at once. onCreateView
 * attaches the click handler and the adapter in one pass. onItemClick saves the choice in the
 * shared SettingsStore, reloads the chart palette, and then navigates back.
 */
package com.quaririo.settings.display;

import android.content.Context;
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
 * Lists getPlanetPaletteFiles(). A tap stores the row index with setPlanetPalette and loads the palette
 * for that same index.
 */
public class PlanetColorFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_planet_colors);

        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Rows come straight from getPlanetPaletteFiles(), so a row's position is the same index
        // that WheelDisplayFragment uses to look up the selected palette name.
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getPlanetPaletteFiles()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored index and the loaded palette both use the raw row position, so tapping row 0
        // stores 0 and loads palette 0. This keeps the saved setting and the active colours on the
        // same value.
        settings.setPlanetPalette(getActivity(), position);
        ChartUtils.loadChartPalette((Context) getActivity(), position);

        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // Going back leads to the wheel display screen, whose planet colour summary then shows the
        // name at the newly stored index.
        getFragmentManager().beginTransaction().replace(R.id.chart, new WheelDisplayFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
