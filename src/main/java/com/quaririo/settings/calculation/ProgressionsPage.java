/*
 * Lists the solar arc names from SettingsStore and saves the tapped row as the solar arc mode
 * before navigating back. Its previous screen is a new ChartCalculationsPage. Its root screen is
 * ChartsFragment, not the SettingsFragment used by the sibling pages.
 */
package com.quaririo.settings.calculation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.OptionListAdapter;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Lists the solar arc names. A tap saves the choice and calls navigateBack(false).
 */
public class ProgressionsPage extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Activity act = getActivity();
        act.setTitle(R.string.title_progressions);
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Row positions must line up with getSolarArcNames(), since the tapped position is saved
        // unchanged.
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getSolarArcNames()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The mode is saved 0-based, unlike the house system, so the first row stores 0.
        // ChartCalculationsPage then shows getSolarArcName() without passing an index of its own.
        settings.setSolarArcMode(getActivity(), position);
        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // A new ChartCalculationsPage is built here, so its progressions label is read fresh from
        // SettingsStore.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new ChartCalculationsPage())
                .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new ChartsFragment())
                .commit();
    }
}
