/*
 * Runs the chart calculation on a background thread and keeps the newest task in a static slot,
 * guarded by locking the shared AppSettings instance. Constructing a task cancels the task already
 * in the slot and takes its place. After an uncancelled GridModel run, the settings are notified
 * and the slot is released.
 */
package com.quaririo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaririo.settings.AppSettings;

public class CalculateChartTask extends AsyncTask<Void, Void, Void> {
  private static final AppSettings save = AppSettings.getInstance();
  /**
   * Null when no calculation holds the slot; read and written only inside synchronized(save).
   */
  private static CalculateChartTask sRunningTask = null;
  private Context mContext;

  public CalculateChartTask(Context context) {
      super();
      this.cancelExistingTasks();
      this.mContext = context;
  }

  public void cancelExistingTasks() {
      synchronized (save) {
          if (sRunningTask != this) {
              // A cancelled holder is simply replaced; a live one is cancelled with interruption
              // first, so its GridModel loops stop at their next isCancelled check.
              if ((sRunningTask == null) || (sRunningTask.isCancelled())) {
                  sRunningTask = this;
              } else {
                  sRunningTask.cancel(true);
                  Log.d("CalculateChart", "Cancelling calculation");
                  sRunningTask = this;
              }
          }
      }
  }

  public void doChartCalculations() {
      Log.d("CalculateChart", "Calculating chart points...");
      new GridModel(this.mContext, this).calculatePointsAndAspects();
      // A cancelled run skips the notification and leaves the slot alone, because
      // cancelExistingTasks has already put the cancelling task there.
      if (!this.isCancelled()) {
          save.notifyChartCalculated();
          synchronized (save) {
              // A task started meanwhile keeps the slot
              if (sRunningTask == this) {
                  sRunningTask = null;
              }
          }
      }
  }

  @Override
  protected Void doInBackground(Void[] params) {
      this.doChartCalculations();
      return null;
  }

  @Override
  protected void onPostExecute(Void result) {
  }
}
