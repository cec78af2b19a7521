/*
 * Loads every chart document off the main thread and hands the list to a subclass's onChartsLoaded
 * on the main thread. Creating an instance starts the task at once and passes the renew flag to
 * ChartFiles.loadAllCharts.
 */
package com.quaririo.charts.files;

import android.content.Context;
import android.os.AsyncTask;

import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ChartFiles;

import java.util.List;

public abstract class ChartFileLoader extends AsyncTask<Boolean, Void, List<ChartDocument>> {

    private Context context;

    /**
     * Because execute runs inside the constructor, each instance runs only once and must be
     * created on the main thread, as AsyncTask requires.
     */
    public ChartFileLoader(Context context, boolean renew) {
        this.context = context;
        this.execute(Boolean.valueOf(renew));
    }

    @Override
    protected List<ChartDocument> doInBackground(Boolean... args) {
        return loadCharts(args);
    }

    protected List<ChartDocument> loadCharts(Boolean... args) {
        return ChartFiles.loadAllCharts(context, args[0]);
    }

    @Override
    protected void onPostExecute(List<ChartDocument> chartModels) {
        onChartsLoaded(chartModels);
    }

    protected abstract void onChartsLoaded(List<ChartDocument> charts);

}
