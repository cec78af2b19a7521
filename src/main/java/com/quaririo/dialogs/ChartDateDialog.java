/*
 * Builds an alert dialog around a date picker and a time picker, seeds both from the current chart
 * obtained through ChartStepperView, and on OK writes the picked moment back through
 * ChartStepperView.setChartDate; Cancel leaves the chart as it was.
 */
package com.quaririo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quaririo.drawing.ChartStepperView;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;

/**
 * Sets the date and time of the chart in the selected slot.
 */
public class ChartDateDialog extends DialogFragment {

    public ChartDateDialog() {
    }

    /**
     * The activity argument is not stored; the dialog reaches its activity through getActivity
     * when it is built.
     */
    public ChartDateDialog(Activity activity) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.chart_date_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Calendar.getInstance uses the device's default time zone, so the pickers show the
        // chart's time in that zone.
        Calendar date = Calendar.getInstance();
        date.setTime(ChartStepperView.getCurrentChart(getActivity()).getDate());
        // Calendar months and DatePicker months both count from 0, so the month passes through
        // unchanged.
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // 24-hour mode lets HOUR_OF_DAY, 0 to 23, go straight into the picker.
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_chart_date).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        // clear zeroes every field first, so seconds and milliseconds are 0 rather
                        // than carried over from now; picking 14:30 gives exactly 14:30:00.000.
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        ChartStepperView.setChartDate(getActivity(), chosen);
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }
}
