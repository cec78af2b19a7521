/*
 * Steps the date of the selected chart back or forward by an amount and unit picked in two
 * spinners, and saves the result to the same chart slot. The static helpers read the selected
 * chart from AppSettings slot one or two and write a dated copy back, so other code can call them
 * without the view. The spinner choices are written to the default shared preferences when either
 * spinner changes, and read back when the view is built. Each arrow click reloads the chart from
 * its slot before stepping.
 */
package com.quaririo.drawing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartInfo.ChartType;
import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;

/**
 * Arrow keys to step forward/backward and select from a range of intervals.
 */
public class ChartStepperView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

    private final SettingsStore settings = SettingsStore.getInstance();
    private Spinner quantitySpinner, unitsSpinner;
    private SharedPreferences preferences;

    /**
     * Slot 1 gives the first chart; any other selected value gives the second.
     */
    public static ChartInfo getCurrentChart(Context context)
    {
        return AppSettings.getSelectedChart() == 1 ?
                AppSettings.getFirstChart(context) : AppSettings.getSecondChart(context);
    }

    public static void setChartDate(Context context, Calendar calendar)
    {
        // The edits below go to a new ChartInfo built from this one, so originalChart still
        // supplies the old base chart further down.
        ChartInfo originalChart = getCurrentChart(context);
        ChartInfo toSave = new ChartInfo(originalChart);
        toSave.setDate(calendar.getTime());
        // A transits chart is reset to the transits type with no method, the name "Transits",
        // the home place, and no source file.
        if (toSave.isTransits())
        {
            toSave.setChartType(ChartType.Transits);
            toSave.setChartMethod(CalculationMethod.CM_NO_METHOD);
            toSave.setName("Transits");
            SettingsStore home = SettingsStore.getInstance();
            toSave.setCity(home.getCity());
            toSave.setCountry(home.getCountry());
            toSave.setLatitude(home.getLatitude());
            toSave.setLongitude(home.getLongitude());
            toSave.chartFileName = null;
        }
        else // use existing chart or fallback to default
        {
            // A non-transits chart keeps its own base chart; when it has none, the first chart
            // becomes its base.
            toSave.setBaseChart(originalChart.getBaseChart() == null ?
                    AppSettings.getFirstChart(context) : originalChart.getBaseChart());
        }
        // The result goes back to the slot it was read from, chosen by the same test as in
        // getCurrentChart.
        if (AppSettings.getSelectedChart() == 1)
        {
            AppSettings.setFirstChart(context, toSave, true);
        }
        else
        {
            AppSettings.setSecondChart(context, toSave, true);
        }
    }

    public ChartStepperView(Context context)
    {
        super(context);

        initViews();
    }

    public ChartStepperView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public ChartStepperView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews()
    {
        // Attach the layout
        LayoutInflater.from(getContext()).inflate(R.layout.stepper_date_time, this);
        unitsSpinner = (Spinner) findViewById(R.id.interval);
        quantitySpinner = (Spinner) findViewById(R.id.interval_quantity);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Quantity is stored as position plus one, so subtracting one gives the position back;
        // with nothing stored the quantity is 1, which is position 0.
        quantitySpinner.setSelection(preferences.getInt(ChartStepperView.class.getSimpleName() + "_interval", 1) - 1);
        // Units are stored as the raw position; the default 2 selects days in the mapping used by
        // onClick.
        unitsSpinner.setSelection(preferences.getInt(ChartStepperView.class.getSimpleName() + "_interval_units", 2));
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_forward).setOnClickListener(this);

        // Listeners are attached only after both saved positions have been applied.
        quantitySpinner.setOnItemSelectedListener(this);
        unitsSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Both spinners are read and saved whichever one changed, so each save writes the current
        // pair of values.
        int interval = quantitySpinner.getSelectedItemPosition() + 1;
        int intervalUnits = unitsSpinner.getSelectedItemPosition();

        preferences.edit()
                .putInt(ChartStepperView.class.getSimpleName() + "_interval", interval)
                .putInt(ChartStepperView.class.getSimpleName() + "_interval_units", intervalUnits)
                .apply();
    }

    @Override
    public void onClick(View v)
    {
        // When the quantity spinner has no selection its position is -1, giving an interval of 0
        // and leaving the date unchanged.
        int interval = quantitySpinner.getSelectedItemPosition() + 1;
        int intervalUnitsPosition = unitsSpinner.getSelectedItemPosition();
        int stepUnit;
        // Positions 0 to 4 map to minutes, hours, days, months and years; any other position,
        // including -1 when nothing is selected, falls back to minutes.
        switch (intervalUnitsPosition)
        {
            case 1:
                //hours
                stepUnit = Calendar.HOUR_OF_DAY;
                break;
            case 2:
                //days
                stepUnit = Calendar.DAY_OF_YEAR;
                break;
            case 3:
                //months
                stepUnit = Calendar.MONTH;
                break;
            case 4:
                //years
                stepUnit = Calendar.YEAR;
                break;
            case 0:
                //minutes
            default:
                stepUnit = Calendar.MINUTE;
        }

        // Reads the chart from the selected slot with the same lookup as getCurrentChart.
        ChartInfo unSavedChart = AppSettings.getSelectedChart() == 1 ?
                AppSettings.getFirstChart(getContext()) : AppSettings.getSecondChart(getContext());
        Calendar cal = Calendar.getInstance();
        cal.setTime(unSavedChart.getDate());
        switch (v.getId())
        {
            case R.id.action_back:
                // Calendar.getInstance() is lenient, so out-of-range fields roll over when the
                // time is computed: 10:50 stepped forward 15 minutes sets MINUTE to 65, which
                // becomes 11:05, and 15 January stepped back 2 months sets MONTH to -2, giving 15
                // November of the year before.
                cal.set(stepUnit, cal.get(stepUnit) - interval);
                break;
            case R.id.action_forward:
                cal.set(stepUnit, cal.get(stepUnit) + interval);
                break;
        }

        // setChartDate looks the selected chart up again and writes the stepped date into a new
        // chart built from it.
        setChartDate(getContext(), cal);
    }

    @Override public void onNothingSelected(AdapterView parent) {}

}
