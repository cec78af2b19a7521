/*
 * Collects a chart's name, date, time, timezone, place and event types, checks the place against
 * the atlas and commits the result as the current chart. The form edits a draft ChartInfo held in
 * settings.getChartData(); focus and text listeners write parsed date, time and timezone into it
 * as fields are left or edited. Done leads through finishEdit to either CountryErrorDialog, when
 * country or place is empty, or validateAndLookup, which starts LookupTask; its result reaches
 * onLookupDone and then commitChart, which fills the draft from the fields, persists it and runs
 * the callback. Subclasses change seeding and saving through setupSubclassData and persistChart.
 */
package com.quaririo.charts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaririo.app.PhoneActivity;
import com.quaririo.location.BaseLocationInput;
import com.quaririo.location.City;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartInfo.ChartType;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.quaririo.chart.ChartUtils;
import com.quaririo.datetime.DateFormats;
import com.quaririo.datetime.DateParser;
import com.quaririo.datetime.TimeParser;
import com.quaririo.utils.timezone.ChartInfoFormatter;
import com.quaririo.utils.timezone.TimezoneUpdater;
import com.cosmicapps.quaririo.R;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public class NewChartFragment extends BaseLocationInput {

    private EditText nameField;
    private EditText dateField;
    private EditText timeField;
    private TextView typeView;
    /**
     * Created in LookupTask.onPreExecute and dismissed in dismissProgress when the lookup ends.
     */
    private ProgressDialog progressDialog;

    /**
     * Run after a successful commit: it leaves the screen, then clears the draft so the next form
     * opens with a fresh copy of the current chart, since setupSubclassData only seeds when the
     * draft is null.
     */
    private Callback lookupCallback = new Callback() {

        @Override
        public void onComplete() {
            navigateBack(true);
            settings.setChartData(null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        showsUp = true;

        getActivity().setTitle(R.string.title_new_natal_chart);

        return inflater.inflate(R.layout.new_natal_chart, container, false);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        nameField = (EditText) view.findViewById(R.id.edit_name);
        dateField = (EditText) view.findViewById(R.id.edit_date);
        timeField = (EditText) view.findViewById(R.id.edit_time);
        // timeZoneInput is a base-class field assigned here; it shows the draft's timezone
        // straight away.
        timeZoneInput = (EditText) view.findViewById(R.id.edit_timezone);
        typeView = (TextView) view.findViewById(R.id.text_type_of_new_chart);

        timeZoneInput.setText(ChartInfoFormatter.format(settings.getChartData()));
    }

    @Override
    protected void refreshUi() {
        // Called again after dialogs are closed, which restores the focus listeners that
        // clearFocusListeners removed.
        setupFocusListeners();

        dateField.setOnFocusChangeListener(new DateFocusListener());
        timeField.setOnFocusChangeListener(new TimeFocusListener());
        timeZoneInput.addTextChangedListener(new TimezoneTextWatcher());
        timeZoneInput.setOnFocusChangeListener(new TimezoneFocusListener());

        typeView.setOnClickListener(new ChartTypeClickListener());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item counts as handled except those passed to the superclass in the default
        // branch.
        boolean handled = true;

        switch (item.getItemId()) {

            case R.id.action_done:
                // commitPlace runs before finishEdit, which clears the focus listeners and starts
                // validation.
                commitPlace(false);
                finishEdit();
                break;
            case android.R.id.home:
                hideKeyboard();
                navigateBack(false);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void setupSubclassViews() {
        fillFields(settings.getChartData());
    }

    @Override
    protected void setupSubclassData() {
        // A draft is made only when none exists, as a copy of the current chart; an existing
        // draft, such as one filled by saveInputs before the event type screen opens, is reused.
        if (settings.getChartData() == null) {
      ChartInfo chart = new ChartInfo(AppSettings.getCurrentChart(getActivity()));

            settings.setChartData(chart);
        }
    }

    private void fillFields(ChartInfo chart) {
        // Dates show with their era; a chart without a date shows the current date and time, but
        // the draft itself is not changed here.
        String dateString = DateFormats.formatDateWithEra(Calendar.getInstance().getTime());
        String timeString = DateFormats.formatTime(Calendar.getInstance().getTime());

        if (chart.getDate() != null) {
            dateString = DateFormats.formatDateWithEra(chart.getDate());
            timeString = DateFormats.formatTime(chart.getDate());
        }

        String latitude = ChartUtils.formatCoordinateDms(chart.getLatitude(), true);
        String longitude = ChartUtils.formatCoordinateDms(chart.getLongitude(), false);

        nameField.setText(chart.getName());
        dateField.setText(dateString);
        timeField.setText(timeString);
        latitudeInput.setText(latitude);
        longitudeInput.setText(longitude);
        timeZoneInput.setText(ChartInfoFormatter.format(chart));
        typeView.setText(chart.getEventTypes());
        countryInput.setText(chart.getCountry());
        placeInput.setText(chart.getCity());

    }

    /**
     * The date and time fields are reformatted in place before validation. An empty date or time
     * shows dialog 3 through the outer catch, and so does an empty timezone. The atlas lookup then
     * runs in the background, and onLookupDone goes on with its result. If the city is found, the
     * chart is committed straight away. Otherwise the user confirms before committing. The
     * callback runs only after commitChart.
     */
    private void validateAndLookup(Callback callback) {

        // Date and time are parsed and rewritten in normalized form before the try, so an
        // IllegalArgumentException from these calls goes to the caller; showCountryNotFound
        // catches it and shows an alert.
        String dateStr = dateField.getText().toString();
        Date date = parseDate(dateStr);
        String dateString = DateFormats.formatDateWithEra(date);
        // The time is normalized against the raw date text, read before the date field is
        // rewritten.
        String timeString = normalizeTime(timeField.getText().toString(), dateField.getText().toString());
        timeField.setText(timeString);
        dateField.setText(dateString);

        try {
            // The inner catch for IllegalArgumentException below doesn't cover this throw, because
            // it lies outside the inner try.
            if (dateField.getText().length() <= 0 || timeField.getText().length() <= 0)
                throw new IllegalArgumentException();

            // Date and time are known to be non-empty at this point, so only an empty timezone
            // field can take this branch.
            if (dateField.getText().toString().length() == 0 || timeField.getText().toString().length() == 0 ||
                    timeZoneInput.getText().toString().length() == 0) {
                getActivity().showDialog(3);
                return;
            }
            try {
      // The inner catches cover only creating and starting the task; errors during the background
      // lookup don't reach them.
      LookupTask lookupTask = new LookupTask(callback);
                // The task goes on with onLookupDone once the atlas lookup has finished
                lookupTask.execute();
            } catch (IndexOutOfBoundsException indexOfBoundsException) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Please correct fill date!")
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        refreshUi();
                                    }
                                });
        AlertDialog alert = builder.create();
                alert.show();
            } catch (IllegalArgumentException ex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Please correct fill date")
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                        refreshUi();
                                    }
                                });
        AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (IllegalArgumentException ex) {
            getActivity().showDialog(3);
        }
    }

    /**
     * A city found in the atlas commits the chart; otherwise the user confirms first. A failure
     * inside the lookup counts as not found.
     */
    private void onLookupDone(boolean atlasFound, final Callback callback) {
        if (atlasFound) {
            commitChart(callback);
        } else {
        // Not found: Proceed commits anyway; Cancel closes the dialog and calls refreshUi to put
        // back the focus listeners that finishEdit removed, leaving the draft uncommitted.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getResources().getString(R.string.atlas_lookup))
                    .setCancelable(false)
                    .setTitle("Atlas lookup")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            commitChart(callback);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    refreshUi();
                                }
                            });
      AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Applies the timezone field's text to the draft through TimezoneUpdater; saveToChart and both
     * timezone listeners rely on it.
     */
    private void commitCountry() {
  ChartInfo chart = settings.getChartData();
  TimezoneUpdater.update(timeZoneInput.getText().toString(), chart);
    }

    @Override
    protected void clearFocusListeners() {
        // finishEdit calls this before validating, so moving focus during the checks and dialogs
        // doesn't run the date, time or timezone handlers; refreshUi attaches them again.
        super.clearFocusListeners();

        nameField.setOnFocusChangeListener(null);
        dateField.setOnFocusChangeListener(null);
        timeField.setOnFocusChangeListener(null);
        timeZoneInput.setOnFocusChangeListener(null);
    }

    /**
     * Returns false only when IllegalArgumentException escapes synchronously, and finishEdit then
     * restores the listeners; showing the dialog or starting the lookup both return true.
     */
    private boolean showCountryNotFound() {
        boolean result;

        try {
            if (countryInput.getText().toString().length() == 0 || placeInput.getText().toString().length() == 0) {
        // The target fragment lets a dialog recreated by the system rebuild its ProceedAction
        // through newProceedAction.
        CountryErrorDialog dialog = new CountryErrorDialog(newProceedAction());
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "");
            } else
                validateAndLookup(lookupCallback);

            result = true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            showAlert(getActivity(), "Lookup failed", "Please correct fill date");
            result = false;
        }

        return result;
    }

    /**
     * Package-private so CountryErrorDialog can build an action bound to lookupCallback.
     */
    ProceedAction newProceedAction() {
        return new ProceedAction(lookupCallback);
    }

    public class ProceedAction {

        private final Callback callback;

        private ProceedAction(Callback callback) {
            this.callback = callback;
        }

        /**
         * Copies the current country and place fields into the draft, then validates with the
         * stored callback, which for actions made by newProceedAction is lookupCallback.
         */
        public void proceed() {
      ChartInfo chart = settings.getChartData();

            chart.setCountry(countryInput.getText().toString());
            chart.setCity(placeInput.getText().toString());

            validateAndLookup(callback);
        }
    }

    /**
     * Fills the draft from the fields: the date text gives the day and the time text is applied
     * onto it, then the coordinates are parsed, and the timezone text is applied last through
     * commitCountry.
     */
    private void saveToChart() {
        Date date = DateParser.parseDate(dateField.getText().toString()).getTime();
        date = TimeParser.parseTime(timeField.getText().toString(), date);
  ChartInfo chart = settings.getChartData();

        if (chart == null) {
            chart = new ChartInfo();
        }

        chart.setDate(date);
        chart.setName(nameField.getText().toString());
        chart.setCountry(countryInput.getText().toString());
        chart.setCity(placeInput.getText().toString());
        chart.setLatitude(ChartUtils.parseCoordinate(latitudeInput.getText().toString()));
        chart.setLongitude(ChartUtils.parseCoordinate(longitudeInput.getText().toString()));
        chart.setEventTypes(typeView.getText().toString());

        commitCountry();
    }

    /**
     * The draft is read after saveToChart so persistChart receives the filled values; the callback
     * runs only once the chart has been persisted.
     */
    private void commitChart(Callback callback) {
        saveToChart();

  ChartInfo chart = settings.getChartData();

        persistChart(chart);

        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Base behaviour for a new chart: the type is forced to Natal and the file name cleared before
     * the chart becomes the current chart and is saved; EditChartFragment replaces this.
     */
    protected void persistChart(ChartInfo chart) {
        chart.setChartType(ChartType.Natal);
        chart.chartFileName = null;
        AppSettings.setCurrentChart(getActivity(), chart, true);

        ChartPreferences.saveChart(getActivity(), chart);
    }

    private void finishEdit() {
        clearFocusListeners();

        // Listeners are restored here only on failure; on the other paths the dialogs' cancel
        // handlers or lookupCallback take over.
        if (!showCountryNotFound()) {
            refreshUi();
        }
    }

    @Override
    protected void saveInputs() {
        // Also writes the fields into the draft, so entries survive while another screen, such as
        // the event type picker, is shown.
        super.saveInputs();

        saveToChart();
    }

    @Override
    protected void showPreviousScreen() {
        // The previous screen is the chart list and the root is ChartsFragment, each replacing the
        // content of R.id.chart directly.
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartListFragment()).commit();
    }

    @Override
    protected void showRootScreen() {
        getFragmentManager().beginTransaction().replace(R.id.chart, new ChartsFragment()).commit();
    }

    @Override
    public boolean onNavigate(final PhoneActivity.NavigationCallback callback) {
  // Returns false, and callback.proceed is reached only from this dialog: the positive button
  // validates and proceeds once the chart is committed, so not if the atlas prompt is cancelled;
  // the neutral button only closes the dialog; the negative button proceeds with no commit.
  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.edit_chart_navigate_confirm_dialog_title)
                .setMessage(R.string.edit_chart_navigate_confirm_dialog_message)
                .setPositiveButton(R.string.edit_chart_navigate_confirm_dialog_calculate, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        validateAndLookup(new Callback() {

                            @Override
                            public void onComplete() {
                                callback.proceed();
                            }
                        });
                    }
                })
                .setNeutralButton(R.string.edit_chart_navigate_confirm_dialog_continue, null)
                .setNegativeButton(R.string.edit_chart_navigate_confirm_dialog_exit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.proceed();
                    }
                });

        builder.show();

        return false;
    }

    private final class DateFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On leaving the field, unreadable text is ignored and left as typed; a changed date
            // is stored in the draft, shown with its era, and lookupPlace runs again, while an
            // unchanged date leaves the text as typed.
            if (!hasFocus) {
                String dateString = dateField.getText().toString().trim();
                Date date;
                try {
                    date = parseDate(dateString);
                } catch (IllegalArgumentException unreadable) {
                    return;
                }
                if (date != null && !isSameDate(date, settings.getChartData().getDate())) {
                    settings.getChartData().setDate(date);
                    dateString = DateFormats.formatDateWithEra(date);
                    dateField.setText(dateString);
                    lookupPlace(countryInput.getText().toString(), placeInput.getText().toString(), true);
                }
            }
        }
    }

    private final class TimeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                try {
                    String dateString = dateField.getText().toString().trim();
                    // The time needs the day it belongs to, so the date is parsed again first;
                    // both fields are then rewritten in normalized form before the draft check.
                    Date date = parseDate(dateString);

                    dateString = DateFormats.formatDateWithEra(date);

                    String timeString = timeField.getText().toString().trim();
                    timeString = normalizeTime(timeString, dateField.getText().toString().trim());

                    Date time = TimeParser.parseTime(timeString, date);

                    timeField.setText(timeString);
          dateField.setText(dateString);

                    // The whole date and time is compared, so the draft and the place lookup are
                    // updated only when the moment itself changed.
                    if (!isSameTime(time, settings.getChartData().getDate())) {
                        settings.getChartData().setDate(time);
                        lookupPlace(countryInput.getText().toString(), placeInput.getText().toString(), true);
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    // Unlike the date listener, unreadable input here shows dialog 4.
                    getActivity().showDialog(4);
                }
            }
        }
    }

    private final class TimezoneTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
      // The offset is read before commitCountry applies the new text, so a change caused by this
      // edit can be detected; this runs on every text change, setText calls included.
      float originalOffset = settings.getChartData().getTimeZoneOffset();

            commitCountry();

            if (!isSameOffset(settings.getChartData().getTimeZoneOffset(), originalOffset)) {
      int color = Color.BLACK;

                timeZoneInput.setTextColor(color);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Do nothing
        }
    }

    private final class TimezoneFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                commitCountry();

                // Rewriting the text fires TimezoneTextWatcher again; the color saved beforehand
                // is put back afterwards.
                int textColor = timeZoneInput.getCurrentTextColor();

                timeZoneInput.setText(ChartInfoFormatter.format(settings.getChartData()));
                timeZoneInput.setTextColor(textColor);
            }
        }
    }

    private class ChartTypeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Inputs go into the draft before the event type screen replaces this one, so they are
            // kept.
            saveInputs();
            hideKeyboard();
            replaceFragment(new EventTypeFragment(), R.id.chart, true);
        }
    }

    /**
     * Runs the atlas check off the main thread; onPreExecute shows the progress dialog, and
     * onPostExecute dismisses it and passes the result to onLookupDone.
     */
    private class LookupTask extends AsyncTask<Void, Void, Boolean> {
        private final Callback callback;

        LookupTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return doLookup(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgress(result);
            onLookupDone(result, callback);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is shown only while the fragment is attached to an activity, and
            // the user can cancel it.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.please_wait));
                        progressDialog.setCancelable(true);
                        progressDialog.setIndeterminate(true);
                        progressDialog.show();
                    }
                });
            }
        }

        /**
         * Runs on the background thread and takes date, country and city from the draft, not from
         * the fields.
         */
        protected Boolean doLookup(Void... params) {
            boolean atlasFound = false;
            publishProgress();
            try {
  ChartInfo chart = settings.getChartData();
        Calendar date = Calendar.getInstance();
                date.setTime(chart.getDate());

                String country = chart.getCountry();
                String city = chart.getCity();

                // The city list is reloaded only when isCacheValid rejects the cached one for this
                // date and country; otherwise the cached cities field is reused.
                if (!isCacheValid(date.getTime(), country)) {
                    cities = loadCities(country, chart.getLongitude());
                }

                // Names are matched as the place is stored, cleaned of its region and ignoring
                // case. A null city throws NullPointerException here, and the result counts as
                // not found.
                for (City atlasCity : cities) {
                    if (cleanedName(atlasCity).equalsIgnoreCase(city)) atlasFound = true;
                }
            } catch (UnsupportedEncodingException | NullPointerException ex) {
                ex.printStackTrace();
            }

            return atlasFound;
        }

        /**
         * Called from onPostExecute before onLookupDone, so the progress dialog is gone before any
         * confirmation dialog appears.
         */
        protected void dismissProgress(Boolean result) {
            super.onPostExecute(result);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Continuation run once the chart has been committed.
     */
    private interface Callback {

        void onComplete();
    }
}
