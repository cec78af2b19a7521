/*
 * Shows the second wheel-file list and, on a tap, saves the tapped row's index into the shared
 * SettingsStore, then leaves the screen. onCreateView inflates the layout first, because setupList
 * and setListeners both read rootView and listView.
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
 * Lists the entries of getWheelFilesWh2() and stores the tapped row's position through
 * setBiWheel.
 */
public class BiWheelFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;
    private ListView listView;
    private OptionListAdapter adapter;

    /**
     * The singleton store is shared with the other display screens, so a value written here is
     * what WheelDisplayFragment reads when it builds its view.
     */
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_bi_wheel);
        rootView = inflater.inflate(R.layout.list_settings, container, false);

        setupList();
        setListeners();
        return rootView;
    }

    protected void setupList() {
        listView = (ListView) rootView.findViewById(android.R.id.list);
        adapter = new OptionListAdapter(getActivity(), settings.getWheelFilesWh2());
        listView.setAdapter(adapter);
    }

    protected void setListeners() {
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is stored unchanged. WheelDisplayFragment later indexes
        // getWheelFilesWh2() with getBiWheel(), so tapping row 2 here shows entry 2 there, and the
        // row order must stay aligned with that array.
        settings.setBiWheel(getActivity(), position);
        navigateBack(false);
    }


    @Override
    protected void showPreviousScreen() {
        // Going back from this screen leads to the wheel display screen, which reads the stored
        // selection again as it builds its summary rows.
        getFragmentManager().beginTransaction().replace(R.id.chart, new WheelDisplayFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SettingsFragment()).commit();
    }
}
