/*
 * Starts ChartFiles.loadAllCharts on a background thread from its own constructor, passing the
 * constructor flag through; subclasses handle the returned list in onPostExecute, and their
 * constructor bodies run after execute.
 */
package com.quaririo.task;

import android.content.Context;
import android.os.AsyncTask;

import com.quaririo.chart.storage.ChartFiles;

import java.util.List;

public abstract class LoadFilesTask extends AsyncTask<Boolean, Void, List> {
    private Context mContext;

    public LoadFilesTask(Context context, boolean flag) {
        super();
        this.mContext = context;
        this.execute(new Boolean[]{Boolean.valueOf(flag)});
    }

    @Override
    protected List doInBackground(Boolean[] params) {
        return ChartFiles.loadAllCharts(this.mContext, params[0].booleanValue());
    }

    @Override
    protected abstract void onPostExecute(List result);
}
