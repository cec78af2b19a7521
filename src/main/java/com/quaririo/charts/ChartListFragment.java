/*
 * Shows the saved charts beneath a header of buttons, where the user can make one the current
 * chart, open the create, edit, file or subsidiary screens, or multi-select rows to delete them.
 * onCreateView builds the views, wires the listeners, adds the header and then sets the adapter
 * from the stored chart list. Because the header takes list position 0, every list position is
 * shifted down by one to reach its adapter item. Picking a chart makes it current, saves it and
 * navigates back. Deleting removes the checked charts from the stored list, saves that list and
 * refreshes the adapter.
 */
package com.quaririo.charts;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.charts.files.ChartFilesFragment;
import com.quaririo.charts.subsidiary.SubsidiaryChartFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.List;

public class ChartListFragment extends BaseFragment implements View.OnClickListener, AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener {
    private View rootView;
    private View headerView;
    private ListView listView;
    private ChartListAdapter adapter;
    /**
     * onCreateView clears this store's chart data each time the view is built.
     */
    private SettingsStore chartStore = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // A selected-chart value of 1 gives the chart-one title; any other value gives the
        // chart-two title.
        getActivity().setTitle(AppSettings.getSelectedChart() == 1 ? R.string.title_chart_one : R.string.title_chart_two);
        chartStore.setChartData(null);

        rootView = inflater.inflate(R.layout.list, container, false);
        headerView = inflater.inflate(R.layout.header_for_chart_one, listView, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);

        initListeners();

        // The header is added before setupAdapter runs, so it sits at position 0, which the click
        // and selection code expects.
        listView.addHeaderView(headerView);

        setupAdapter();

        return rootView;
    }

    private void setupAdapter() {
        adapter = new ChartListAdapter(getActivity(), ChartPreferences.getCharts(getActivity()));
        listView.setAdapter(adapter);
    }

    protected void initListeners() {
        headerView.findViewById(R.id.new_chart).setOnClickListener(this);
        headerView.findViewById(R.id.edit_chart).setOnClickListener(this);
        headerView.findViewById(R.id.current_trans).setOnClickListener(this);
        headerView.findViewById(R.id.select_from_file).setOnClickListener(this);
        headerView.findViewById(R.id.subsidiary_chart).setOnClickListener(this);

        listView.setOnItemClickListener(this);

            // In modal multi-choice mode a long press starts an action mode whose callbacks are
            // this fragment's MultiChoiceModeListener methods.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            listView.setMultiChoiceModeListener(this);
    }

    @Override
    protected void showPreviousScreen() {
        // Both back and root navigation lead to the same ChartsFragment.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    private void useCurrentChart() {
      // The built chart is made current but, unlike a chart picked from the list, it is not saved
      // to the stored list.
      ChartInfo chart = ChartUtils.buildTransitChart();
        AppSettings.setCurrentChart(getActivity(), chart, true);
        navigateBack(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored. For example, tapping position 3 loads adapter
        // item 2.
        if (position != 0) {
      ChartInfo chart = adapter.getItem(position - 1);
            AppSettings.setCurrentChart(getActivity(), chart, true);
            ChartPreferences.saveChart(getActivity(),chart);
            navigateBack(false);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start with the delete menu.
        getActivity().getMenuInflater().inflate(R.menu.delete, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    private List<ChartInfo> getCheckedItems() {
        // The keys are list positions, header included. An entry can stay with a false value after
        // a row is unchecked, which is why get(key) is tested. For example, checked positions 2
        // and 5 yield adapter items 1 and 4.
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        List<ChartInfo> items = new ArrayList<>();

        for (int i = 0; i < checkedItems.size(); i++) {
            int key = checkedItems.keyAt(i);

            if (checkedItems.get(key) && key != 0) {
                items.add(adapter.getItem(key - 1));
            }
        }

        return items;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_delete:
                List<ChartInfo> checkedItems = getCheckedItems();

                // The checked charts are removed from the stored list and then written back, so
                // the deletion persists.
                ChartPreferences.getCharts(getActivity()).removeAll(checkedItems);
                ChartPreferences.saveCharts(getActivity());

                adapter.notifyDataSetChanged();
                // Ending the mode closes the contextual bar and clears the selection.
                mode.finish();
                break;
            default:
                // Unknown menu ids return false, leaving them to other handlers.
                result = false;
        }

        return result;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count is rebuilt from the checked positions on every change, so the title with its
        // plural always matches the current selection.
        int checkedCount = getCheckedItems().size();

        mode.setTitle(getResources().getQuantityString(R.plurals.selection_mode_items, checkedCount, checkedCount));
    }

    @Override
    public void onExitSelection() {
        // Turns off choice mode before the base class handles the exit.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        super.onExitSelection();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Each header button opens its own screen in the R.id.chart container. current_trans
        // instead makes a built chart current, and unknown ids do nothing.
        switch (id) {
            case R.id.current_trans:
                useCurrentChart();
                break;
            case R.id.edit_chart:
                replaceFragment(new EditChartFragment(), R.id.chart, true);
                break;
            case R.id.new_chart:
                replaceFragment(new NewChartFragment(), R.id.chart, true);
                break;
            case R.id.select_from_file:
                replaceFragment(new ChartFilesFragment(), R.id.chart, true);
                break;
            case R.id.subsidiary_chart:
                replaceFragment(new SubsidiaryChartFragment(), R.id.chart, true);
                break;
            default:
                break;
        }
    }
}
