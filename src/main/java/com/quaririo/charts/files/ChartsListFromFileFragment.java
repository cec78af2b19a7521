/*
 * Shows the charts stored in one file as a sortable list, lets the user pick one as the current
 * chart, and deletes checked charts in a multi-select action mode. onCreateView binds the views
 * and sort preferences and calls refreshList. refreshList loads the file on a worker thread, sorts
 * a clone of its items and hands the result to displayCharts, which builds a new adapter on the UI
 * thread. Menu choices only write preferences; the preference binder then updates the sort fields
 * and calls refreshList again.
 */
package com.quaririo.charts.files;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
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

import com.quaririo.base.BaseFragment;
import com.quaririo.base.LoadingAdapter;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartSubject;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.cosmicapps.quaririo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.denley.preferencebinder.BindPref;
import me.denley.preferencebinder.PreferenceBinder;

public class ChartsListFromFileFragment extends BaseFragment
        implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener {

    @Bind(android.R.id.list)
    ListView chartList;

    @Bind(R.id.name_file)
    TextView nameFileLabel;

    /**
     * Loaded on the first refresh and reused afterwards; a delete edits this object and then
     * writes it back to the file.
     */
    private ChartDocument chartFile;

    /**
     * Must be set through setFileName before the view is created; it names the file to load and is
     * shown in the header label.
     */
    private String fileName;
    private SharedPreferences preferences;

    // Sort order: 0 = file order, 1 = name, 2 = date
    @BindPref("sort_order")
    int sortOrder = 0;

    @BindPref("sort_descending")
    boolean sortDescending = false;

    @BindPref("sort_last_first")
    boolean sortLastFirst = false;

    private ChartInFileAdapter chartAdapter;

    /**
     * Index of a chart within the file (ChartItem.getIndex) to mark and scroll to, or null for
     * none.
     */
    private Integer selectedChartId = null;

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu( true );
        getActivity().setTitle( R.string.title_file_charts );

        preferences = PreferenceManager.getDefaultSharedPreferences( getActivity() );

        View v = inflater.inflate( R.layout.charts_list, container, false );
        ButterKnife.bind(this, v);
        // Preference binding copies the stored sort values into the fields before the first
        // refreshList call below reads them.
        PreferenceBinder.bind( getActivity(), this );

        nameFileLabel.setText( fileName );

        refreshList();

        return v;
    }

    /**
     * The preference binder calls this after any of these three keys changes, but not when it
     * first binds; onCreateView makes the first call.
     */
    @BindPref(value = {
        "sort_order",
        "sort_descending",
        "sort_last_first" },
        init = false)
    void refreshList() {
        FragmentActivity activity = getActivity();
        // Rebuilds the options menu so its check marks follow the sort fields, which may have just
        // changed.
        activity.invalidateOptionsMenu();
        // Shows a loading placeholder until the worker thread delivers the sorted list.
        chartList.setAdapter( new LoadingAdapter( getActivity() ) );
        new Thread() {
            public void run() {
                // getActivity is checked inside the thread because the fragment may be detached
                // before the thread runs; in that case nothing is loaded or shown.
                final FragmentActivity activity = getActivity();
                if( activity != null ) {
                    if( chartFile == null ) {
                        // Load from file again
                        chartFile = ChartFiles.loadChart( activity, fileName );
                    }

                    if( chartFile != null ) {
                        // Sorting and reversing act on this clone rather than on the list held by
                        // chartFile, which the delete path edits separately.
                        final List<ChartItem> charts = (List<ChartItem>) chartFile.getItems().clone();

                        if (sortOrder != 0) {
                            // Collections.sort is stable, so charts with equal names or equal
                            // birth times keep their file order relative to each other.
                            Collections.sort(charts, new Comparator<ChartItem>() {
                                @Override
                                public int compare(ChartItem lhs, ChartItem rhs) {
                                    return compareCharts(lhs, rhs);
                                }

                                public int compareCharts(ChartItem lhs, ChartItem rhs) {
                                    int order = 0;

                                    switch (sortOrder) {
                                        case 0:
                                            order = 0;
                                            break;
                                        case 1:
                                            ChartSubject lhsChart = lhs.getSource().getSubject();
                                            ChartSubject rhsChart = rhs.getSource().getSubject();
                                            String lhsName = sortLastFirst ? lhsChart.getFormattedName() : lhsChart.getName();
                                            String rhsName = sortLastFirst ? rhsChart.getFormattedName() : rhsChart.getName();
                                            // Case is ignored and the sign flips for descending:
                                            // "adams" against "Baker" gives a negative value, so
                                            // adams comes first ascending and last descending.
                                            order = lhsName.compareToIgnoreCase(rhsName) * (sortDescending ? -1 : 1);
                                            break;
                                        case 2:
                                            // Calendar.compareTo orders by instant, so the earlier
                                            // birth comes first unless sortDescending flips the
                                            // sign.
                                            order = lhs.getSource().getSubject().getBirthDate().toCalendar()
                                                    .compareTo(rhs.getSource().getSubject().getBirthDate().toCalendar()) * (sortDescending ? -1 : 1);
                                            break;
                                    }
                                    return order;
                                }
                            });
                        } else {
                            // In file order the clone is reversed when sortDescending is false and
                            // left as loaded when it is true; with 5 charts ascending, the file's
                            // fifth chart is shown first.
                            if( ! sortDescending ) {
                                Collections.reverse( charts );
                            }
                        }

                        displayCharts( charts );
                    }
                }
            }
        }.start();
    }

    private void displayCharts(final List<ChartItem> charts) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The position lookup runs on the worker thread, against the same sorted list the
            // adapter will receive.
            final Integer selected = findSelectedPosition(charts);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter holds this sorted list itself, so later removals through
                    // chartAdapter change this list and not chartFile's items.
                    chartAdapter = new ChartInFileAdapter(activity, charts, selected);
                    chartList.setAdapter(chartAdapter);
                    chartList.setOnItemClickListener(ChartsListFromFileFragment.this);
                    // Modal multiple choice starts the delete action mode on a long press, with
                    // this fragment as the mode's listener.
                    chartList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                    chartList.setMultiChoiceModeListener(ChartsListFromFileFragment.this);
                    if( selected != null ) chartList.setSelection( selected );
                }
            });
        }
    }

    private Integer findSelectedPosition(List<ChartItem> charts) {
        if( selectedChartId != null ) {
            for (int i = 0; i < charts.size(); i++) {
                // Matches on the chart's index in the file, not on its list position: if
                // selectedChartId is 7 and the third sorted item holds index 7, the result is 2.
                if (charts.get(i).getIndex() == selectedChartId) {
                    return i;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void setFileName( String fileName ) {
        this.fileName = fileName;
    }

    public void setSelectedChartId( Integer chartIndex ) {
        this.selectedChartId = chartIndex;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChartItem chartItem = (ChartItem) parent.getItemAtPosition( position );
        // Storing the file name and index on the ChartInfo ties the current chart back to its
        // entry in this file.
        ChartInfo chartInfo = ChartConverter.toChartModel( chartItem );
        chartInfo.chartFileName = fileName;
        chartInfo.chartFileIndex = chartItem.getIndex();
        // Stores the chart as current and saves it in chart preferences before leaving the screen.
        AppSettings.setCurrentChart( getActivity(), chartInfo, true );
        ChartPreferences.saveChart( getActivity(), chartInfo );
        navigateBack(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu( menu, inflater );

        inflater.inflate(R.menu.sort_charts, menu);

        MenuItem item = menu.findItem( R.id.action_sort_name );
        // Checkable items mirror the fields; refreshList invalidates the menu, so these are
        // rebuilt after each preference change.
        item.setChecked( sortLastFirst );

        item = menu.findItem( R.id.action_sort_order );
        item.setChecked( sortDescending );

        switch( sortOrder ) {
            case 0:
                menu.findItem(R.id.action_sort_file).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.action_sort_alphabetic).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.action_sort_date).setChecked(true);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch( item.getItemId() ) {
            case R.id.action_sort_file:
                // Each handler only writes the preference; the binder's change listener then
                // updates the matching field and calls refreshList.
                preferences.edit().putInt( "sort_order", 0 ).apply();
                return true;
            case R.id.action_sort_alphabetic:
                preferences.edit().putInt( "sort_order", 1 ).apply();
                return true;
            case R.id.action_sort_date:
                preferences.edit().putInt( "sort_order", 2 ).apply();
                return true;
            case R.id.action_sort_name:
                // A toggle stores the negation of the current field, and the binder copies the new
                // value back once the change is applied.
                preferences.edit().putBoolean( "sort_last_first", ! sortLastFirst ).apply();
                return true;
            case R.id.action_sort_order:
                preferences.edit().putBoolean( "sort_descending", ! sortDescending ).apply();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getActivity().getMenuInflater().inflate( R.menu.delete, menu );
        return true;
    }

    @Override
    public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
        // Returning false tells the framework the action menu was not changed.
        return false;
    }

    private List<ChartItem> getCheckedCharts() {
        SparseBooleanArray sortedCheckedPositions = chartList.getCheckedItemPositions();
        List<ChartItem> checkedCharts = new ArrayList<>();
        // The array can hold positions that were checked and later unchecked, with a false value,
        // so each value is tested: for {1: true, 3: false, 4: true} the result is the adapter
        // items at positions 1 and 4, in sorted-list order.
        for( int i = 0; i < sortedCheckedPositions.size(); i++ ) {
            int position = sortedCheckedPositions.keyAt(i);
            if( sortedCheckedPositions.get(position) ) {
                ChartItem chartItem = chartAdapter.getItem(position);
                checkedCharts.add(chartItem);
            }
        }
        return checkedCharts;
    }

    @Override
    public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
        boolean result = false;
        switch( item.getItemId() ) {
            case R.id.action_delete:
                // Checked charts are collected before mode.finish(), because finishing the modal
                // action mode clears the list's checked positions.
                final List<ChartItem> checkedCharts = getCheckedCharts();

                mode.finish();
                chartFile.getItems().removeAll( checkedCharts );
                // The header count is set to the number of remaining items: 10 charts with 3
                // deleted gives 7.
                chartFile.getHeader().setCount( chartFile.getItems().size() );
                // The adapter's list is a separate clone, so the charts must be removed there as
                // well for their rows to disappear.
                chartAdapter.removeCharts( checkedCharts );
                chartAdapter.notifyDataSetChanged();

                // Writing the file and removing the charts from chart preferences run off the UI
                // thread, after the in-memory document already reflects the delete.
                new Thread() {
                    @Override
                    public void run() {
                        Log.d("Charts", "Deleting charts: " + String.valueOf(checkedCharts));
                        ChartFiles.overwriteChart( getActivity(), chartFile, chartFile );
                        ChartPreferences.removeCharts( getActivity(), checkedCharts, fileName );
                    }
                }.start();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onDestroyActionMode( ActionMode mode ) {
    }

    @Override
    public void onItemCheckedStateChanged( ActionMode mode, int position, long id, boolean checked ) {
        List<ChartItem> checkedCharts = getCheckedCharts();
        int count = checkedCharts.size();

        // The plural resource receives count twice, once to pick the quantity form and once as the
        // format argument.
        String title = getResources().getQuantityString(R.plurals.selection_mode_items, count, count);
        mode.setTitle( title );
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction()
                .replace(R.id.chart, new ChartFilesFragment())
                .commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction()
                .replace(R.id.chart, new ChartsFragment())
                .commit();
    }

    @Override
    public void onDestroyView() {
        // Unbinding stops the preference listener from calling refreshList once this view is gone.
        PreferenceBinder.unbind( this );
        chartList.setChoiceMode( ListView.CHOICE_MODE_NONE ); // Reset from CHOICE_MODE_MULTIPLE_MODAL
        super.onDestroyView();
    }
}
