/*
 * Shows the aspect set file names from SettingsStore as a choice list, with AspectSetAdapter
 * marking the saved one, and saves a tapped name as the selected set through ChartConfigProvider.
 * The edit menu item opens AspectSetFragment; back and root both lead to SettingsFragment.
 */
package com.quaririo.settings.aspects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ListUtils;
import com.cosmicapps.quaririo.R;

public class AspectsSettingsPage extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private AspectSetAdapter adapter;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_aspect_set);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.aspect_set_list, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // The saved set name, or Standard.asp when none is stored, is looked up among the file
        // names. A miss from ListUtils.indexOf is compared to ListView.INVALID_POSITION (-1) and
        // falls back to position 3.
        String aspectName = ChartConfigProvider.getAspectSetName(getActivity());
        int pos = ListUtils.indexOf(settings.getAspectFileNames(), aspectName);
        if (pos == ListView.INVALID_POSITION)
            pos = 3;
        listView.setSelection(pos);

        adapter = new AspectSetAdapter(getActivity(), settings.getAspectFileNames());
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setAspectSetName writes only when the cached set's title differs from the name, and then
        // clears the cache and reloads settings. notifyDataSetChanged rebinds the rows so the
        // check mark moves to the row matching the new name.
        String name = settings.getAspectFileNames()[position];
        ChartConfigProvider.setAspectSetName(getActivity(), name);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the edit item; any other item takes BaseFragment's answer.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                replaceFragment(new AspectSetFragment(), R.id.chart, true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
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
