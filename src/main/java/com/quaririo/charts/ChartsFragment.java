/*
 * Shows summaries of the two stored charts, switches between one-chart and two-chart mode, and
 * opens the chart list or the save screen for the slot the user taps. onCreateView looks up the
 * views, wires the click handlers and calls refreshCharts, which reads the chart count from
 * AppSettings, sets the mode buttons and the second panel's visibility, and binds both panels from
 * the stored charts. The fragment registers with the shared SettingsStore so a settings change
 * rebinds the screen, and unregisters in onDestroyView. The selected state of buttonOne doubles as
 * the mode flag that decides whether the options menu offers the reverse action.
 */
package com.quaririo.charts;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.charts.files.SaveToFileFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.TypefaceLoader;
import com.quaririo.datetime.DateFormats;
import com.quaririo.utils.timezone.ChartInfoFormatter;
import com.cosmicapps.quaririo.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Serves as click handler for the panels, save buttons and mode buttons, and as settings listener;
 * onClick tells the views apart by their id.
 */
public class ChartsFragment extends BaseFragment implements View.OnClickListener, SettingsStore.SettingsListener {
    private View rootView;
    /**
     * Container of the first chart panel; tapping it opens the chart list for slot 1. bindChartOne
     * declares a local of the same name that holds chart data instead.
     */
    private View chartOne;

    private TextView oneChart;
    private TextView twoChart;
    private TextView natalChart;
    private TextView dataBirthday;
    private TextView timeBirthday;
    private TextView countryCityChart;
    private TextView latLongChart;
    private TextView nameChart;

    private TextView natalChartTwo;
    private TextView nameChartTwo;
    private TextView dataBirthdayTwo;
    private TextView timeBirthdayTwo;
    private TextView countryCityChartTwo;
    private TextView latLongChartTwo;


    private Button saveButtonTwo;
    private Button buttonOne;
    private Button buttonTwo;
    /**
     * Loaded once in initViews and applied to the oneChart and twoChart labels and to the name and
     * chart-type labels of both panels.
     */
    private Typeface typeface;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_charts);
        rootView = inflater.inflate(R.layout.charts_fragment, container, false);
        // initViews must run first: setListeners, the typeface calls below and refreshCharts all
        // read the fields it assigns.
        initViews();
        setListeners();
        oneChart.setTypeface(typeface);
        twoChart.setTypeface(typeface);
        refreshCharts();
        // Registered after the first binding, so changes made before this point are not received;
        // removed again in onDestroyView so no refresh reaches a destroyed view.
        settings.addListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settings.removeListener(this);
    }

    @Override
    public void onSettingsChanged() {
        // The refresh is posted to the UI thread so the views are only touched there, whichever
        // thread reports the change.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshCharts();
            }
        });
    }

    protected void initViews() {
        typeface = TypefaceLoader.loadTypeface(getActivity(), "AGAstroB.otf");

        oneChart = (TextView) rootView.findViewById(R.id.one_chart);
        twoChart = (TextView) rootView.findViewById(R.id.two_chart);

        chartOne = rootView.findViewById(R.id.chart_one);

        natalChart = (TextView) rootView.findViewById(R.id.natal_chart);
        dataBirthday = (TextView) rootView.findViewById(R.id.data_birthday);
        nameChart = (TextView) rootView.findViewById(R.id.name_chart);
        timeBirthday = (TextView) rootView.findViewById(R.id.time_birthday);
        latLongChart = (TextView) rootView.findViewById(R.id.lat_long_chart);
        countryCityChart = (TextView) rootView.findViewById(R.id.country_city_chart);

        natalChartTwo = (TextView) rootView.findViewById(R.id.natal_chart_two);
        nameChartTwo = (TextView) rootView.findViewById(R.id.name_chart_two);
        saveButtonTwo = (Button) rootView.findViewById(R.id.save_button_two);

        latLongChartTwo = (TextView) rootView.findViewById(R.id.lat_long_chart_two);
        dataBirthdayTwo = (TextView) rootView.findViewById(R.id.data_birthday_two);
        timeBirthdayTwo = (TextView) rootView.findViewById(R.id.time_birthday_two);
        countryCityChartTwo = (TextView) rootView.findViewById(R.id.country_city_chart_two);

        buttonOne = (Button) rootView.findViewById(R.id.button_one);
        buttonTwo = (Button) rootView.findViewById(R.id.button_two);
    }

    protected void setListeners() {
        // chart_two and save_button_one get this listener inside the bind methods, and
        // save_button_two gets it again there when it is shown.
        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);
        chartOne.setOnClickListener(this);
        saveButtonTwo.setOnClickListener(this);
    }

    /**
     * A chart count above 1 means two-chart mode: 2 selects buttonTwo and shows the second panel,
     * while 1, 0 or a negative count selects buttonOne and hides it. Both panels are bound either
     * way, so the hidden panel already holds current data when it is shown.
     */
    public void refreshCharts() {
        int chartCount = AppSettings.getChartCount(getActivity());

        if (chartCount > 1) {
            buttonTwo.setSelected(true);
            buttonOne.setSelected(false);
            rootView.findViewById(R.id.chart_two).setVisibility(View.VISIBLE);
        } else {
            buttonOne.setSelected(true);
            buttonTwo.setSelected(false);
            rootView.findViewById(R.id.chart_two).setVisibility(View.GONE);
        }

        bindChartOne();
        bindChartTwo();
    }

    private void bindChartOne() {
        ChartInfo chartOne = AppSettings.getFirstChart(getActivity());

        String coordinates = ChartUtils.formatCoordinateDms(chartOne.getLatitude(), true)
                + "  " + ChartUtils.formatCoordinateDms(chartOne.getLongitude(), false);

        String dateStr, timeStr;
        Calendar cal = Calendar.getInstance();

        // A chart without a date gets the current time, and that date is also set on the returned
        // ChartInfo, so later reads of the same object see it.
        if (chartOne.getDate() == null) {
            Date d = cal.getTime();
            dateStr = DateFormats.formatDate(d);
            timeStr = DateFormats.formatTime(d);
            chartOne.setDate(d);
        } else {
            Date d = chartOne.getDate();
            dateStr = DateFormats.formatDate(d);
            timeStr = DateFormats.formatTime(d);
        }

        // The second panel's tap handler is attached here rather than in setListeners, each time
        // the first panel is bound.
        rootView.findViewById(R.id.chart_two).setOnClickListener(this);

        String name = chartOne.getName();
        // Names over 25 characters are cut to 23 plus an ellipsis: a 30-character name shows as 26
        // characters, while a 25-character name is left whole.
        if (chartOne.getName().length() > 25){
            name = name.substring(0, 23) + "...";
        }

        nameChart.setText(name);
        nameChart.setTypeface(typeface);
        natalChart.setTypeface(typeface);
        dataBirthday.setText(dateStr);
        // A missing chart type is set to Natal on the chart object before its display name is
        // looked up.
        if (chartOne.getChartType() == null){
            chartOne.setChartType(ChartInfo.ChartType.Natal);
        }
        natalChart.setText(ChartUtils.chartTypeName(chartOne.getChartType()));
        // The time line reads as the formatted time, two spaces, then the chart's timezone text
        // from ChartInfoFormatter.
        timeBirthday.setText(new StringBuilder(timeStr).append("  ").append(ChartInfoFormatter.format(chartOne)));
        latLongChart.setText(coordinates);
        countryCityChart.setText(new StringBuilder(chartOne.getCity()).append(", ").append(chartOne.getCountry()));

        Button save = (Button) rootView.findViewById(R.id.save_button_one);

        // Without a chart file the save button is shown and wired and the save_text_one view
        // hidden; once a file exists the reverse holds, so the save screen can't be opened for
        // this slot from here.
        if (!chartOne.hasChartFile()) {
            save.setOnClickListener(this);
            rootView.findViewById(R.id.save_text_one).setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.save_text_one).setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        }
    }

    private void bindChartTwo() {
        // Same steps as bindChartOne for the second slot; its save button comes from the field
        // instead of a lookup.
        ChartInfo chartTwo = AppSettings.getSecondChart(getActivity());

        String coordinates = ChartUtils.formatCoordinateDms(chartTwo.getLatitude(), true)
                + "  " + ChartUtils.formatCoordinateDms(chartTwo.getLongitude(), false);

        String dateStr, timeStr;
        Calendar cal = Calendar.getInstance();

        if (chartTwo.getDate() == null) {
            Date d = cal.getTime();
            dateStr = DateFormats.formatDate(d);
            timeStr = DateFormats.formatTime(d);
            chartTwo.setDate(d);
        } else {
            Date d = chartTwo.getDate();
            dateStr = DateFormats.formatDate(d);
            timeStr = DateFormats.formatTime(d);
        }
        if (chartTwo.getChartType() == null){
            chartTwo.setChartType(ChartInfo.ChartType.Natal);
        }
        natalChartTwo.setText(ChartUtils.chartTypeName(chartTwo.getChartType()));

        String name = chartTwo.getName();
        if (chartTwo.getName().length() > 25){
            name = name.substring(0, 23) + "...";
        }

        nameChartTwo.setText(name);
        nameChartTwo.setText(name);
        nameChartTwo.setTypeface(typeface);
        natalChartTwo.setTypeface(typeface);
        dataBirthdayTwo.setText(dateStr);
        timeBirthdayTwo.setText(new StringBuilder(timeStr).append("  ").append(ChartInfoFormatter.format(chartTwo)));
        latLongChartTwo.setText(coordinates);
        countryCityChartTwo.setText(new StringBuilder(chartTwo.getCity()).append(", ").append(chartTwo.getCountry()));

        if (!chartTwo.hasChartFile()) {
            saveButtonTwo.setOnClickListener(this);
            saveButtonTwo.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.save_text_two).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.save_text_two).setVisibility(View.VISIBLE);
            saveButtonTwo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick (View v){
        // Panels and save buttons record the slot, 1 or 2, through setSelectedChart before the
        // next screen replaces this one in the R.id.chart container, so that screen works on the
        // matching chart.
        if (v.getId() == R.id.chart_one) {
            AppSettings.setSelectedChart(1);
            replaceFragment(new ChartListFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.chart_two) {
            AppSettings.setSelectedChart(2);
            replaceFragment(new ChartListFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.save_button_one) {
            AppSettings.setSelectedChart(1);
            replaceFragment(new SaveToFileFragment(), R.id.chart, true);
        } else if (v.getId() == R.id.save_button_two) {
            AppSettings.setSelectedChart(2);
            replaceFragment(new SaveToFileFragment(), R.id.chart, true);
        } else {

            // Only buttonOne and buttonTwo reach this branch. The new mode is the opposite of the
            // current selection, whichever of the two was pressed: from two-chart mode it goes to
            // one and hides the second panel, otherwise it goes to two, showing and rebinding it.
            if (buttonTwo.isSelected()) {
                buttonOne.setSelected(true);
                buttonTwo.setSelected(false);
                AppSettings.setChartCount(getActivity(), 1, true);
                rootView.findViewById(R.id.chart_two).setVisibility(View.GONE);
            } else {
                buttonTwo.setSelected(true);
                buttonOne.setSelected(false);
                AppSettings.setChartCount(getActivity(), 2, true);
                rootView.findViewById(R.id.chart_two).setVisibility(View.VISIBLE);
                bindChartTwo();
            }

            // Rebuilds the options menu so onCreateOptionsMenu adds or drops the reverse action
            // for the new mode.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu, menuInflater);
        // The charts menu with the reverse action is inflated only in two-chart mode, read from
        // buttonOne's selected state.
        if (!(buttonOne.isSelected())) {
            menuInflater.inflate(R.menu.charts, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_reverse_charts:
                reverseCharts();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void reverseCharts() {
        // Any count other than 1 swaps: both charts are read before either is written, so neither
        // is overwritten before it has been copied.
        if (AppSettings.getChartCount(getActivity()) != 1) {
            ChartInfo temChart = AppSettings.getSecondChart(getActivity());
            ChartInfo temChart2 = AppSettings.getFirstChart(getActivity());
            AppSettings.setFirstChart(getActivity(), temChart, false);
            AppSettings.setSecondChart(getActivity(), temChart2, true);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    protected void showPreviousScreen() {
        // The charts screen has no parent; both navigation hooks throw IllegalStateException if
        // called.
        throw new IllegalStateException("No parent to navigate to");
    }

    @Override
    protected void showRootScreen() {
        throw new IllegalStateException("No parent to navigate to");
    }
}
