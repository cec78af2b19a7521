/*
 * Shows the chart files in one list whose adapter and options menu both come from the current
 * FileListMode. The files load asynchronously into the shared charts list, and the menu stays
 * empty until that list exists. The menu switches the list between select, edit and search. A tap
 * on a plain file row opens that file's chart list. A tap on a search hit makes that chart the
 * current one and goes back. Edit rows call back through FileActionListener to open file details
 * or to delete a file.
 */
package com.quaririo.charts.files;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaririo.base.BaseFragment;
import com.quaririo.base.LoadingAdapter;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartListFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.charts.files.rows.ChartFileAdapter;
import com.quaririo.charts.files.rows.ChartFileSearch;
import com.quaririo.charts.files.rows.ChartRowItem;
import com.quaririo.charts.files.rows.FileRowItem;
import com.quaririo.chartcalc.AsyncChartLoader;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class ChartFilesFragment extends BaseFragment implements AdapterView.OnItemClickListener, FileActionListener {

    private ListView listView;
    private List<ChartDocument> charts;

    /**
     * Mode chooses both the adapter and the menu, so every change of mode is followed by
     * updateAdapter and invalidateOptionsMenu to keep the two in step.
     */
    private FileListMode mode = FileListMode.SELECT;
    private ChartFileSearch searchHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: a fragment restored from saved state does not reopen the
        // remembered file again.
        if (savedInstanceState == null) {
            restoreSelection();
        }
    }

    private void restoreSelection() {
        ChartInfo info = AppSettings.getCurrentChart(getActivity());
        // An empty file name means the current chart is not stored in any file, so the file list
        // stays on screen.
        if (!TextUtils.isEmpty(info.chartFileName)) {
            openSelected(info);
        }
    }

    private void openSelected(ChartInfo info) {
        ChartDocument source = ChartFiles.loadChart(getActivity(), info.chartFileName, true);
        // When the file cannot be loaded, nothing is opened and the plain list remains.
        if (source != null) {
            openChartFragment(source, Integer.valueOf(info.chartFileIndex));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_files);

        View view = inflater.inflate(R.layout.list, container, false);

        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // The loading adapter fills the list until the loader delivers the files.
        showLoading();

        new ChartFileLoader(getActivity(), true) {

            @Override
            protected void onChartsLoaded(List<ChartDocument> charts) {
                // A null activity means the fragment was detached before loading finished, so the
                // result is dropped.
                if (getActivity() != null) {
                    // Charts must be set first: initSearch, updateAdapter and the menu rebuild all
                    // read it. invalidateOptionsMenu is needed because onCreateOptionsMenu skipped
                    // the menu while charts was null.
                    ChartFilesFragment.this.charts = charts;
                    initSearch();
                    updateAdapter();
                    getActivity().invalidateOptionsMenu();
                }
            }
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending search so that its callback cannot set an adapter on the destroyed
        // list view.
        if (searchHelper != null) {
            searchHelper.cancel();
        }
    }

    private void initSearch() {
        searchHelper = new ChartFileSearch(getContext());
        searchHelper.setCallback(new AsyncChartLoader.LoadCallback<String, List<FileRowItem>>() {
            @Override
            public void onStart(String argument) {
                showLoading();
            }

            @Override
            public void onResult(String argument, List<FileRowItem> result) {
                // Search results use ChartFileAdapter, which onItemClick treats as chart hits
                // rather than files.
                listView.setAdapter(new ChartFileAdapter(getContext(), result));
            }

            @Override
            public void onError(String argument, Throwable error) {
                // A failed search says so and shows the whole list again.
                error.printStackTrace();
                updateAdapter();
                showAlert(getActivity(), "Search failed", "The chart files could not be searched.");
            }
        });
    }

    private void showLoading() {
        listView.setAdapter(new LoadingAdapter(getActivity()));
    }

    private void updateAdapter() {
        // The EDIT adapter receives this fragment as its listener. The other modes ignore it.
        // Every adapter shares the same charts list object.
        listView.setAdapter(mode.createAdapter(this, getActivity(), charts));
    }

    @Override
    public void addChart(ChartDocument chart) {
        // Called both for an existing file (info button) and for a fresh empty ChartDocument
        // (create row), and opens the details screen either way.
        replaceFragment(new FileDetailsFragment(chart), R.id.chart, true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // No menu at all until the files have loaded, so no mode switch can run against a null
        // list.
        if (charts != null) {
            mode.inflateMenu(menu, inflater);

            // Only the SEARCH menu holds this item, so search setup happens only in search mode.
            MenuItem item = menu.findItem(R.id.action_search_expanded);
            if (item != null) {
                setupSearch(item);
            }
        }
    }

    private void setupSearch(MenuItem item) {
        // Expanded right away so the search box is open as soon as search mode builds its menu.
        item.expandActionView();

        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search box returns to SELECT, which restores the full list and the
                // normal menu.
                mode = FileListMode.SELECT;
                updateAdapter();
                getActivity().invalidateOptionsMenu();
                return true;
            }
        });

        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit is not handled here; results follow each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                boolean result = false;
                // Only in search mode while attached. An empty query cancels the pending search
                // and shows all files again. Any other text starts a search. Returning true marks
                // the change as handled.
                if (mode == FileListMode.SEARCH && (getContext() != null)) {
                    if (TextUtils.isEmpty(s)) {
                        searchHelper.cancel();
                        updateAdapter();
                    } else {
                        searchHelper.execute(s);
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_done:
                mode = FileListMode.SELECT;
                updateAdapter();
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.action_edit:
                mode = FileListMode.EDIT;
                updateAdapter();
                getActivity().invalidateOptionsMenu();
                break;
            case R.id.action_search:
                mode = FileListMode.SEARCH;
                updateAdapter();
                getActivity().invalidateOptionsMenu();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Adapter adapter = adapterView.getAdapter();
        // The adapter's type tells which row was tapped: SelectFromFileAdapter rows are files, and
        // ChartFileAdapter rows are search results. Edit rows handle their own clicks.
        if (adapter instanceof SelectFromFileAdapter) {
            // list of files
            ChartDocument model = ((SelectFromFileAdapter) adapter).getChart(i);
            ChartInfo selected = AppSettings.getCurrentChart(getActivity());

            // The remembered chart index is kept only when reopening the file the current chart
            // came from. For example, if the current chart is index 3 of "Family", tapping
            // "Family" preselects 3, and tapping any other file passes null.
            boolean saveIndex = model.getTitle().equals(selected.chartFileName);
            openChartFragment(model, saveIndex ? Integer.valueOf(selected.chartFileIndex) : null);
        } else if (adapter instanceof ChartFileAdapter) {
            // search results
            FileRowItem item = ((ChartFileAdapter) adapter).getItemAt(i);
            // Only chart rows act. Other FileRowItem kinds are ignored.
            if (item instanceof ChartRowItem) {
                ChartDocument file = ((ChartRowItem) item).file;
                ChartItem chart = ((ChartRowItem) item).chart;

                // The hit becomes the current chart with its file title and index attached, is
                // saved to preferences, and the screen returns.
                ChartInfo info = ChartConverter.toChartModel(chart);
                info.chartFileName = file.getTitle();
                info.chartFileIndex = chart.getIndex();

                AppSettings.setCurrentChart(getActivity(), info, true);
                ChartPreferences.saveChart(getActivity(), info);
                navigateBack(true);
            }
        }
    }

    private void openChartFragment(ChartDocument model, Integer i) {
        ChartsListFromFileFragment fragment = new ChartsListFromFileFragment();
        fragment.setFileName(model.getTitle());
        // A null id means no chart is preselected in the opened list.
        fragment.setSelectedChartId(i);
        replaceFragment(fragment, R.id.chart, true);
    }

    @Override
    public void deleteChart(int position) {
        // Removing from the shared list before refreshing keeps the rebuilt adapter in step. The
        // position is the edit row index, which is an index into this same list.
        ChartDocument removed = charts.remove(position);
        ChartFiles.deleteChart(getActivity(), removed);
        updateAdapter();
    }

    @Override
    protected void showPreviousScreen() {
        // Previous and root screens replace the chart container without adding to the back stack.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartListFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }
}
