/*
 * Lists the house system names from SettingsStore. A tap stores the choice as a 1-based number,
 * bolds the tapped row's label and leaves the page. The previous screen is a new
 * ChartCalculationsPage and the root is SettingsFragment.
 */
package com.quaririo.settings.calculation;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.OptionListAdapter;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Lists the house system names. A tap saves the choice and calls navigateBack(false).
 */
public class HouseSystemPage extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Activity act = getActivity();
        act.setTitle(R.string.title_house_system);
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Row order follows getHouseSystemNames(), which is the order the stored number counts
        // from.
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getHouseSystemNames()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The number is stored 1-based: tapping the third row (position 2) saves 3, and
        // ChartCalculationsPage turns that back into name index 2 by subtracting one.
        settings.setHouseSystem(getActivity(), position + 1);
        ((TextView)view.findViewById(R.id.text_in_chart_calc)).setTypeface(Typeface.DEFAULT_BOLD);
        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // A new ChartCalculationsPage is created, so its onCreateView reads the house system just
        // saved.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new ChartCalculationsPage())
                .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new SettingsFragment())
                .commit();
    }
}
