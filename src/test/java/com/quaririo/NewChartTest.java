/*
 * Drives the new-chart and atlas screens the way a user would: each helper acts on a view of the
 * current activity and then idles the main looper, so posted work and dialogs run before the next
 * step. setUp loads settings, selects chart 1, empties the stored chart list, clears the working
 * chart data and makes AsyncTask work run inline, so each test starts with no charts. Results are
 * read back from AppSettings, ChartPreferences and the shared SettingsStore after the done menu
 * item is pressed.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.charts.ChartListFragment;
import com.quaririo.charts.CountryErrorDialog;
import com.quaririo.charts.subsidiary.AtlasFragment;
import com.quaririo.location.City;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewChartTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read for the working chart data and computed longitudes; setUp clears its chart data before
     * each test.
     */
    private final SettingsStore settings = SettingsStore.getInstance();
    private FragmentDialogActivity activity;
    private ActivityController<FragmentDialogActivity> controller;

    @Before
    public void setUp() {
        // Runs AsyncTask background work on the calling thread, so idling the main looper alone
        // completes lookups and calculations.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AppSettings.load(context);
        AppSettings.setSelectedChart(1);
        ChartPreferences.getCharts(context).clear();
        settings.setChartData(null);
    }

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText alone does not move focus; tests call leave when a field must be committed before
     * the next step.
     */
    private void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private void leave(int field) {
        View view = activity.findViewById(field);
        // Calls the field's focus listener directly with hasFocus false, standing in for the user
        // moving away; a field with no listener throws NullPointerException here.
        view.getOnFocusChangeListener().onFocusChange(view, false);
        idle();
    }

    private void click(int view) {
        activity.findViewById(view).performClick();
        idle();
    }

    private void pick(Object item) {
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object row = list.getItemAtPosition(i);
            // Rows are compared by their toString text and the first equal row is clicked; if no
            // row matches, the test fails with AssertionError.
            if (row != null && row.toString().equals(item)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not in the list");
    }

    /** Taps a letter of the screen's index, which scrolls its list there. */
    private void tapIndex(String letter) {
        ListView index = (ListView) activity.findViewById(R.id.index_list);
        for (int i = 0; i < index.getCount(); i++) {
            // Every row equal to the letter is clicked and the looper is idled once after the
            // loop, so a letter that is not in the index does nothing rather than failing.
            if (letter.equals(index.getItemAtPosition(i))) index.performItemClick(null, i, i);
        }
        idle();
    }

    private void newChart(String name, String date, String time) {
        // A fresh activity hosting ChartListFragment is built on each call, so every pass of the
        // atlas loop starts a chart from the list screen.
        controller = Robolectric.buildActivity(FragmentDialogActivity.class, new Intent(context, FragmentDialogActivity.class)
                .putExtra("fragment_type", 1).putExtra("fragment_class", ChartListFragment.class)).setup();
        activity = controller.get();
        idle();
        click(R.id.new_chart);
        type(R.id.edit_name, name);
        type(R.id.edit_date, date);
        type(R.id.edit_time, time);
    }

    private void done() {
        // The done action is a menu item, so it is clicked through the activity's shadow rather
        // than through a view.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
    }

    @Test
    public void aNewChartTakesThePlacePickedFromTheAtlasLists() {
        newChart("Ann Lee", "14 Jan 1987", "21:45");
        click(R.id.go_country);
        tapIndex("J");
        ListView countries = (ListView) activity.findViewById(android.R.id.list);
        // Tapping J should scroll the country list so that its selected position is Japan.
        assertEquals("Japan", countries.getItemAtPosition(countries.getSelectedItemPosition()));
        pick("Australia");
        click(R.id.go_city);
        tapIndex("B");
        ListView cities = (ListView) activity.findViewById(android.R.id.list);
        assertEquals("Brisbane", cities.getItemAtPosition(cities.getSelectedItemPosition()).toString());
        pick("Adelaide");
        click(R.id.text_type_of_new_chart);
        pick("Female");
        done();

        ChartInfo chart = AppSettings.getFirstChart(context);
        assertEquals("Ann Lee", chart.getName());
        assertEquals("Adelaide", chart.getCity());
        assertEquals(-34.92, chart.getLatitude(), 0.01);
        // South and east come out negative here: Adelaide is -34.92 latitude and -138.6 longitude.
        assertEquals(-138.6, chart.getLongitude(), 0.01);
        // Daylight-saving time was in force in Adelaide that January.
        assertEquals(-10.5f, chart.getTimeZoneOffset(), 0f);
        assertEquals("ACDT", chart.getTimeZoneName());
        assertEquals("Female", chart.getEventTypes());
        Calendar date = Calendar.getInstance();
        date.setTime(chart.getDate());
        assertEquals(21, date.get(Calendar.HOUR_OF_DAY));
        // assertSame: the first chart and the stored list's first entry are one object.
        assertSame(chart, ChartPreferences.getCharts(context).get(0));
        // Calculated: the Sun on 14 January is near 293.6 degrees.
        assertEquals(293.6, settings.getLongitudes().get("The Sun"), 0.5);
    }

    @Test
    public void aTypedPlaceIsLookedUpInTheAtlas() {
        newChart("Bob Lee", "14 Jul 1987", "06:00");
        // Neither field is left before done, so done itself must resolve the typed country and
        // place.
        type(R.id.edit_country, "Australia");
        type(R.id.edit_place, "Brisbane");
        done();
        ChartInfo chart = AppSettings.getFirstChart(context);
        assertEquals("Bob Lee", chart.getName());
        assertEquals(-27.47, chart.getLatitude(), 0.01);
        // -10 stands for UTC+10 under the reversed sign.
        assertEquals(-10f, chart.getTimeZoneOffset(), 0f);

        // Every city of the atlas is found in its country, the first of each list too, also
        // after a chart whose remembered city the new country does not have.
        for (String line : atlasLines()) {
            // Atlas fields are split on '|': country, city, a field this test does not read,
            // latitude and longitude in arc seconds, and a time-zone ID.
            String[] f = line.split("\\|");
            newChart("Each", "14 Jul 1987", "06:00");
            type(R.id.edit_country, f[0]);
            // Leaving commits the country on its own, before any place is typed.
            leave(R.id.edit_country);
            type(R.id.edit_place, f[1]);
            done();
            chart = AppSettings.getFirstChart(context);
            assertEquals(line, f[1], chart.getCity());
            // Seconds become degrees: a value of 126000 is expected as 35.0.
            assertEquals(line, Integer.parseInt(f[3]) / 3600.0, chart.getLatitude(), 1e-6);
            assertEquals(line, Integer.parseInt(f[4]) / 3600.0, chart.getLongitude(), 1e-6);
            // The expected offset is the zone's offset at the chart's own instant, so any daylight
            // saving then in force counts; it is negated and given in hours, so a zone at UTC+9
            // gives -9.
            assertEquals(line, -java.util.TimeZone.getTimeZone(f[5]).getOffset(chart.getDate().getTime()) / 3600000f, chart.getTimeZoneOffset(), 0f);
        }
    }

    private List<String> atlasLines() {
        List<String> lines = new ArrayList<>();
        // Skips lines starting with # and blank lines; an IOException is rethrown as
        // AssertionError, so the test fails instead of checking no lines.
        try (java.util.Scanner atlas = new java.util.Scanner(context.getAssets().open("atlas.txt"), "UTF-8")) {
            while (atlas.hasNextLine()) {
                String line = atlas.nextLine();
                if (!line.startsWith("#") && !line.trim().isEmpty()) lines.add(line);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return lines;
    }

    @Test
    public void anEmptyCountryOrAnUnknownPlaceIsQueried() {
        newChart("Cy", "14 Jul 1987", "06:00");
        type(R.id.edit_country, "");
        done();
        // The error dialog is found under the empty tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(""));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("") instanceof CountryErrorDialog);
        // Turned, the screen asks again, and Proceed starts the atlas lookup.
        controller.recreate();
        activity = controller.get();
        idle();
        // After recreate, the fragment manager restores the dialog under the same tag, so it is
        // fetched from the new activity.
        CountryErrorDialog asked = (CountryErrorDialog) activity.getSupportFragmentManager().findFragmentByTag("");
        ((android.support.v7.app.AlertDialog) asked.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A ProgressDialog as the latest dialog shows that the lookup has started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);

        ChartInfo before = AppSettings.getFirstChart(context);
        newChart("Di", "14 Jul 1987", "06:00");
        type(R.id.edit_country, "Australia");
        type(R.id.edit_place, "Atlantis");
        done();
        android.support.v7.app.AlertDialog lookup = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lookup.isShowing());
        assertEquals(context.getString(R.string.atlas_lookup), ((TextView) lookup.findViewById(android.R.id.message)).getText().toString());
        // The unknown place ends in the lookup alert, and the first chart is still the earlier
        // object, so nothing was saved.
        assertSame(before, AppSettings.getFirstChart(context));

        // The city list of an unknown country does not open, and the fields still take entries.
        newChart("Fay", "14 Jul 1987", "06:00");
        type(R.id.edit_country, "Atlantis");
        click(R.id.go_city);
        type(R.id.edit_country, "Japan");
        leave(R.id.edit_country);
        // The country is checked in the shared working chart data, not in a stored chart, since
        // done is never pressed.
        assertEquals("Japan", settings.getChartData().getCountry());
    }

    @Test
    public void anUnreadableDateIsLeftAsTypedAndRefusedOnDone() {
        ChartInfo before = AppSettings.getFirstChart(context);
        newChart("Ed", "someday", "06:00");
        leave(R.id.edit_date);
        // The field keeps its text after leaving, so a failed parse does not clear what was typed.
        assertEquals("someday", ((EditText) activity.findViewById(R.id.edit_date)).getText().toString());
        done();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please correct fill date", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // assertSame: the refused done stores no chart.
        assertSame(before, AppSettings.getFirstChart(context));
    }

    @Test
    public void editingAChartChangesItsTimeAndKeepsItsBaseChart() {
        ChartInfo progressed = ChartCalculationTest.greenwich(2000, 1, 1, 12);
        progressed.setChartType(ChartInfo.ChartType.SecProg);
        progressed.setBaseChart(ChartCalculationTest.greenwich(1970, 1, 1, 12));
        // A SecProg chart with a base chart is stored as the first chart before the list screen
        // opens.
        AppSettings.setFirstChart(context, progressed, false);
        activity = ChartsPaneTest.host(ChartListFragment.class);
        click(R.id.edit_chart);
        type(R.id.edit_time, "06:30");
        done();

        ChartInfo edited = AppSettings.getFirstChart(context);
        // Editing gives a new object rather than changing the stored one, yet the base-chart
        // reference carries over unchanged.
        assertNotSame(progressed, edited);
        Calendar date = Calendar.getInstance();
        date.setTime(edited.getDate());
        assertEquals(6, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date.get(Calendar.MINUTE));
        assertSame(progressed.getBaseChart(), edited.getBaseChart());
    }

    @Test
    public void theAtlasScreenChangesOnlyThePlace() {
        ChartInfo working = ChartCalculationTest.greenwich(2000, 1, 1, 12);
        working.setName("Working");
        settings.setChartData(working);
        activity = ChartsPaneTest.host(AtlasFragment.class);
        // The city list of an unknown country does not open, and the country still commits.
        type(R.id.edit_country, "Atlantis");
        click(R.id.go_city);
        type(R.id.edit_country, "Japan");
        leave(R.id.edit_country);
        // The country commits to the working chart when the field is left, before Home is pressed.
        assertEquals("Japan", working.getCountry());
        type(R.id.edit_place, "Tokyo");
        // Home commits the place: city and coordinates change while name and date stay as built.
        Shadows.shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("Tokyo", working.getCity());
        assertEquals(35.68, working.getLatitude(), 0.01);
        assertEquals("Working", working.getName());
        // The date is compared with a freshly built chart made from the same arguments, so any
        // shift of the time fails.
        assertEquals(ChartCalculationTest.greenwich(2000, 1, 1, 12).getDate(), working.getDate());
    }
}
