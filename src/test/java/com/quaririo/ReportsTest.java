/*
 * Opens the report screen of FragmentDialogActivity on a chosen report type and checks the rows
 * its list adapter gives, for one chart and, in the interpretations test, for two. setUp stores a
 * named first chart, a chart count of one and five displayed points in the shared SettingsStore,
 * and makes AsyncTask work run inline, so idling the main looper is enough for results to appear.
 * Rows are read by asking the adapter for fresh views rather than from what the ListView has laid
 * out.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.calculation.ZodiacSigns;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.reports.AspectDetail;
import com.quaririo.reports.AspectLists;
import com.quaririo.reports.ReportPreferences;
import com.quaririo.reports.ReportType;
import com.quaririo.reports.interpretations.InterpretationsFragment;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.cosmicapps.quaririo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The displayed points, in the order the basic-details and interpretation rows are expected to
     * follow.
     */
    private static final List<String> POINTS = Arrays.asList("The Moon", "The Sun", "Mercury", "Venus", "Mars");
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsStore.getInstance();
    private FragmentDialogActivity activity;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AppSettings.load(context);
        settings.setDisplayedPoints(null, POINTS);
        ChartInfo chart = ChartCalculationTest.greenwich(2000, 1, 1, 12);
        chart.setName("Ann Lee");
        AppSettings.setFirstChart(context, chart, false);
        AppSettings.setChartCount(context, 1, false);
    }

    private void openReports(ReportType type) {
        // The type is stored before the activity is built, so it is already in place when the
        // screen is set up.
        ReportPreferences.setReportType(context, type);
        activity = Robolectric.buildActivity(FragmentDialogActivity.class,
                new Intent(context, FragmentDialogActivity.class).putExtra("fragment_type", 2)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        // The list belongs to whatever fragment currently fills R.id.chart, so after a row opens a
        // detail fragment it returns that fragment's list.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.chart).getView().findViewById(android.R.id.list);
    }

    private String text(int position, int id) {
        // A null convertView makes the adapter build a new row, so rows that are off screen or not
        // yet laid out can still be read.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void basicDetailsGiveEachPointsSignPosition() {
        openReports(ReportType.INTERPRETATIONS);
        ((Spinner) activity.findViewById(R.id.report_type)).setSelection(ReportType.BASIC_DETAILS.ordinal());
        // Idling lets the spinner's selection switch the report; the last assertion checks that
        // the new type is also stored.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(POINTS.size(), list().getAdapter().getCount());
        for (int i = 0; i < POINTS.size(); i++) {
            assertEquals(POINTS.get(i), text(i, R.id.point_name));
            double longitude = settings.getLongitudes().get(POINTS.get(i));
            String expected = String.format("%02d°%s%02d'", (int) ChartUtils.degreeInSign(longitude),
                    ZodiacSigns.glyphs[(int) ChartUtils.signNumber(longitude)], ChartUtils.arcMinutes(longitude));
            // startsWith is used because the position text may go on past the minutes; the
            // expected prefix is two-digit degrees within the sign, the sign's glyph, then
            // two-digit arc minutes.
            assertTrue(text(i, R.id.point_position), text(i, R.id.point_position).startsWith(expected));
        }
        assertEquals(ReportType.BASIC_DETAILS, ReportPreferences.getReportType(context));
    }

    @Test
    public void aNewInstallReportsTheBasicPointsAndTheirAspects() {
        // Nothing stored, as on a new install: the displayed points are the basic points.
        context.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().clear().commit();
        AppSettings.load(context);
        openReports(ReportType.BASIC_DETAILS);
        List<String> computed = new ArrayList<>(Arrays.asList(settings.getBasicPoints()));
        // The expected rows are the basic points in their own order, without Chiron.
        computed.remove("Chiron");
        assertEquals(computed.size(), list().getAdapter().getCount());
        for (int i = 0; i < computed.size(); i++) assertEquals(computed.get(i), text(i, R.id.point_name));
        assertTrue(AspectLists.getAllAspects().size() > 0);
    }

    @Test
    public void aspectReportsListTheAspectsInTheirOrder() {
        ReportType[] types = {ReportType.ASPECTS_BY_P1, ReportType.ASPECTS_BY_P2, ReportType.ASPECTS_BY_ORB};
        Comparator[] orders = {AspectDetail.BY_FIRST_PLANET, AspectDetail.BY_SECOND_PLANET, AspectDetail.BY_ORB};
        for (int t = 0; t < types.length; t++) {
            openReports(types[t]);
            ListAdapter report = list().getAdapter();
            assertEquals(AspectLists.getAllAspects().size(), report.getCount());
            // More than two rows means the loop below compares at least two neighbouring pairs.
            assertTrue(report.getCount() > 2);
            for (int i = 1; i < report.getCount(); i++) {
                // Each row must not come after the next one under the comparator that matches the
                // report type.
                assertTrue(types[t] + " row " + i, orders[t].compare(report.getItem(i - 1), report.getItem(i)) <= 0);
            }
        }
    }

    @Test
    public void interpretationsOfOneChartAndOfTwo() {
        openReports(ReportType.INTERPRETATIONS);
        ListAdapter report = list().getAdapter();
        // Chart details, heading, introduction, a row per point, conclusion.
        assertEquals(3 + POINTS.size() + 1, report.getCount());
        assertEquals("Natal Chart Interpretation", ((TextView) report.getView(1, null, list())).getText().toString());
        // With five points there are 9 rows, so index 4 is the second point, The Sun, after The
        // Moon at 3.
        assertEquals("The Sun", text(4, android.R.id.text1));

        // Clicking the introduction replaces the report with an InterpretationsFragment whose
        // first body text names the chart by the first word of Ann Lee.
        report.getView(2, null, list()).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.chart) instanceof InterpretationsFragment);
        assertTrue(text(0, R.id.report_interpretations_list_item_body), text(0, R.id.report_interpretations_list_item_body).startsWith("This report describes the natal chart of Ann."));

        ChartInfo partner = ChartCalculationTest.greenwich(1990, 6, 1, 12);
        partner.setName("Bob Ray");
        AppSettings.setSecondChart(context, partner, false);
        AppSettings.setChartCount(context, 2, true);
        openReports(ReportType.INTERPRETATIONS);
        report = list().getAdapter();
        int aspects = AspectLists.getAllAspects().size();
        assertTrue(aspects > 0);
        // Chart 2, divider, chart 1, heading, introduction, a row per aspect, conclusion.
        assertEquals(5 + aspects + 1, report.getCount());
        // Three rows come before the heading, which is why it is read at index 3.
        assertEquals("Synastry Interpretation", ((TextView) report.getView(3, null, list())).getText().toString());
    }

    @Test
    public void aPointWhosePositionFailedHasNoSignOrHouse() {
        settings.setDisplayedPoints(null, Arrays.asList("The Sun", "Chiron"));
        try {
            openReports(ReportType.INTERPRETATIONS);
            // The Sun: itself, its sign and its house. Chiron, for which the ephemeris gives no
            // position: itself alone.
            int[] rows = {3, 1};
            for (int point = 0; point < 2; point++) {
                // Point rows start at index 3, after details, heading and introduction; each click
                // opens that point's detail list.
                list().getAdapter().getView(3 + point, null, list()).performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                assertEquals(rows[point], list().getAdapter().getCount());
                // Popping the back stack returns to the report, so the next point's row is at its
                // old index.
                activity.getSupportFragmentManager().popBackStackImmediate();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Restored in finally because SettingsStore is shared, so a failed assertion does not
            // leave Chiron among the points for later tests.
            settings.setDisplayedPoints(null, POINTS);
        }
    }
}
