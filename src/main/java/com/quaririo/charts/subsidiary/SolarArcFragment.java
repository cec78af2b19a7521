/*
 * Builds a solar arc directed chart from the first chart, at a date and time the user types, and
 * makes it the current chart. It reuses the secondary progressions layout. Typed values go into
 * the shared working chart in SettingsStore when the date or time field loses focus, and a dialog
 * appears for text that cannot be read. A toggle stored in the "SolarArcDirection" preferences
 * chooses between the natal place and the working chart's place, which AtlasFragment edits. The
 * public static buildSolarArcChart holds the chart setup that needs no screen state.
 */
package com.quaririo.charts.subsidiary;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaririo.base.BaseFragment;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.quaririo.datetime.DateFormats;
import com.cosmicapps.quaririo.R;

import java.util.Date;

public class SolarArcFragment extends BaseFragment {

    /**
     * Copies baseChart, sets the directed solar arc type and method and the given date, clears the
     * file name and links back to baseChart. The place stays the base chart's unless the caller
     * changes it.
     */
    public static ChartInfo buildSolarArcChart(ChartInfo baseChart, Date date) {
        ChartInfo solarArc = new ChartInfo(baseChart);
        solarArc.setChartType(ChartInfo.ChartType.DirectedSolarArc);
        solarArc.setChartMethod(CalculationMethod.CM_SOLAR_ARC);
        solarArc.setDate(date);
        solarArc.chartFileName = null;
        solarArc.setBaseChart(baseChart);

        return solarArc;
    }

    private View rootView;

    private EditText dateEdit;
    private EditText timeEdit;

    private ToggleButton useNatalToggle;
    private ImageView chevronIcon;

    private TextView nameText;
    private TextView locationText;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        showsUp = true;
        getActivity().setTitle(R.string.title_solar_arc_directions);

        // Uses the secondary progressions layout, so bindViews looks up the same view ids as that
        // screen.
        rootView = inflater.inflate(R.layout.secondary_progressions, container, false);

        bindViews();
        setListeners();

        initChart();

        // A separate preferences file keeps this toggle independent of the secondary progressions
        // toggle.
        prefs = getActivity().getSharedPreferences("SolarArcDirection", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Defaults to the natal place. It is set before updateDisplay so the shown place and
        // chevron match it.
        useNatalToggle.setChecked(prefs.getBoolean("useNatal", true));

        updateDisplay();

        return rootView;
    }

    protected void bindViews() {
        nameText = (TextView) rootView.findViewById(R.id.text_name_chart);
        dateEdit = (EditText) rootView.findViewById(R.id.edit_date_for_chart);
        timeEdit = (EditText) rootView.findViewById(R.id.edit_time_for_chart);
        useNatalToggle = (ToggleButton) rootView.findViewById(R.id.btn_use_natal);
        locationText = (TextView) rootView.findViewById(R.id.text_location);
        // chevronIcon here is the chevron image. Its visibility decides whether a tap on the place
        // field opens the atlas.
        chevronIcon = (ImageView) rootView.findViewById(R.id.chevron_location);
    }

    protected void setListeners() {
        dateEdit.setOnFocusChangeListener(new DateFocusListener());
        timeEdit.setOnFocusChangeListener(new TimeFocusListener());
        useNatalToggle.setOnClickListener(new UseNatalClickListener());
        View.OnClickListener onClickListener = new LocationClickListener();
        // The whole city and country field takes taps, not only the chevron.
        View field = rootView.findViewById(R.id.field_city_country);
        field.setOnClickListener(onClickListener);
    }

    protected void updateDisplay() {
        String name = settings.getChartData().getName();
        nameText.setText(name);

        String location;
        // With the toggle on, the natal place is shown and the chevron hidden, so the place field
        // no longer opens the atlas.
        if (useNatalToggle.isChecked()) {
            location = AppSettings.getFirstChart(getActivity()).getCity() + ", " + AppSettings.getFirstChart(getActivity()).getCountry();
            chevronIcon.setVisibility(View.INVISIBLE);
        } else {
            location = settings.getChartData().getCity() + ", " + settings.getChartData().getCountry();
            chevronIcon.setVisibility(View.VISIBLE);
        }
        locationText.setText(location);

        // Date and time are both formatted from the single Date of the working chart.
        Date date = settings.getChartData().getDate();
        String dateText = DateFormats.formatDateWithEra(date);
        dateEdit.setText(dateText);

        String timeText = DateFormats.formatTime(date);
        timeEdit.setText(timeText);
    }

    /**
     * Creates the working chart, dated now, only when none exists, keeping an atlas-picked place
     * and a typed date.
     */
    private void initChart() {
        if (settings.getChartData() == null) {
            settings.setChartData(new ChartInfo(AppSettings.getFirstChart(getActivity())));
            Date createDate = new Date();
            settings.getChartData().setDate(createDate);
        }
    }

    private void hideKeyboard() {
        // Each field is passed in turn, rather than whichever view currently has focus.
        ChartUtils.hideKeyboard(getActivity(), dateEdit);
        ChartUtils.hideKeyboard(getActivity(), timeEdit);
    }

    private void saveChart() {
        hideKeyboard();

        // The base chart is always the first chart, never the working copy.
        ChartInfo solarArc = buildSolarArcChartFromInput(AppSettings.getFirstChart(getActivity()));

        AppSettings.setCurrentChart(getActivity(), solarArc, true);
        navigateBack(true);
    }

    /**
     * The date and time fields are read together. If they cannot be read, the IllegalArgumentException
     * reaches the done handler, which shows its dialog. With a custom location, the place,
     * coordinates and time zone come from the working chart.
     */
    private ChartInfo buildSolarArcChartFromInput(ChartInfo baseChart) {
        // Parse the entered date and time
        Date date = parseDateTime(timeEdit.getText().toString(), dateEdit.getText().toString());
        // Show the parsed date back in the display format
        dateEdit.setText(DateFormats.formatDateWithEra(date));
        ChartInfo chart = buildSolarArcChart(baseChart, date);
        if (!useNatalToggle.isChecked()) {
            chart.setCity(settings.getChartData().getCity());
            chart.setCountry(settings.getChartData().getCountry());
            chart.setTimeZoneOffset(settings.getChartData().getTimeZoneOffset());
            chart.setTimeZoneName(settings.getChartData().getTimeZoneName());
            chart.setLongitude(settings.getChartData().getLongitude());
            chart.setLatitude(settings.getChartData().getLatitude());
        }
        return chart;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_done:
                // Hidden before the try, so the keyboard is gone even when reading the fields
                // fails.
                hideKeyboard();
                try {
                    // An unreadable date or time leaves the current chart unchanged and shows the
                    // dialog below instead.
                    saveChart();
                } catch (IllegalArgumentException ex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Please correct fill date").setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                handled = true;
                break;
            // Up leaves without saving. Typed values remain only in the working chart.
            case android.R.id.home:
                hideKeyboard();
                navigateBack(false);
                handled = true;
                break;
        }

        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void showPreviousScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new SubsidiaryChartFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    public class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard();

            // The atlas opens only while the chevron is shown. The keyboard is hidden either way.
            if (chevronIcon.getVisibility() == View.VISIBLE) {
                replaceFragment(new AtlasFragment(), R.id.chart, true);
            }
        }
    }

    public class UseNatalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard();

            String location;
            // Switching on only changes the shown place. The working chart keeps its place.
            if (useNatalToggle.isChecked()) {
                prefsEditor.putBoolean("useNatal", true);
                prefsEditor.commit();

                location = AppSettings.getFirstChart(getActivity()).getCity() + ", " + AppSettings.getFirstChart(getActivity()).getCountry();

                chevronIcon.setVisibility(View.INVISIBLE);
            } else {
                prefsEditor.putBoolean("useNatal", false);
                prefsEditor.commit();

                chevronIcon.setVisibility(View.VISIBLE);

                // Switching off copies the city, country, coordinates and time zone stored
                // directly in SettingsStore into the working chart. This replaces whatever place
                // the working chart held.
                settings.getChartData().setCity(settings.getCity());
                settings.getChartData().setCountry(settings.getCountry());
                settings.getChartData().setLatitude(settings.getLatitude());
                settings.getChartData().setLongitude(settings.getLongitude());
                settings.getChartData().setTimeZoneOffset(settings.getTimeZoneOffset());
                settings.getChartData().setTimeZoneName(settings.getTimeZoneName());

                location = settings.getChartData().getCity() + ", " + settings.getChartData().getCountry();
            }

            locationText.setText(location);
        }
    }


    public class TimeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    // On focus loss, the time is normalized against the date text and written
                    // back, then combined with the date into the working chart.
                    String time = normalizeTime(timeEdit.getText().toString(), dateEdit.getText().toString());

                    timeEdit.setText(time);

                    settings.getChartData().setDate(parseDateTime(time, dateEdit.getText().toString()));
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();

                    // Unreadable text stays in the field and the working chart keeps its previous
                    // date. The dialog asks for a correction.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Please correct fill time").setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                // Runs after the dialog too, so the keyboard is hidden whether or not the time was
                // read.
                hideKeyboard();
            }
        }
    }

    public class DateFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    String dateStr = dateEdit.getText().toString();
                    // The date alone is parsed and shown again in the era format, so the combined
                    // parse below reads the reformatted text.
                    Date date = parseDate(dateStr);

                    String dateText = DateFormats.formatDateWithEra(date);
                    dateEdit.setText(dateText);

                    // An unreadable time field also throws here and lands in the date dialog
                    // below, after the date text has already been reformatted.
                    settings.getChartData().setDate(parseDateTime(timeEdit.getText().toString(), dateEdit.getText().toString()));

                } catch (IllegalArgumentException ex) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Please correct fill date").setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

                hideKeyboard();
            }
        }
    }
}
