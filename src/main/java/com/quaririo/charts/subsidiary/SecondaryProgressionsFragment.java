/*
 * Builds a secondary progressions chart from the first chart, at a date and time the user types,
 * and makes it the current chart. Edits go into the shared working chart in SettingsStore: losing
 * focus on the date or time field stores the parsed moment, and the atlas screen changes its
 * place. A toggle, persisted in the "SecondaryProgressions" preferences, chooses between the natal
 * place and the working chart's place. On done, buildSecondaryChart copies the first chart and
 * applies the typed moment. When the toggle is off, it also applies the working chart's place and
 * time zone.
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
import android.widget.LinearLayout;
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

public class SecondaryProgressionsFragment extends BaseFragment {

    /**
     * Set in onCreateView before bindViews, which looks up every view inside it.
     */
    private View rootView;

    private EditText dateEdit;
    private EditText timeEdit;

    private ToggleButton useNatalToggle;
    private LinearLayout chevronIcon;

    private TextView nameText;
    private TextView locationText;

    private ImageView locationIcon;

    /**
     * Read once to restore the toggle. The editor below writes it on each toggle click.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Shared instance holding the working chart that this screen, AtlasFragment and the date and
     * time listeners all read and change.
     */
    private SettingsStore settings = SettingsStore.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        showsUp = true;
        getActivity().setTitle(R.string.title_sec_progs);

        rootView = inflater.inflate(R.layout.secondary_progressions, container, false);

        // Views must be bound before listeners are attached and before updateDisplay reads them.
        bindViews();
        setListeners();

        // Must run before updateDisplay, which reads the working chart's name, place and date and
        // would throw on a null chart.
        initChart();

        prefs = getActivity().getSharedPreferences("SecondaryProgressions", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Defaults to the natal place on first use. It is set before updateDisplay so the shown
        // place and chevron match it.
        useNatalToggle.setChecked(prefs.getBoolean("useNatal", true));

        updateDisplay();

        return rootView;
    }

    protected void bindViews() {
        nameText = (TextView) rootView.findViewById(R.id.text_name_chart);
        dateEdit = (EditText) rootView.findViewById(R.id.edit_date_for_chart);
        useNatalToggle = (ToggleButton) rootView.findViewById(R.id.btn_use_natal);
        timeEdit = (EditText) rootView.findViewById(R.id.edit_time_for_chart);
        locationText = (TextView) rootView.findViewById(R.id.text_location);
        // chevronIcon holds the whole city and country field, which takes the taps. locationIcon
        // holds the chevron image, whose visibility gates the atlas.
        chevronIcon = (LinearLayout) rootView.findViewById(R.id.field_city_country);
        locationIcon = (ImageView) rootView.findViewById(R.id.chevron_location);
    }

    protected void setListeners() {
        dateEdit.setOnFocusChangeListener(new DateFocusListener());
        timeEdit.setOnFocusChangeListener(new TimeFocusListener());
        useNatalToggle.setOnClickListener(new UseNatalClickListener());
        chevronIcon.setOnClickListener(new LocationClickListener());
    }

    protected void updateDisplay() {
        String name = settings.getChartData().getName();
        nameText.setText(name);

        String location;
        // With the toggle on, the natal place is shown and the chevron hidden, which also stops
        // LocationClickListener from opening the atlas.
        if (useNatalToggle.isChecked()) {
            location = AppSettings.getFirstChart(getActivity()).getCity() + ", " + AppSettings.getFirstChart(getActivity()).getCountry();
            locationIcon.setVisibility(View.INVISIBLE);
        } else {
            chevronIcon.setOnClickListener(new LocationClickListener());
            location = settings.getChartData().getCity() + ", " + settings.getChartData().getCountry();
            locationIcon.setVisibility(View.VISIBLE);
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
     * A working copy of the natal chart, dated now, is created only when none exists, so a place
     * picked in the atlas and a typed date are kept.
     */
    private void initChart() {
        if (settings.getChartData() == null) {
            settings.setChartData(new ChartInfo(AppSettings.getFirstChart(getActivity())));
            Date createDate = new Date();
            settings.getChartData().setDate(createDate);
        }
    }

    private void hideKeyboard() {
        ChartUtils.hideKeyboard(getActivity(), getActivity().getWindow().getCurrentFocus());
    }

    private void saveChart() {
        hideKeyboard();

        // The progressed chart is always based on the first chart, never on the working copy.
        ChartInfo baseChart = AppSettings.getFirstChart(getActivity());
        ChartInfo secondary = buildSecondaryChart(baseChart);

        AppSettings.setCurrentChart(getActivity(), secondary, true);
        navigateBack(true);
    }

    private ChartInfo buildSecondaryChart(ChartInfo baseChart) {
        String time = timeEdit.getText().toString();
        String date = dateEdit.getText().toString();

        // Throws IllegalArgumentException for unreadable text. The exception passes out of
        // saveChart to the done handler, so nothing is saved.
        Date progsDate = parseDateTime(time, date);

        ChartInfo secondProg = new ChartInfo(baseChart);
        secondProg.setChartType(ChartInfo.ChartType.SecProg);
        secondProg.setChartMethod(CalculationMethod.CM_NO_METHOD);
        secondProg.setDate(progsDate);
        // The copy starts with no file name of its own, and the link to the first chart is kept
        // through setBaseChart.
        secondProg.chartFileName = null;
        secondProg.setBaseChart(baseChart);

        // With a custom place, the city, country, time zone and coordinates all come from the
        // working chart, which AtlasFragment edits. The date stays the typed one.
        if (!useNatalToggle.isChecked()) {
            secondProg.setCity(settings.getChartData().getCity());
            secondProg.setCountry(settings.getChartData().getCountry());
            secondProg.setTimeZoneOffset(settings.getChartData().getTimeZoneOffset());
            secondProg.setTimeZoneName(settings.getChartData().getTimeZoneName());
            secondProg.setLongitude(settings.getChartData().getLongitude());
            secondProg.setLatitude(settings.getChartData().getLatitude());
        }

        return secondProg;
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
                // An IllegalArgumentException from reading the fields ends here and shows the
                // dialog. The screen stays open with the text as typed.
                try {
                    hideKeyboard();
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
        // Back returns to the subsidiary chart menu that opens this screen.
        getFragmentManager().beginTransaction().replace(R.id.chart, new SubsidiaryChartFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    private class LocationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The atlas opens only while the chevron is shown, that is, while a custom place is in
            // use.
            if (locationIcon.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                replaceFragment(new AtlasFragment(), R.id.chart, true);
            }
        }
    }

    public class TimeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On focus loss, the time is normalized against the current date text and written
            // back. It is then combined with the date into the working chart. Fields that cannot
            // be read are left as typed.
            if (!hasFocus) {
                try {
                    String time = normalizeTime(timeEdit.getText().toString(), dateEdit.getText().toString());
                    timeEdit.setText(time);

                    settings.getChartData().setDate(parseDateTime(time, dateEdit.getText().toString()));
                } catch (IllegalArgumentException unreadable) {
                    // left as typed
                }

                hideKeyboard();
            } else {
                ChartUtils.showKeyboard(getActivity(), timeEdit);
            }
        }
    }

    public class DateFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // The date is normalized first, so the combined parse below reads the reformatted
                // text. A date that cannot be read is left as typed.
                try {
                    String dateText = DateFormats.formatDateWithEra(parseDate(dateEdit.getText().toString()));
                    dateEdit.setText(dateText);

                    settings.getChartData().setDate(parseDateTime(timeEdit.getText().toString(), dateEdit.getText().toString()));
                } catch (IllegalArgumentException unreadable) {
                    // left as typed
                }

                hideKeyboard();
            } else {
                ChartUtils.showKeyboard(getActivity(), dateEdit);
            }
        }
    }

    public class UseNatalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard();

            String location;
            if (useNatalToggle.isChecked()) {
                // commit writes synchronously, so the choice is in place when the screen is next
                // created.
                prefsEditor.putBoolean("useNatal", true);
                prefsEditor.commit();

                location = AppSettings.getFirstChart(getActivity()).getCity() + ", " + AppSettings.getFirstChart(getActivity()).getCountry();

                // The working chart keeps its place, so a custom place comes back when the toggle
                // is switched off again.
                locationIcon.setVisibility(View.INVISIBLE);
            } else {
                prefsEditor.putBoolean("useNatal", false);
                prefsEditor.commit();

                locationIcon.setVisibility(View.VISIBLE);

                // The working chart's place is shown as it stands, which may be one picked earlier
                // in the atlas.
                location = settings.getChartData().getCity() + ", " + settings.getChartData().getCountry();
            }

            locationText.setText(location);
        }
    }
}
