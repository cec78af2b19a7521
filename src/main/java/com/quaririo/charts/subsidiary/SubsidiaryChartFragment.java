/*
 * Menu of subsidiary chart types reached from the chart list. Opening it clears the shared working
 * chart and selection, so the progressions and solar arc screens opened from here start with a new
 * working chart. A tap on current transit builds its chart at once. The other entries open their
 * own screens, and the combined entry first checks the chart count.
 */
package com.quaririo.charts.subsidiary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.charts.ChartListFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;
import java.util.TimeZone;

public class SubsidiaryChartFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_subsidiary_chart);

        // The progressions and solar arc screens create a working chart only when this is null, so
        // clearing it here discards edits from an earlier visit. The cast selects the ChartInfo
        // parameter type for the null argument.
        settings.setChartData((ChartInfo) null);
        settings.setSelectedIndex(-1);

        rootView = inflater.inflate(R.layout.subsidiary_chart, container, false);

        bindViews();

        return rootView;
    }

    protected void bindViews() {
        // All five fields share this fragment as their click listener, and onClick tells them
        // apart by view id.
        View view = rootView.findViewById(R.id.field_current_transit);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.field_secondary_progressions);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.field_solar_arc_directions);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.field_solar_return);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.field_combined);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.field_current_transit) {
            // The transit chart copies the current chart and moves it to this moment in the
            // device's time zone. The zone name is left empty.
            ChartInfo chart = new ChartInfo(AppSettings.getCurrentChart(getActivity()));
            chart.setDate(Calendar.getInstance().getTime());
            TimeZone tz = Calendar.getInstance().getTimeZone();
            // Offset in hours with the sign inverted
            float offset = tz.getOffset(chart.getDate().getTime()) / (-60.0f * 60.0f * 1000.0f);
            // For example, a zone two hours ahead of UTC gives 7,200,000 ms divided by -3,600,000
            // ms, so an offset of -2.0 is stored.
            chart.setTimeZoneOffset(offset);
            chart.setTimeZoneName("");

            // The type is set to natal whatever type the copied chart had.
            chart.setChartType(ChartInfo.ChartType.Natal);

            AppSettings.setCurrentChart(getActivity(), chart, true);
            navigateBack(true);
        } else if (v.getId() == R.id.field_secondary_progressions) {
            replaceFragment(new SecondaryProgressionsFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.field_solar_arc_directions) {
            replaceFragment(new SolarArcFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.field_solar_return) {
            replaceFragment(new SolarReturnFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.field_combined) {
            int selectedIndex = AppSettings.getChartCount(getActivity());
            // Any count other than exactly 2 from getChartCount shows the dialog and stays on this
            // screen. The combined screen opens only at 2.
            if (selectedIndex != 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Cannot Proceed");
                builder.setMessage("You must have selected 2 charts before you can cast a combined chart").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                replaceFragment(new CombinedFragment(), R.id.chart, true);
            }
        }
    }

    @Override
    protected void showPreviousScreen() {
        // Back returns to the chart list.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartListFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }
}
