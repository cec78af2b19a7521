/*
 * Lists the ayanamsa names from SettingsStore and saves the tapped row's position as the zodiac
 * before navigating back. The previous screen is a new ChartCalculationsPage, which reads the
 * saved value again, and the root is SettingsFragment.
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
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Lists the ayanamsa names. A tap saves the choice and calls navigateBack(false).
 */
public class ZodiacPage extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Activity act = getActivity();
        act.setTitle(R.string.title_zodiac);
        rootView = inflater.inflate(R.layout.list_settings, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Rows follow getAyanamsaNames(). For example, tapping the third row saves 2, and
        // ChartCalculationsPage then shows getAyanamsaName(2).
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getAyanamsaNames()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The 0-based position is saved as the zodiac. ChartCalculationsPage passes that
        // value straight to getAyanamsaName, so the row order must match the name order.
        settings.setZodiac(getActivity(), position);
        // The value is already stored when the page leaves, so whichever screen comes next reads
        // the new zodiac.
        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // A new ChartCalculationsPage is created, so its zodiac label reflects the choice just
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
