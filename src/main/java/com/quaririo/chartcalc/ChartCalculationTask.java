/*
 * Runs the chart point calculation off the main thread as an AsyncTask and tells listeners of the
 * shared SettingsStore when it finishes. A static slot, locked on that store, records the latest
 * task, and creating a task cancels the one before it.
 */
package com.quaririo.chartcalc;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaririo.settings.SettingsStore;

public class ChartCalculationTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	private static final SettingsStore settings = SettingsStore.getInstance();

	private static ChartCalculationTask currentTask = null;

	public ChartCalculationTask(Context context) {
		super();

		this.replaceCurrentTask();

		this.context = context;
	}

	protected Void doInBackground(Void... params) {
		calculateChartPoints();

		return null;
	}

	protected void onPostExecute(Void v) {
		this.finishCalculation(v);
	}

	protected void finishCalculation(Void v) {
		settings.notifyListeners();
	}

	public void replaceCurrentTask() {
		synchronized (settings) {
			// Registering the same task again changes nothing. A different task first cancels the
			// previous one, and ChartPointCalculator sees that through isCancelled.
			if (currentTask != this) {
				if (currentTask != null && !currentTask.isCancelled()) {
					currentTask.cancel(true);

					Log.d("CalculateChart", "Cancelling calculation");
				}

				currentTask = this;
			}
		}
	}

	public void calculateChartPoints() {
		Log.d("CalculateChart", "Calculating chart points...");

		ChartPointCalculator calc = new ChartPointCalculator(context, this);
		calc.calculate();

		if (!isCancelled()) {
			settings.setNotReady();

			synchronized (settings) {
				// A task started meanwhile keeps the slot
				if (currentTask == this) {
					currentTask = null;
				}
			}
		}
	}
}
