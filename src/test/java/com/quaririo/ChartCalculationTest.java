/*
 * Robolectric tests that put charts in the AppSettings slots, run ChartCalculationTask and read
 * the results SettingsStore holds: longitudes, house cusps and the aspect grid. greenwich builds a
 * chart at Greenwich for a date and hour with offset 0. calculate waits for the task and drains
 * the main looper, so results land before the asserts. Tests that change SettingsStore switches
 * put them back in finally blocks, since one store instance is shared by every test.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.calculation.ChartCalculator;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chartcalc.ChartCalculationTask;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChartCalculationTest {
    /**
     * Indexed by aspect id minus one: id 1 is 0 degrees, id 5 is 60.
     */
    private static final double[] ASPECT_ANGLES = {0, 180, 120, 90, 60, 45, 135, 30, 150};
    private Context context;
    private final SettingsStore settings = SettingsStore.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ChartUtils.copyAssetsToInternal(context, context.getFilesDir() + "/");
        AppSettings.load(context);
        // Five displayed points make the aspect grid 5 by 5, 25 cells, with cell x*5+y for row x
        // and column y.
        settings.setDisplayedPoints(null, Arrays.asList("The Sun", "The Moon", "Mercury", "Venus", "Mars"));
    }

    static ChartInfo greenwich(int year, int month, int day, int hour) {
        ChartInfo chart = new ChartInfo();
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months start at 0, hence month - 1; clear zeroes the fields not set, including
        // milliseconds.
        c.set(year, month - 1, day, hour, 0, 0);
        chart.setDate(c.getTime());
        chart.setTimeZoneOffset(0f);
        chart.setLatitude(51.48);
        chart.setLongitude(0);
        return chart;
    }

    private void calculate() throws Exception {
        ChartCalculationTask task = new ChartCalculationTask(context);
        task.execute();
        // Waits up to 30 seconds for the background work; idling the main looper then runs what
        // the task posts back.
        task.get(30, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calculatesTheChartInSlotOne() throws Exception {
        // notify is false, so setting the slot does not itself trigger a reload; calculate does
        // the work.
        AppSettings.setFirstChart(context, greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, false);
        calculate();
        double sun = settings.getLongitudes().get("The Sun");
        double moon = settings.getLongitudes().get("The Moon");
        assertEquals(280.37, sun, 0.05);
        assertEquals(223.32, moon, 0.1);
        // Thirteen entries; the checks below read cusps at indices 1 to 12.
        assertEquals(13, settings.getCuspDegrees().length);
        // The Moon (row 1) and the Sun (column 0), 57 degrees apart: a sextile, orb about -3.
        ChartDrawOptions sunMoon = settings.getAspectList().get(5);
        assertTrue(sunMoon.isShown());
        assertEquals(5, sunMoon.getAspectId());
        assertEquals(ChartUtils.wrapDegrees(sun - moon) - 60, sunMoon.getOrb(), 1e-6);
        // Every longitude aspect shown lies within its orb of the separation of its two points.
        List<String> points = settings.getDisplayedPoints();
        for (int x = 0; x < points.size(); x++) {
            // Only cells with y < x are checked, so each pair is checked once.
            for (int y = 0; y < x; y++) {
                ChartDrawOptions aspect = settings.getAspectList().get(x * points.size() + y);
                if (aspect.isShown()) {
                    double separation = Math.abs(ChartUtils.wrapSignedDegrees(
                            settings.getLongitudes().get(points.get(y)) - settings.getLongitudes().get(points.get(x))));
                    assertTrue(Math.abs(separation - ASPECT_ANGLES[aspect.getAspectId() - 1]) < 10);
                }
            }
        }
    }

    @Test
    public void aChartInSlotTwoGivesTheSynastryGrid() throws Exception {
        AppSettings.setFirstChart(context, greenwich(2000, 1, 1, 12), false);
        AppSettings.setSecondChart(context, greenwich(2000, 1, 2, 12), false);
        AppSettings.setChartCount(context, 2, false);
        calculate();
        // With two charts, the base longitudes are chart 1's and the longitudes chart 2's. One day
        // later the Sun has moved about 1.02 degrees, 281.39 - 280.37.
        assertEquals(280.37, settings.getBaseLongitudes().get("The Sun"), 0.05);
        assertEquals(281.39, settings.getLongitudes().get("The Sun"), 0.05);
        // Row of chart 1's Sun, column of chart 2's Sun: a conjunction one degree wide.
        ChartDrawOptions sunSun = settings.getAspectList().get(0);
        assertTrue(sunSun.isShown());
        assertEquals(1, sunSun.getAspectId());
    }

    @Test
    public void siderealZodiacAndHouseSystemChangeTheChart() throws Exception {
        AppSettings.setFirstChart(context, greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, false);
        calculate();
        double tropicalSun = settings.getLongitudes().get("The Sun");
        double[] placidus = settings.getCuspDegrees().clone();
        settings.setZodiac(null, 2);
        settings.setHouseSystem(null, 1);
        try {
            calculate();
        } finally {
            settings.setZodiac(null, 0);
            settings.setHouseSystem(null, 5);
        }
        // Lahiri's ayanamsa in 2000 is about 23.86 degrees.
        assertEquals(tropicalSun - 23.86, settings.getLongitudes().get("The Sun"), 0.02);
        double[] campanus = settings.getCuspDegrees();
        // The first cusp is only shifted by the ayanamsa, while the second differs by more than a
        // degree, showing the house system change took effect.
        assertEquals(ChartUtils.wrapDegrees(placidus[1] - 23.86), campanus[1], 0.02);
        assertTrue(Math.abs(ChartUtils.wrapDegrees(placidus[2] - 23.86) - campanus[2]) > 1);

        // At 75 degrees north Placidus fails and the cusps fall back to Porphyry's, from the
        // rising point and in zodiac order.
        ChartInfo polar = greenwich(2000, 1, 1, 12);
        polar.setLatitude(75);
        AppSettings.setFirstChart(context, polar, false);
        calculate();
        double[] cusps = settings.getCuspDegrees();
        for (int i = 1; i <= 12; i++) {
            // i % 12 + 1 wraps 12 to 1, so the step from the twelfth cusp back to the first is
            // checked too; each step under 90 degrees means the cusps run in ascending order.
            assertTrue(ChartUtils.wrapDegrees(cusps[i % 12 + 1] - cusps[i]) < 90);
        }

        // Part of Fortune on the 1st: equal houses from that point.
        AppSettings.setFirstChart(context, greenwich(2000, 1, 1, 12), false);
        settings.setHouseSystem(null, 29);
        try {
            calculate();
        } finally {
            settings.setHouseSystem(null, 5);
        }
        // Cusp 1 sits on the Part of Fortune and cusp 2 thirty degrees on, wrapped past 360.
        assertEquals(settings.getLongitudes().get("The Part of Fortune"), settings.getCuspDegrees()[1], 1e-6);
        assertEquals(ChartUtils.wrapDegrees(settings.getCuspDegrees()[1] + 30), settings.getCuspDegrees()[2], 1e-6);
    }

    @Test
    public void progressedAnglesInRightAscensionAreCastForTheChartsOwnPlace() {
        ChartInfo progressed = greenwich(2000, 1, 1, 12);
        progressed.setChartType(ChartInfo.ChartType.SecProg);
        progressed.setBaseChart(greenwich(1970, 1, 1, 12));
        ChartCalculator calculator = new ChartCalculator(context);
        double home = settings.getLatitude();
        // Solar arc mode 1 for this test; the finally block puts it and the home latitude back.
        settings.setSolarArcMode(null, 1);
        try {
            // Points 21 and 22 are read as the rising point and the Midheaven.
            double asc = calculator.calculatePoints(progressed, -1).get(21).getLongitude();
            double mc = calculator.calculatePoints(progressed, -1).get(22).getLongitude();
            // The home place set in the settings plays no part.
            settings.setLatitude(home + 20);
            assertEquals(asc, calculator.calculatePoints(progressed, -1).get(21).getLongitude(), 1e-9);
            // Thirty degrees further east, the Midheaven is about thirty degrees further on.
            progressed.setLongitude(-30);
            double shift = ChartUtils.wrapSignedDegrees(calculator.calculatePoints(progressed, -1).get(22).getLongitude() - mc);
            assertTrue(String.valueOf(shift), shift > 25 && shift < 35);
        } finally {
            settings.setSolarArcMode(null, 0);
            settings.setLatitude(home);
        }
    }
}
