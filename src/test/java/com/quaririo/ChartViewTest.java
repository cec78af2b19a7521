/*
 * Robolectric tests for the chart view screen: wheel and grid drawings are checked pixel by pixel,
 * and the menu, date dialog, stepper, export intents, rotation handling and screen navigation are
 * driven directly. Most tests go through calculatedChartView, which hosts ViewFragment with one
 * calculated chart and idles the main looper so settings already hold the computed points and
 * cusps. The tests share the SettingsStore singleton and AppSettings, so any setting a test
 * changes is visible to later tests unless it is restored.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.activity.PrintDialogActivity;
import com.quaririo.activity.TabletActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.PointPair;
import com.quaririo.charts.subsidiary.SubsidiaryChartFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.drawing.ChartStepperView;
import com.quaririo.fragments.ChartInfoFragment;
import com.quaririo.reports.ReportsFragment;
import com.quaririo.settings.SettingsFragment;
import com.quaririo.drawing.GridChartDrawer;
import com.quaririo.drawing.WheelChartDrawer;
import com.quaririo.fragments.ViewFragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsStore.getInstance();

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so chart calculations have finished
        // before a test reads their results from settings.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AppSettings.load(context);
        // Limits the chart to five points; the grid test depends on this count for its 100-pixel
        // cells.
        settings.setDisplayedPoints(null, Arrays.asList("The Sun", "The Moon", "Mercury", "Venus", "Mars"));
    }

    @Test
    public void theLauncherShowsTheLicenceRefusalAndCloses() {
        // After setup and an idle, the latest dialog must be showing, and pressing its positive
        // button must finish the activity.
        TabletActivity activity = Robolectric.buildActivity(TabletActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWheelPlacesEachDisplayedPointByItsLongitude() {
        FragmentDialogActivity activity = ChartsPaneTest.host(ViewFragment.class);
        AppSettings.setFirstChart(context, ChartCalculationTest.greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, true);
        // An 800 by 800 bitmap puts the wheel's centre at 400, 400, the centre passed to
        // polarToPoint below.
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        new WheelChartDrawer(activity).draw(new Canvas(bitmap));
        // Angles on the wheel are measured from cusp index 1, so a point's drawn angle is its
        // longitude minus this value.
        double asc = settings.getCuspDegrees()[1];
        // Radius at which the point glyphs are expected: 400 × 0.95 × 0.85 × 0.75 = 242.25 pixels.
        float radius = 400 * 0.95f * 0.85f * 0.75f;
        for (String name : settings.getDisplayedPoints()) {
            double longitude = settings.getPointInfo().get(name).getLongitude();
            PointPair p = ChartUtils.polarToPoint((float) (longitude - asc), radius, 400, 400);
            // Drawn in its colour from the planet palette.
            int color = settings.getPlanetColors().get(Arrays.asList(settings.getPointNames()).indexOf(name));
            assertEquals(name, color, bitmap.getPixel(Math.round(p.getX()), Math.round(p.getY())));
            // The pixel 180 degrees away must not carry the colour, which catches a wheel drawn
            // mirrored or turned half a circle.
            PointPair opposite = ChartUtils.polarToPoint((float) (longitude + 180 - asc), radius, 400, 400);
            assertNotEquals(name, color, bitmap.getPixel(Math.round(opposite.getX()), Math.round(opposite.getY())));
        }

        // Without proportional houses each house takes 30 degrees: the MC is drawn a quarter turn
        // from the Ascendant.
        PointPair quarter = ChartUtils.polarToPoint(270, 400 * 0.95f * 0.6f, 400, 400);
        // With proportional houses, which this test restores afterwards, nothing black is drawn at
        // 270 degrees and 228 pixels (400 × 0.95 × 0.6).
        assertNotEquals(Color.BLACK, bitmap.getPixel(Math.round(quarter.getX()), Math.round(quarter.getY())));
        settings.setProportionalHouses(null, false);
        // The finally block puts proportional houses back on, because the setting lives in the
        // shared SettingsStore and would otherwise leak into later tests.
        try {
            new WheelChartDrawer(activity).draw(new Canvas(bitmap));
        } finally {
            settings.setProportionalHouses(null, true);
        }
        // The second drawing is made over the first without erasing, so this pixel must be painted
        // black by the 30-degree house layout.
        assertEquals(Color.BLACK, bitmap.getPixel(Math.round(quarter.getX()), Math.round(quarter.getY())));
    }

    /**
     * Hosts ViewFragment with chart 1 selected and one chart set, then idles the looper so posted
     * work and the calculation finish before the caller draws or clicks.
     */
    private FragmentDialogActivity calculatedChartView() {
        FragmentDialogActivity activity = ChartsPaneTest.host(ViewFragment.class);
        AppSettings.setSelectedChart(1);
        AppSettings.setFirstChart(context, ChartCalculationTest.greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theGridShowsTheAspectOfEachPairInItsCell() {
        FragmentDialogActivity activity = calculatedChartView();
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        // A new bitmap starts transparent, not white, so the assertFalse checks below hold only if
        // the drawer itself paints the cells white.
        new GridChartDrawer(activity).draw(new Canvas(bitmap));
        // Five points give cells of 100 pixels after the heading row and column. The Moon (row 1)
        // and the Sun (column 0) make a sextile; Venus (row 3) and the Sun make none.
        assertTrue(inked(bitmap, 100, 200));
        assertFalse(inked(bitmap, 100, 400));

        // With two charts the cells pair chart 1's rows with chart 2's columns: the two Suns,
        // 100 degrees apart, make no aspect.
        AppSettings.setSecondChart(context, ChartCalculationTest.greenwich(2000, 4, 10, 12), false);
        AppSettings.setChartCount(context, 2, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Clears the first drawing so ink left from the single-chart grid cannot count as an
        // aspect.
        bitmap.eraseColor(android.graphics.Color.WHITE);
        new GridChartDrawer(activity).draw(new Canvas(bitmap));
        assertFalse(inked(bitmap, 100, 100));
    }

    /**
     * Scans only the inner 90 × 90 pixels of a 100-pixel cell, skipping a 5-pixel border so grid
     * lines do not count, and returns true at the first pixel that is not white.
     */
    private static boolean inked(Bitmap bitmap, int left, int top) {
        for (int x = left + 5; x < left + 95; x++) {
            for (int y = top + 5; y < top + 95; y++) {
                if (bitmap.getPixel(x, y) != android.graphics.Color.WHITE) return true;
            }
        }
        return false;
    }

    @Test
    public void theMenuSwitchesBetweenWheelAndGrid() {
        FragmentDialogActivity activity = calculatedChartView();
        // Sets the style to Wheel and rebuilds the menu so the grid item is the one offered to
        // click.
        settings.setChartStyle("Wheel");
        activity.invalidateOptionsMenu();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_chart_type_grid);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grid", settings.getChartStyle());
        // After switching to Grid, the menu offers the wheel item, and clicking it switches back.
        assertTrue(Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.action_chart_type_wheel) != null);
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_chart_type_wheel);
        assertEquals("Wheel", settings.getChartStyle());
    }

    @Test
    public void refreshSetsTheChartToNow() {
        FragmentDialogActivity activity = calculatedChartView();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_refresh);
        ChartInfo now = AppSettings.getFirstChart(context);
        // Refresh replaces the first chart with an Event chart dated within a minute of the
        // current clock.
        assertEquals(ChartInfo.ChartType.Event, now.getChartType());
        assertTrue(Math.abs(System.currentTimeMillis() - now.getDate().getTime()) < 60000);
    }

    @Test
    public void theDateDialogSetsDateAndTime() {
        FragmentDialogActivity activity = calculatedChartView();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_date);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1987, 6, 14);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
        // The hour is given on the 24-hour clock, so 21 must come back as HOUR_OF_DAY 21.
        time.setHour(21);
        time.setMinute(45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Calendar.getInstance uses the default time zone, the same one the dialog's values are
        // read in.
        Calendar date = Calendar.getInstance();
        date.setTime(AppSettings.getFirstChart(context).getDate());
        assertEquals(1987, date.get(Calendar.YEAR));
        assertEquals(6, date.get(Calendar.MONTH));
        assertEquals(14, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(21, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, date.get(Calendar.MINUTE));
    }

    @Test
    public void theStepperMovesTheDateByItsInterval() {
        FragmentDialogActivity activity = calculatedChartView();
        ChartStepperView stepper = new ChartStepperView(activity);
        ((Spinner) stepper.findViewById(R.id.interval)).setSelection(1);
        ((Spinner) stepper.findViewById(R.id.interval_quantity)).setSelection(2);
        long start = AppSettings.getFirstChart(context).getDate().getTime();
        stepper.findViewById(R.id.action_forward).performClick();
        assertEquals(start + 3 * 3600000L, AppSettings.getFirstChart(context).getDate().getTime());
        // Two steps back from start + 3 hours land at start − 3 hours.
        stepper.findViewById(R.id.action_back).performClick();
        stepper.findViewById(R.id.action_back).performClick();
        assertEquals(start - 3 * 3600000L, AppSettings.getFirstChart(context).getDate().getTime());
        // Each quantity shown is the amount stepped.
        Spinner quantity = (Spinner) stepper.findViewById(R.id.interval_quantity);
        // Checks that every position i in the quantity list shows i + 1, which the arithmetic
        // above relies on.
        for (int i = 0; i < quantity.getCount(); i++) {
            assertEquals(String.valueOf(i + 1), quantity.getItemAtPosition(i));
        }
    }

    @Test
    public void exportWritesAPngAndSendsItToViewMailOrPrint() throws Exception {
        FragmentDialogActivity activity = calculatedChartView();
        // Export writes chart.png to the cache directory and starts a view intent whose URI comes
        // from the app's file provider authority.
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_photo);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals("com.cosmicapps.quaririo.files", view.getData().getAuthority());
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), "chart.png").toPath());
        // Bytes 1 to 3 of any PNG file are the letters PNG, right after the leading signature
        // byte.
        assertEquals("PNG", new String(png, 1, 3));

        Shadows.shadowOf(activity).clickMenuItem(R.id.action_email);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        // Mail uses ACTION_SENDTO with a mailto URI and attaches the image as EXTRA_STREAM.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        Shadows.shadowOf(activity).clickMenuItem(R.id.action_print);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent print = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), print.getComponent().getClassName());
        // Print opens PrintDialogActivity with the same image URI as the view intent; in this
        // environment that activity has finished by the end of setup.
        assertEquals(view.getData(), print.getData());
        PrintDialogActivity printing = Robolectric.buildActivity(PrintDialogActivity.class, print).setup().get();
        assertTrue(printing.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inPortraitTheChartScreenMovesToADialogAndComesBack() {
        // Starts in landscape, per the Config qualifiers, with the subsidiary screen in the chart
        // pane; a landscape recreate must keep it there.
        ActivityController<TabletActivity> controller = Robolectric.buildActivity(TabletActivity.class).setup();
        controller.get().showFragment(new SubsidiaryChartFragment(), R.id.chart, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.chart) instanceof SubsidiaryChartFragment);

        // After switching to portrait, recreating makes the activity start FragmentDialogActivity
        // for result with request code 435, carrying the screen's class in the fragment_class
        // extra.
        RuntimeEnvironment.setQualifiers("port");
        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult moved = Shadows.shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(435, moved.requestCode);
        assertEquals(SubsidiaryChartFragment.class, moved.intent.getSerializableExtra("fragment_class"));

        // Back in landscape the dialog activity needs a calling activity to record a result, and
        // after setup it must have set RESULT_OK.
        RuntimeEnvironment.setQualifiers("land");
        ActivityController<FragmentDialogActivity> dialog = Robolectric.buildActivity(FragmentDialogActivity.class, moved.intent);
        Shadows.shadowOf(dialog.get()).setCallingActivity(controller.get().getComponentName());
        dialog.setup();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog.get()).getResultCode());

        controller.recreate();
        // Delivering that result to the recreated landscape activity must put the subsidiary
        // screen back into the chart pane.
        Shadows.shadowOf(controller.get()).receiveResult(moved.intent, Activity.RESULT_OK, Shadows.shadowOf(dialog.get()).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.chart) instanceof SubsidiaryChartFragment);
    }

    @Test
    public void theMenuOpensSettingsReportsInfoAndTheChartsPane() {
        FragmentDialogActivity activity = calculatedChartView();
        // The two arrays are parallel: menu item i must open the screen at index i, checked by
        // building the started intent into a new FragmentDialogActivity.
        int[] items = {R.id.action_settings, R.id.action_reports, R.id.action_info, R.id.action_charts};
        Class<?>[] screens = {SettingsFragment.class, ReportsFragment.class, ChartInfoFragment.class, ChartsFragment.class};
        for (int i = 0; i < items.length; i++) {
            Shadows.shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            FragmentDialogActivity screen = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], screen.getSupportFragmentManager().findFragmentById(R.id.chart).getClass());
            if (screens[i] == ChartInfoFragment.class) {
                // Each line of the chart's details gets the width of the screen.
                assertTrue(screen.findViewById(R.id.lat_long_chart).getWidth() > 0);
            }
        }
    }
}
