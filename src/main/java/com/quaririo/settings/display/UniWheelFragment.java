/*
 * Shows the first wheel-file list and saves the tapped row's position into the shared
 * SettingsStore before navigating back. The view is built in a single pass in onCreateView:
 * inflate, find the list, attach the click handler, then attach the adapter.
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
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

/**
 * Lists getWheelFilesWh1(). A tap stores the row position through setUniWheel; unlike the colour
 * screens, no palette is loaded.
 */
public class UniWheelFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_uni_wheel);
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Row order follows getWheelFilesWh1(), and WheelDisplayFragment indexes that same array
        // with getUniWheel(), so positions here must line up with it.
        listView.setAdapter(new OptionListAdapter(getActivity(), settings.getWheelFilesWh1()));
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the index is persisted. If row 1 is tapped, the wheel display summary later shows
        // getWheelFilesWh1()[1].
        settings.setUniWheel(getActivity(), position);
        navigateBack(false);
    }

    @Override
    protected void showPreviousScreen() {
        // Going back leads to the wheel display screen, which rebuilds its summary from the stored
        // values.
        getFragmentManager().beginTransaction().replace(R.id.chart, new WheelDisplayFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }

}
