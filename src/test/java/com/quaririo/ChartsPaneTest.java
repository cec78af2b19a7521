/*
 * Robolectric tests for the charts pane: picking, deleting and making recent charts, swapping the
 * two chart slots, and the header buttons that open other screens. setUp copies the bundled assets
 * into internal storage, loads settings, selects chart 1 and empties the recent list, so each test
 * starts from only the charts it saves itself. The host and pane helpers are shared with
 * ChartViewTest: host opens a screen inside FragmentDialogActivity, and pane returns whatever
 * fragment then sits in the chart container.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.charts.ChartListFragment;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.charts.NewChartFragment;
import com.quaririo.charts.EditChartFragment;
import com.quaririo.charts.files.ChartFilesFragment;
import com.quaririo.charts.subsidiary.SubsidiaryChartFragment;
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
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartsPaneTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = SettingsStore.getInstance();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The target directory is passed with a trailing slash appended to the files directory
        // path.
        ChartUtils.copyAssetsToInternal(context, context.getFilesDir() + "/");
        AppSettings.load(context);
        AppSettings.setSelectedChart(1);
        ChartPreferences.getCharts(context).clear();
    }

    /**
     * Builds FragmentDialogActivity with fragment_type 1 and the screen class as extras, takes it
     * through setup, then idles the main looper so the screen is attached before the caller uses
     * it.
     */
    static FragmentDialogActivity host(Class<? extends Fragment> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentDialogActivity.class)
                .putExtra("fragment_type", 1).putExtra("fragment_class", screen);
        FragmentDialogActivity activity = Robolectric.buildActivity(FragmentDialogActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so pending fragment transactions are committed; otherwise a screen opened by a
     * click would not yet be in the chart container.
     */
    static Fragment pane(FragmentDialogActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.chart);
    }

    /**
     * A named chart from greenwich(year, 1, 1, 12); only the name and year differ between the
     * charts the tests save.
     */
    private ChartInfo recent(String name, int year) {
        ChartInfo chart = ChartCalculationTest.greenwich(year, 1, 1, 12);
        chart.setName(name);
        return chart;
    }

    @Test
    public void pickingARecentChartMakesItCurrentAndRecalculates() {
        ChartInfo millennium = recent("Millennium", 2000);
        ChartPreferences.saveChart(context, recent("Older", 1990));
        ChartPreferences.saveChart(context, millennium);
        FragmentDialogActivity activity = host(ChartListFragment.class);

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Position 1 must map to Millennium, the chart saved later.
        list.performItemClick(null, 1, 0);

        // assertSame requires the very object that was saved, not an equal copy.
        assertSame(millennium, AppSettings.getFirstChart(context));
        // A Sun longitude of about 280.37 shows the chart was recalculated inline after the pick.
        assertEquals(280.37, settings.getLongitudes().get("The Sun"), 0.05);
        assertTrue(pane(activity) instanceof ChartsFragment);
    }

    @Test
    public void deletingRecentChartsRemovesThemFromTheStoredList() throws Exception {
        ChartPreferences.saveChart(context, recent("Keep", 1990));
        ChartPreferences.saveChart(context, recent("Drop", 1991));
        FragmentDialogActivity activity = host(ChartListFragment.class);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // A ticked row is shaded.
        int unticked = shade(list.getChildAt(1));
        list.setItemChecked(1, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(unticked, shade(list.getChildAt(1)));

        ((ChartListFragment) pane(activity)).onActionItemClicked(new FinishedMode(), new RoboMenuItem(R.id.action_delete));

        // Nulls the static charts cache so the count comes from stored preferences rather than the
        // in-memory list.
        java.lang.reflect.Field cached = ChartPreferences.class.getDeclaredField("charts");
        cached.setAccessible(true);
        cached.set(null, null);
        List<ChartInfo> stored = ChartPreferences.getCharts(context);
        assertEquals(1, stored.size());
        assertEquals("Keep", stored.get(0).getName());
    }

    @Test
    public void currentTransitsMakeAChartForNowAtTheHomePlace() {
        FragmentDialogActivity activity = host(ChartListFragment.class);
        activity.findViewById(R.id.current_trans).performClick();

        ChartInfo transits = AppSettings.getFirstChart(context);
        assertEquals(ChartInfo.ChartType.Transits, transits.getChartType());
        // The transits chart takes its city and latitude from the home place in settings and its
        // date from the current clock.
        assertEquals(settings.getCity(), transits.getCity());
        assertEquals(settings.getLatitude(), transits.getLatitude(), 1e-9);
        assertTrue(Math.abs(System.currentTimeMillis() - transits.getDate().getTime()) < 60000);
    }

    @Test
    public void swapExchangesTheTwoCharts() {
        ChartInfo one = recent("One", 1990), two = recent("Two", 1991);
        AppSettings.setFirstChart(context, one, false);
        AppSettings.setSecondChart(context, two, false);
        AppSettings.setChartCount(context, 2, false);
        FragmentDialogActivity activity = host(ChartsFragment.class);

        // The two chart buttons must have different background shades, and the swap item is
        // visible when two charts are set.
        assertNotEquals(shade(activity.findViewById(R.id.button_one)), shade(activity.findViewById(R.id.button_two)));
        assertTrue(Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.action_reverse_charts).isVisible());
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_reverse_charts);

        // After the swap each slot must hold the other slot's object itself.
        assertSame(two, AppSettings.getFirstChart(context));
        assertSame(one, AppSettings.getSecondChart(context));
    }

    @Test
    public void theHeaderButtonsOpenTheirScreens() {
        // Parallel arrays: button i must open screen i; each pass hosts a fresh list screen
        // because a click replaces the pane.
        int[] buttons = {R.id.new_chart, R.id.edit_chart, R.id.select_from_file, R.id.subsidiary_chart};
        Class<?>[] screens = {NewChartFragment.class, EditChartFragment.class, ChartFilesFragment.class, SubsidiaryChartFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            FragmentDialogActivity activity = host(ChartListFragment.class);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], pane(activity).getClass());
        }
        FragmentDialogActivity activity = host(ChartsFragment.class);
        activity.findViewById(R.id.chart_one).performClick();
        assertEquals(ChartListFragment.class, pane(activity).getClass());
    }

    static int shade(View view) {
        // getCurrent picks the drawable for the view's present state; the cast throws
        // ClassCastException if that background is not a plain colour.
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    /** The action mode the list hands its listener; finishing it does nothing here. */
    static class FinishedMode extends ActionMode {
        public void setTitle(CharSequence title) { }
        public void setTitle(int resId) { }
        public void setSubtitle(CharSequence subtitle) { }
        public void setSubtitle(int resId) { }
        public void setCustomView(View view) { }
        public void invalidate() { }
        public void finish() { }
        public Menu getMenu() { return null; }
        public CharSequence getTitle() { return null; }
        public CharSequence getSubtitle() { return null; }
        public View getCustomView() { return null; }
        public MenuInflater getMenuInflater() { return null; }
    }
}
