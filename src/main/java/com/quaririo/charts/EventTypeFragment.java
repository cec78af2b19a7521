/*
 * Lets the user pick one of the gender names from the shared SettingsStore, shown as a list with
 * one row each. A tap stores the chosen index in the settings and writes the name into the current
 * chart data as its event types. The screen then steps back through navigateBack, which pops the
 * back stack when it has entries and otherwise calls showPreviousScreen.
 */
package com.quaririo.charts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.OptionListAdapter;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

public class EventTypeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The shared singleton: the list is built from it, and the choice is written back to it.
     */
    private SettingsStore settings = SettingsStore.getInstance();
    private View rootView;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set each time the view is created, so the toolbar names this screen while
        // it shows.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_new_natal_chart);
        rootView = inflater.inflate(R.layout.list_settings, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getGenderNames()));

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes getGenderNames directly because the adapter's rows come from that array
        // in order. The choice is saved before navigateBack, since leaving can replace this
        // fragment.
        settings.setGenderIndex(position);
        settings.getChartData().setEventTypes(settings.getGenderNames()[position]);
        navigateBack(false);
    }


    /**
     * Back goes to NewChartFragment and forward to ChartsFragment. Both use replace without
     * adding to the back stack.
     */
    @Override
    protected void showPreviousScreen() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = new NewChartFragment();
        fragmentManager.beginTransaction().replace(R.id.chart, fragment).commit();
    }

    @Override
    protected void showRootScreen() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = new ChartsFragment();
        fragmentManager.beginTransaction().replace(R.id.chart, fragment).commit();
    }
}
