/*
 * Shows the aspected-points settings list. It builds an AspectedPointsAdapter and registers that
 * same adapter as the click listener, because the adapter both draws the rows and saves the
 * selection when a row is clicked. Back and root navigation both return to the settings screen.
 */
package com.quaririo.settings.points;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.cosmicapps.quaririo.R;

public class AspectedPointsFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedState) {
                setHasOptionsMenu(true);
                getActivity().setTitle(R.string.title_aspected_points);
                final View v = inflater.inflate(R.layout.list_settings, container, false);
                ListView listView = (ListView)v.findViewById(android.R.id.list);

                final AspectedPointsAdapter adapter = new AspectedPointsAdapter(getActivity());
                listView.setAdapter(adapter);
                // Without this the rows still draw, but taps change nothing.
                listView.setOnItemClickListener(adapter);

                return v;
    }

    @Override
    protected void showPreviousScreen() {
                getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
                getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
