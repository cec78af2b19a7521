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

import java.io.IOException;

/**
 * Lists the stored aspect set files. A tap loads that file into the chart settings and then opens
 * AspectsListPage.
 */
public class AspectSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private Typeface typeface;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        i(true);
        Activity act = i();
        act.setTitle(R.string.title_aspect_set);
        rootView = inflater.inflate(R.layout.aspect_set_list, container, false);
        // Sets listView and typeface, which the next lines use.
        initViews();
        listView.setOnItemClickListener(this);
        AspectSetAdapter adapter = new AspectSetAdapter(i(), settings.getAspectFileNames(), typeface);
        listView.setAdapter(adapter);
        return rootView;
    }

    protected void initViews() {
        // load typefaces
        typeface = TypefaceLoader.loadTypeface(i(), "AGAstroB.otf");

        // other views
        listView = (ListView) rootView.findViewById(android.R.id.list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
        // The path is the files directory, "/", the file name, and a trailing "1". For example,
        // "Major.asp" is read from ".../Major.asp1".
        ChartData2 aspect = AspectSetLoader.load(i().getFilesDir().toString() +
                "/" + settings.getAspectFileNames()[position] + "1");
        // The title is the file name with ".asp" removed, so "Major.asp" becomes "Major".
        aspect.setTitle(settings.getAspectFileNames()[position].replace(".asp", ""));
        settings.setChartInfo(i(), aspect);
        } catch (IOException e) {
        e.printStackTrace();
        }
    // Runs whether or not the load succeeded. On IOException only the stack trace is printed and
    // settings are left unchanged.
    showFragment(new AspectsListPage(), R.id.chart, true);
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
                j(false);
                // The done action is reported as handled, so it never reaches the superclass.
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
        // Back leads to AspectsSettingsPage, while root leads to SettingsFragment.
        k()
                .a()
                .a(R.id.chart, new AspectsSettingsPage())
                .a();
    }

    @Override
    protected void showRootScreen() {
        k()
                .a()
                .a(R.id.chart, new SettingsFragment())
                .a();
    }
}
