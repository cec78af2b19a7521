/*
 * Shows the stored aspect set file names in a list and, on a tap, reads the matching file through
 * AspectSetLoader. It titles the result after the file name, hands it to SettingsStore and then
 * moves to AspectListFragment. The list rows and the click handler both index the same
 * getAspectFileNames() array, so a row's position is its array index. A read failure leaves the
 * stored set alone and shows an alert instead of navigating. The done action and the two screen
 * hooks lead back to AspectsSettingsPage or SettingsFragment.
 */
package com.quaririo.settings.aspects;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.quaririo.chart.calculation.AspectSetLoader;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.TypefaceLoader;
import com.cosmicapps.quaririo.R;

import java.io.File;
import java.io.IOException;

/**
 * Lists the stored aspect set files. A tap loads that file into the chart settings and then opens
 * AspectListFragment.
 */
public class AspectSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private Typeface typeface;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the fragment's onCreateOptionsMenu runs and the done item is added.
        setHasOptionsMenu(true);
        Activity act = getActivity();
        act.setTitle(R.string.title_aspect_set);
        rootView = inflater.inflate(R.layout.aspect_set_list, container, false);
        // Must run before the adapter is built, because it sets the typeface the adapter receives
        // and the listView used just below.
        initViews();
        listView.setOnItemClickListener(this);
        AspectSetAdapter adapter = new AspectSetAdapter(getActivity(), settings.getAspectFileNames(), typeface);
        listView.setAdapter(adapter);
        return rootView;
    }

    protected void initViews() {
        // load typefaces
        typeface = TypefaceLoader.loadTypeface(getActivity(), "AGAstroB.otf");

        // other views
        listView = (ListView) rootView.findViewById(android.R.id.list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
        // The edited copy has the file name and a trailing "1": "Major.asp" is read from
        // ".../Major.asp1", or from ".../Major.asp" itself while the set has not been edited.
        String file = getActivity().getFilesDir().toString() + "/" + settings.getAspectFileNames()[position];
        ChartData2 aspect = AspectSetLoader.load(new File(file + "1").exists() ? file + "1" : file);
        // Strips the extension for the title, so "Major.asp" becomes "Major". The name comes from
        // the array, not from the path that was read, so the trailing "1" never reaches the title.
        aspect.setTitle(settings.getAspectFileNames()[position].replace(".asp", ""));
        settings.setAspectSet(getActivity(), aspect);
        } catch (IOException e) {
        e.printStackTrace();
        // setAspectSet comes after load, so when load throws, the stored aspect set stays as it
        // was.
        showAlert(getActivity(), "Aspect set", "The aspect set could not be read.");
        return;
        }
    // Runs only once the set has loaded.
    replaceFragment(new AspectListFragment(), R.id.chart, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected = false;
        switch(item.getItemId()) {
            case R.id.action_done:
                // The done item is consumed here, and any other id is passed to the base class.
                navigateBack(false);
                isSelected = true;
                break;
            default:
                isSelected = super.onOptionsItemSelected(item);
                break;
        }
        return isSelected;
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new AspectsSettingsPage())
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
