/*
 * Robolectric tests of the subsidiary chart screen. Each test picks a chart type, fills in the
 * date, time or place, presses done, and checks the chart that AppSettings stored. It also checks
 * the positions in settings.getPointInfo against ChartCalculator run on the natal chart. setUp
 * makes the only chart a natal one cast at Greenwich, noon 1 January 1970, resets the tab and
 * selection, and hosts SubsidiaryChartFragment through ChartsPaneTest.host. Background tasks run
 * inline, and each click or done idles the main looper, so the result is stored before it is read.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.calculation.ChartCalculator;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.charts.subsidiary.SubsidiaryChartFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubsidiaryChartsTest {
    private static final String[] POINTS = {"The Moon", "The Sun", "Mercury", "Venus", "Mars"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsStore.getInstance();
    private FragmentDialogActivity activity;
    private ChartInfo natal;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AppSettings.load(context);
        AppSettings.setSelectedChart(1);
        // Tab 0 with no selected item, so the fragment opens the same way in each test.
        settings.setTabIndex(0);
        settings.setSelectedIndex(-1);
        natal = ChartCalculationTest.greenwich(1970, 1, 1, 12);
        natal.setName("Natal");
        AppSettings.setFirstChart(context, natal, false);
        AppSettings.setChartCount(context, 1, false);
        activity = ChartsPaneTest.host(SubsidiaryChartFragment.class);
    }

    /**
     * Clicks, then runs everything posted on the main looper.
     */
    private void click(int view) {
        activity.findViewById(view).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private void done() {
        // Done is a menu item; the idle lets the chart it builds be stored.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_done);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills in the date and always sets the time to 12:00.
     */
    private void typeDate(String date) {
        ((EditText) activity.findViewById(R.id.edit_date_for_chart)).setText(date);
        ((EditText) activity.findViewById(R.id.edit_time_for_chart)).setText("12:00");
    }

    /** What the atlas stores in the working chart when a place is picked. */
    private void pickPlace() {
        // Written straight into the working chart; the results must then carry latitude 10 and an
        // offset of 3 hours.
        settings.getChartData().setCity("Elsewhere");
        settings.getChartData().setLatitude(10.0);
        settings.getChartData().setTimeZoneOffset(3f);
    }

    private double sun(ChartInfo chart) {
        // Index 2 of calculatePoints is the Sun, as the solar arc test also relies on; every call
        // here passes -1 as the second argument.
        return new ChartCalculator(context).calculatePoints(chart, -1).get(2).getLongitude();
    }

    private double calculated(String point) {
        // Reads the position the screen calculated; throws NullPointerException if the point is
        // absent.
        return settings.getPointInfo().get(point).getLongitude();
    }

    @Test
    public void aTransitChartIsCastForNow() {
        // A transit chart is stored as chart 1, dated within a minute of now and at the natal
        // latitude.
        click(R.id.field_current_transit);
        ChartInfo transit = AppSettings.getFirstChart(context);
        assertTrue(Math.abs(System.currentTimeMillis() - transit.getDate().getTime()) < 60000);
        assertEquals(natal.getLatitude(), transit.getLatitude(), 0);
    }

    @Test
    public void theProgressedSunMovesAboutADegreeAYear() {
        click(R.id.field_secondary_progressions);
        // Leaving either field while the date cannot be read leaves it as typed.
        typeDate("someday");
        // Calls each focus listener as if focus had left the field; an unreadable date must stay
        // as typed, neither cleared nor rewritten.
        for (int field : new int[] {R.id.edit_date_for_chart, R.id.edit_time_for_chart}) {
            View view = activity.findViewById(field);
            view.getOnFocusChangeListener().onFocusChange(view, false);
        }
        assertEquals("someday", ((EditText) activity.findViewById(R.id.edit_date_for_chart)).getText().toString());
        typeDate("1 Jan 2000");
        // A place picked in the atlas stays through switching the natal place on and off again.
        click(R.id.btn_use_natal);
        // The first click turns the natal place off, so the picked place applies; two more clicks
        // turn it on and off again, and the picked place must survive them.
        pickPlace();
        click(R.id.btn_use_natal);
        click(R.id.btn_use_natal);
        done();
        ChartInfo progressed = AppSettings.getFirstChart(context);
        assertEquals(ChartInfo.ChartType.SecProg, progressed.getChartType());
        assertEquals(10.0, progressed.getLatitude(), 0);
        assertEquals(3f, progressed.getTimeZoneOffset(), 0f);
        // From 1970 to 2000 is 30 years, and the progressed Sun moves about a degree a year, so
        // the wrapped arc must be 30 give or take 1.5.
        double arc = ChartUtils.wrapDegrees(calculated("The Sun") - sun(natal));
        assertEquals(30.0, arc, 1.5);
    }

    @Test
    public void solarArcMovesEveryPointByTheSameArc() {
        click(R.id.field_solar_arc_directions);
        typeDate("1 Jan 2000");
        ((EditText) activity.findViewById(R.id.edit_time_for_chart)).setText("12:30");
        click(R.id.btn_use_natal);
        pickPlace();
        done();
        // The stored chart keeps minute 30 from the typed 12:30, which replaced the 12:00 set by
        // typeDate, and latitude 10 from the picked place.
        ChartInfo solarArc = AppSettings.getFirstChart(context);
        assertEquals(ChartInfo.ChartType.DirectedSolarArc, solarArc.getChartType());
        Calendar date = Calendar.getInstance();
        date.setTime(solarArc.getDate());
        assertEquals(30, date.get(Calendar.MINUTE));
        assertEquals(10.0, solarArc.getLatitude(), 0);
        List<PlanetPositions> radix = new ChartCalculator(context).calculatePoints(natal, -1);
        double arc = ChartUtils.wrapDegrees(calculated("The Sun") - radix.get(2).getLongitude());
        assertEquals(30.0, arc, 1.5);
        // Indices in calculatePoints of the Moon, Mercury and Mars; each must move by the Sun's
        // arc to within 1e-6 degree.
        int[] ids = {0, 4, 6};
        String[] names = {"The Moon", "Mercury", "Mars"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], arc, ChartUtils.wrapDegrees(calculated(names[i]) - radix.get(ids[i]).getLongitude()), 1e-6);
        }
        // A point the ephemeris cannot give stays unplaced, and every other stays on the circle.
        assertEquals(-1.0, calculated("Chiron"), 0);
        // Chiron's -1 must not be shifted by the arc, and every placed point must lie in [0, 360).
        for (PlanetPositions point : settings.getPointInfo().values()) {
            assertTrue(point.getLongitude() == -1.0 || (point.getLongitude() >= 0 && point.getLongitude() < 360));
        }
    }

    @Test
    public void theChosenSolarReturnBringsTheSunBack() {
        // The natal Sun, taken before the screen changes anything.
        double natalSun = sun(natal);
        click(R.id.field_solar_return);
        click(R.id.field_which_return_solar);
        ListView returns = (ListView) activity.findViewById(android.R.id.list);
        // Row 29 is the return thirty years on: 1970 + 30 = 2000.
        assertEquals("2000, 30yo", returns.getItemAtPosition(29).toString());
        // The row is clicked with no view, which the list passes on to its item click listener.
        returns.performItemClick(null, 29, 29);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        done();

        ChartInfo solarReturn = AppSettings.getFirstChart(context);
        assertEquals(ChartInfo.ChartType.SolarReturn, solarReturn.getChartType());
        Calendar date = Calendar.getInstance();
        date.setTime(solarReturn.getDate());
        // A return falling in December counts as the next year's, since the Sun comes back close
        // to 1 January.
        assertEquals(2000, date.get(Calendar.YEAR) + (date.get(Calendar.MONTH) == 11 ? 1 : 0));
        // The Sun of the return must lie within 0.01 degree of the natal Sun, on either side.
        assertEquals(0, ChartUtils.wrapSignedDegrees(calculated("The Sun") - natalSun), 0.01);
    }

    @Test
    public void combinedChartsFromChartsOneAndTwo() {
        // With only one chart, the combined choice is refused by a dialog that mentions 2 charts.
        click(R.id.field_combined);
        android.support.v7.app.AlertDialog refusal = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refusal.findViewById(android.R.id.message)).getText().toString().contains("2 charts"));
        refusal.dismiss();

        // A second chart, dated 15 June 1980 and moved to latitude -33.87 and longitude -151.2,
        // becomes chart 2.
        ChartInfo partner = ChartCalculationTest.greenwich(1980, 6, 15, 12);
        partner.setLatitude(-33.87);
        partner.setLongitude(-151.2);
        AppSettings.setSecondChart(context, partner, false);
        AppSettings.setChartCount(context, 2, false);
        click(R.id.field_combined);
        done();
        // The composite replaces chart 2, and its Sun is the midpoint of the two Suns.
        ChartInfo composite = AppSettings.getSecondChart(context);
        assertEquals(ChartInfo.ChartType.CompositeMidpoints, composite.getChartType());
        assertEquals(ChartUtils.midpointDegrees(sun(natal), sun(partner)), calculated("The Sun"), 1e-6);

        // Chart 2 is put back and the fragment hosted again, so the Davison chart is built from
        // the two birth charts.
        AppSettings.setSecondChart(context, partner, false);
        activity = ChartsPaneTest.host(SubsidiaryChartFragment.class);
        click(R.id.field_combined);
        click(R.id.field_of_method);
        click(R.id.relationship);
        done();
        ChartInfo davison = AppSettings.getSecondChart(context);
        assertEquals(ChartInfo.ChartType.RelationshipDavison, davison.getChartType());
        // The latitude and the date are plain averages of the two charts; the date check allows 2
        // seconds.
        assertEquals((natal.getLatitude() + partner.getLatitude()) / 2, davison.getLatitude(), 1e-9);
        // Greenwich and 151.2 degrees east meet at 75.6 east, on the shorter arc.
        assertEquals(-75.6, davison.getLongitude(), 1e-9);
        long middle = (natal.getDate().getTime() + partner.getDate().getTime()) / 2;
        assertEquals(middle, davison.getDate().getTime(), 2000);
    }
}
