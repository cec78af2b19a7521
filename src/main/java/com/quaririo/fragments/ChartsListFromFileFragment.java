/*
 * Shows the charts stored in one chart file, lets the user open one or delete several, and sorts
 * the list by three saved preferences. The file name and an optional chart id to preselect are set
 * before the view is created. Building the view binds the widgets and the sort preferences, then
 * refreshList shows a loading adapter and starts a ChartFileLoader; showCharts hands loaded
 * entries to a ChartListUpdater on the UI thread. Sort menu items only write preferences, and the
 * preference binder then updates the sort fields and calls refreshList. Deleting removes the
 * checked entries from chartFileList and the adapter at once and leaves the file work to a
 * ChartDeleter thread.
 */
package com.quaririo.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaririo.adapters.ChartsListFromFileAdapter;
import com.quaririo.adapters.LoadingChartsAdapter;
import com.quaririo.astrology.chart.Chart;
import com.quaririo.astrology.chart.model.ChartEntry;
import com.quaririo.astrology.chart.model.ChartFileList;
import com.quaririo.core.ChartStorage;
import com.quaririo.core.RecentCharts;
import com.quaririo.io.files.ChartFileReader;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.List;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

/**
 * Lists charts within a chart file to select from
 */
public class ChartsListFromFileFragment extends BaseFragment implements AbsListView.MultiChoiceModeListener,
        AdapterView.OnItemClickListener
{
    @Bind(android.R.id.list) ListView chartList;
    @Bind(R.id.name_file) TextView nameFileLabel;
    /**
     * Sort order 0 is file order, 1 alphabetic and 2 by date, matching the menu items below.
     */
    @BindPref("sort_order") int sortOrder = 0;
    @BindPref("sort_descending") boolean sortDescending = false;
    @BindPref("sort_last_first") boolean sortLastFirst = false;

    // instance vars:
    ChartFileList chartFileList;
    String fileName;
    ChartsListFromFileAdapter adapter;
    private SharedPreferences preferences;

    /**
     * Id of the chart to highlight when the list loads; null means no chart is preselected.
     */
    private Integer selectedChartId = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        setHasMenu(true);
        getActivity().setTitle(R.string.title_file_charts);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v = inflater.inflate(R.layout.charts_list, container, false);
        ButterKnife.bind(this, v);
        // Preference binding comes after the views are bound and only copies stored values into
        // the sort fields without refreshing, so the refreshList call below does the first load.
        PreferenceBinder.bind(getActivity(), this);
        nameFileLabel.setText(fileName);
        refreshList();
        return v;
    }

    @Override
    public void onDestroyView()
    {
        // Unbinding the preferences first stops sort changes from refreshing a list whose views
        // are being destroyed.
        PreferenceBinder.unbind(this);
        chartList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        super.onDestroyView();
    }

    /**
     * With init set to false, this runs when any of the three sort keys changes but not when the
     * preferences are first bound.
     */
    @BindPref(value = {"sort_order", "sort_descending", "sort_last_first"}, init = false)
    void refreshList()
    {
        // Show loading indicator
        getActivity().invalidateOptionsMenu();
        chartList.setAdapter(new LoadingChartsAdapter(getActivity()));
        // Load the charts in the background
        new ChartFileLoader(this).start();
    }

    private void showCharts(List<ChartEntry> charts)
    {
        Activity activity = getActivity();
        // A fragment no longer attached has no activity, and the loaded charts are then dropped;
        // runOnUiThread lets the list be changed from whatever thread delivered them.
        if (activity != null)
        {
            final Integer position = findSelectedPosition(charts);
            activity.runOnUiThread(new ChartListUpdater(this, activity, charts, position));
        }
    }

    /**
     * Returns the index of the first entry whose id equals selectedChartId, or null when no id is
     * set or none matches; with ids 4, 7, 9 and a selected id of 7 it returns 1.
     */
    private Integer findSelectedPosition(List<ChartEntry> charts)
    {
        Integer position = null;
        if (selectedChartId != null)
        {
            for (int i = 0; i < charts.size(); i++)
            {
                if (charts.get(i).getId() == selectedChartId)
                {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setSelectedChartId(Integer selectedChartId)
    {
        this.selectedChartId = selectedChartId;
    }

    @Override
    public void onItemClick(final AdapterView<?> l, final View v, final int position, final long id)
    {
        // When not choosing multiple items
        ChartEntry chartEntry = (ChartEntry) l.getItemAtPosition(position);
        // The chart is read from the file on the calling thread, then tagged with its file name
        // and entry id so the saved chart records where it came from.
        Chart chart = ChartFileReader.readChart(chartEntry);
        chart.sourceFile = fileName;
        chart.sourceId = chartEntry.getId();

        ChartStorage.saveChart(getActivity(), chart, true);
        RecentCharts.add(getActivity(), chart);
        navigateBack(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.sort_charts, menu);
        // Check marks mirror the sort fields; a sortOrder other than 0, 1 or 2 leaves no order
        // item checked.
        menu.findItem(R.id.action_sort_name).setChecked(sortLastFirst);
        menu.findItem(R.id.action_sort_order).setChecked(sortDescending);
        switch (sortOrder)
        {
            case 0:
                menu.findItem(R.id.action_sort_file).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.action_sort_date).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.action_sort_alphabetic).setChecked(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch (item.getItemId())
        {
            // item check state
            case R.id.action_sort_file:
                // Only the preference is written here; the field and the list follow through the
                // preference binder.
                preferences.edit().putInt("sort_order", 0).apply();
                break;
            case R.id.action_sort_alphabetic:
                preferences.edit().putInt("sort_order", 1).apply();
                break;
            case R.id.action_sort_date:
                preferences.edit().putInt("sort_order", 2).apply();
                break;

            // regular menu items
            case R.id.action_sort_order:
                // Each toggle writes the opposite of the current field, so two taps return to the
                // starting value.
                preferences.edit().putBoolean("sort_descending", !sortDescending).apply();
                break;
            case R.id.action_sort_name:
                preferences.edit().putBoolean("sort_last_first", !sortLastFirst).apply();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override public void onDestroyActionMode(ActionMode mode) {}

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        MenuInflater inflater = getActivity().getMenuInflater();
        // Returning true below starts the action mode with the delete menu.
        inflater.inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        // Returning false reports that the menu was not changed.
        return false;
    }

    private List<ChartEntry> getCheckedCharts()
    {
        // The array can hold positions mapped to false once they were unchecked, so each value is
        // tested; entries {2: true, 5: false, 6: true} give the charts at positions 2 and 6.
        SparseBooleanArray checkedItems = chartList.getCheckedItemPositions();
        List<ChartEntry> chartsToRemove = new ArrayList<ChartEntry>();
        for (int i = 0; i < checkedItems.size(); i++)
        {
            int position = checkedItems.keyAt(i);
            if (checkedItems.get(position))
            { // chart to remove
                chartsToRemove.add((ChartEntry) adapter.getItem(position));
            }
        }
        return chartsToRemove;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode,
                                       MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.action_delete:
                // Checked charts are gathered before mode.finish(), since ending the multi-choice
                // action mode clears the list's checked positions.
                final List<ChartEntry> chartsToRemove = getCheckedCharts();
                mode.finish();
                // remove from single source of truth
                chartFileList.getEntries().removeAll(chartsToRemove);
                // The header count is set to the entries left, so deleting 3 of 10 leaves a count
                // of 7.
                chartFileList.getHeader().setChartCount(chartFileList.getEntries().size());
                // remove from the list shown
                adapter.removeCharts(chartsToRemove);
                // The list shows the removal before the deleting thread starts; adapter and
                // chartFileList must already be set from the loaded list.
                adapter.notifyDataSetChanged();

                // delete the charts in a background thread
                ChartDeleter deleter = new ChartDeleter(this, chartsToRemove);
                deleter.start();
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode,
                                          int position, long id, boolean checked)
    {
        // The count is taken from all checked positions, not from this one change, so it stays
        // right when items are unchecked.
        int count = getCheckedCharts().size();
        // Show the number of selected charts in the title
        mode.setTitle(getResources().getQuantityString(R.plurals.selection_mode_items, count, count));
    }

    @Override
    protected void showPrimaryPane()
    {
        // Puts the chart wizard in the chart container.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new ChartWizardFragment())
                .commit();
    }

    @Override
    protected void showSecondaryPane()
    {
        // Puts the chart details in the chart container.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.chart, new ChartDetailsFragment())
                .commit();
    }
}
