/*
 * Lets the user pick which chart file receives the current chart and then saves it there. The
 * files load asynchronously into charts, and a row tap stores its position as the selected file
 * index in SettingsStore. The save action appends the current chart to that file on a background
 * thread, then records the file title and new index in the chart info and navigates back.
 */
package com.quaririo.charts.files;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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
import com.quaririo.base.LoadingAdapter;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.List;

public class SaveToFileFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;

    private List<ChartDocument> charts;
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_save_to_file);
        rootView = inflater.inflate(R.layout.list_settings, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(new LoadingAdapter(getActivity()));

        // The click listener is set only after loading, so no tap can index a charts list that is
        // still null.
        new ChartFileLoader(getActivity(), true) {
            @Override
            protected void onChartsLoaded(List<ChartDocument> charts) {
                SaveToFileFragment.this.charts = charts;
                updateList();
                listView.setOnItemClickListener(SaveToFileFragment.this);
            }
        };
        return rootView;
    }

    private void updateList() {
        listView.setAdapter(new SaveToFileAdapter(getActivity(), charts));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                saveToFile();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void saveToFile() {
        // Until the chart files have loaded there is no file to save into.
        if (charts == null) {
            return;
        }
        final ChartInfo info = AppSettings.getCurrentChart(getActivity());

        // The indeterminate dialog covers the background save and is dismissed when the task
        // finishes or is cancelled.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(true);
        dialog.setIndeterminate(true);
        dialog.show();

        // The save runs off the main thread. Navigation and dismissing the dialog happen in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                saveChart(info);
                return null;
            }

            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                navigateBack(false);
                dialog.dismiss();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                dialog.dismiss();
            }
        }.execute();
    }

    private void saveChart(ChartInfo info) {
        ChartItem data = ChartConverter.fromChartModel(info);
        // The selected index from settings is used as a position in the loaded list, the same
        // order the adapter shows.
        ChartDocument chart = charts.get(settings.getSelectedFileIndex());
        // Loads the whole file by title and adds the item to that document before saving it.
        ChartDocument model = ChartFiles.loadChart(getActivity(), chart.getTitle());
        // addItem returns the position the new item took in the file. That position is stored
        // below as the chart's index.
        int addedIndex = model.addItem(data);
        ChartFiles.saveChart(getActivity(), model);
        // Title and new index are written back and stored, so the chart info points at the saved
        // copy.
        info.chartFileName = model.getTitle();
        info.chartFileIndex = addedIndex;
        AppSettings.save(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the tapped position, and rebuilding the adapter moves the check mark to it.
        settings.setSelectedFileIndex(i);
        view.findViewById(R.id.selected_file_to_save).setVisibility(View.GONE);
        if (settings.getSelectedFileIndex() != i) {
            view.findViewById(R.id.selected_file_to_save).setVisibility(View.VISIBLE);
        }
        updateList();
    }

    @Override
    protected void showPreviousScreen() {
        // Previous and root screens both return to the charts screen without adding to the back
        // stack.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }
}
