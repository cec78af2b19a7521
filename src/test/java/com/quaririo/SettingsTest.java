/*
 * Robolectric tests that open the settings screen in FragmentDialogActivity (extra fragment_type
 * 3), move to a page by picking a row of its list, then press views and menu items. They check the
 * results in the SettingsStore singleton, in stored files and in what AppSettings.load reads back.
 * setUp fixes a common start: house system 5, zodiac 0, five displayed points and one chart cast
 * at Greenwich, noon 1 January 2000. Every helper that acts on the screen idles the main looper
 * afterwards, so posted work and fragment changes are done before the next line checks them.
 * Several tests end by putting changed settings back and saving them.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.SettingsStore;
import com.quaririo.settings.aspects.ChartConfigProvider;
import com.quaririo.settings.points.AspectedPointsAdapter;
import com.quaririo.settings.points.DraggablePointsAdapter;
import com.cosmicapps.quaririo.R;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same instance the screens write to, so tests read their results here without going
     * through the views.
     */
    private final SettingsStore settings = SettingsStore.getInstance();
    private FragmentDialogActivity activity;
    /**
     * Kept so the aspect test can recreate the activity as on a rotation; the activity field must
     * then be read again from it.
     */
    private ActivityController<FragmentDialogActivity> controller;

    /** Forgets the aspect set cached by an earlier test, whose files are gone. */
    @Before
    @After
    public void forgetAspectSet() throws Exception {
        // Both fields are static, so set(null, null) works with no receiver. getDeclaredField
        // throws NoSuchFieldException, failing the test, if either name is not a field declared on
        // ChartConfigProvider itself.
        for (String name : new String[]{"prefs", "cachedSet"}) {
            Field field = ChartConfigProvider.class.getDeclaredField(name);
            // Lets the write succeed whatever the field's access modifier.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() {
        // The background part of each AsyncTask runs at once on the calling thread; what it posts
        // back reaches the screen when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Stored settings are loaded first; the setters below then override the parts each test
        // relies on.
        AppSettings.load(context);
        settings.setHouseSystem(null, 5);
        settings.setZodiac(null, 0);
        settings.setDisplayedPoints(null, new ArrayList<>(Arrays.asList("The Moon", "The Sun", "Mercury", "Venus", "Mars")));
        AppSettings.setSelectedChart(1);
        // Chart 1 is cast at Greenwich, noon 1 January 2000; the degree figures and aspect
        // comments in the tests below rely on these positions.
        AppSettings.setFirstChart(context, ChartCalculationTest.greenwich(2000, 1, 1, 12), false);
        AppSettings.setChartCount(context, 1, false);
        // setup() takes the activity through create, start and resume, and the extra makes it open
        // the settings list.
        controller = Robolectric.buildActivity(FragmentDialogActivity.class,
                new Intent(context, FragmentDialogActivity.class).putExtra("fragment_type", 3)).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Robolectric's paused main looper runs nothing by itself, so each action must be followed by
     * this. It runs the posted work of clicks, fragment transactions and the results of background
     * tasks.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so a pending fragment replacement has committed; the page returned is whatever
     * fragment now fills R.id.chart.
     */
    private Fragment pane() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.chart);
    }

    private ListView list() {
        return (ListView) pane().getView().findViewById(android.R.id.list);
    }

    /**
     * Builds a fresh row view from the adapter rather than taking a child of the list, so a row
     * can be picked even when it has not been laid out; the position also serves as the id.
     */
    private void pick(int position) {
        ListView list = list();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The shadow hands the item to the activity's options-item handling, as a tap in the action
     * bar or menu would.
     */
    private void menu(int id) {
        Shadows.shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /**
     * popBackStack only queues the pop, so the idle is needed before the previous page is back.
     */
    private void back() {
        activity.getSupportFragmentManager().popBackStack();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each text of the row shows, on one line. */
    private static void showsOnOneLine(View row) {
        // Only TextViews with text are checked: each must be laid out (width above zero) and take
        // exactly one line. Groups are walked recursively, and other views are skipped.
        if (row instanceof TextView && ((TextView) row).length() > 0) {
            assertTrue(row.getWidth() > 0);
            assertEquals(1, ((TextView) row).getLineCount());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) showsOnOneLine(((ViewGroup) row).getChildAt(i));
        }
    }

    private boolean upShown() {
        // True while the action bar shows the Up arrow, that is while the DISPLAY_HOME_AS_UP bit
        // is set.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private double sun() {
        // Unboxing throws NullPointerException if no longitude is stored for the Sun.
        return settings.getLongitudes().get("The Sun");
    }

    @Test
    public void chartCalculationChoicesAreShownStoredKeptAndUsed() {
        // Row 4 of the settings list opens the chart calculation page.
        pick(4);
        double tropicalSun = sun();
        // Cloned so the later comparison is made against the cusps computed under house system 5.
        double[] placidus = settings.getCuspDegrees().clone();
        click(R.id.house_system_selected);
        pick(0);
        assertEquals("Campanus", text(R.id.text_house_system_selected));
        // Element 2 of the cusps must move by more than a degree, proving that the new system
        // reached the calculation and not just the label.
        assertTrue(Math.abs(ChartUtils.wrapSignedDegrees(settings.getCuspDegrees()[2] - placidus[2])) > 1);
        click(R.id.zodiac_selected);
        pick(2);
        assertEquals("Lahiri", text(R.id.text_zodiac_selected));
        // The Lahiri choice takes the sidereal offset off the Sun: 23.86 degrees for this date,
        // give or take 0.02.
        assertEquals(tropicalSun - 23.86, sun(), 0.02);
        // Choosing the mean node stores isTrueNode as false.
        click(R.id.type_is_mean);
        assertFalse(settings.isTrueNode());
        click(R.id.progressions_selected);
        pick(2);
        assertEquals("Naibod in Longitude", text(R.id.text_progressions_selected));
        // Each of the three rows, showing its new label, must fit on one line.
        for (int row : new int[] {R.id.zodiac_selected, R.id.house_system_selected, R.id.progressions_selected}) {
            showsOnOneLine(activity.findViewById(row));
        }

        // These changes are made in memory only. load then reads back the stored values, so the
        // asserts prove that each click was saved when it was made. List positions map to stored
        // values per row: house position 0 gives 1, while zodiac position 2 and progression
        // position 2 each give 2.
        settings.setHouseSystem(null, 5);
        settings.setZodiac(null, 0);
        settings.setTrueNode(null, true);
        settings.setSolarArcMode(null, 0);
        AppSettings.load(context);
        assertEquals(1, settings.getHouseSystem());
        assertEquals(2, settings.getZodiac());
        assertFalse(settings.isTrueNode());
        assertEquals(2, settings.getSolarArcMode());
        // Puts back in memory the values the other tests start from; setUp resets the house system
        // and zodiac again.
        settings.setZodiac(null, 0);
        settings.setTrueNode(null, true);
        settings.setSolarArcMode(null, 0);
    }

    @Test
    public void aspectSetsAreChosenAndEdited() {
        // Row 2 opens the aspect set page. Its rows follow getAspectFileNames, so indexOf gives
        // the row of each file, and the pick makes that file the set ChartConfigProvider reports.
        pick(2);
        pick(Arrays.asList(settings.getAspectFileNames()).indexOf("Tight.asp"));
        assertEquals("Tight.asp", ChartConfigProvider.getAspectSetName(context));
        pick(Arrays.asList(settings.getAspectFileNames()).indexOf("Standard.asp"));

        // The Sun and Moon are 57 degrees apart: a sextile, until the sextile is switched off.
        assertEquals(5, ((ChartDrawOptions) settings.getAspectList().get(5)).getAspectId());
        // The aspect list is a 5 by 5 grid over the five displayed points, at index 5 times row
        // plus column. Entry 5 is row 1, column 0, the Sun with the Moon; entry 10 below is
        // Mercury with the Moon. In edit mode, a pick opens a set for editing instead of choosing
        // it.
        menu(R.id.action_edit);
        pick(Arrays.asList(settings.getAspectFileNames()).indexOf("Standard.asp"));
        // The texts of the editor's first row must fit on one line.
        showsOnOneLine(list().getChildAt(0).findViewById(R.id.man));
        // Row 4 of the editor holds the sextile, and its button switches the sextile off.
        View sextile = list().getAdapter().getView(4, null, list());
        sextile.findViewById(R.id.chevrone_btn).performClick();
        idle();
        // Editing writes the set to a file named Standard.asp1 in the app's files directory.
        assertTrue(new File(context.getFilesDir(), "Standard.asp1").exists());
        assertFalse(settings.getAspectList().get(5).isShown());

        // The Moon and Mercury are 48.6 degrees apart: a semisquare only once its luminary orb
        // is widened past 3.6 degrees.
        assertFalse(settings.getAspectList().get(10).isShown());
        // The button in row 5 opens the orb screen for the aspect checked below as entry 10.
        list().getAdapter().getView(5, null, list()).findViewById(R.id.applying_luminary).performClick();
        idle();
        // Turned, the orb screen still edits the same orb.
        controller.recreate();
        // recreate builds a new activity instance, so the field must be fetched again and the
        // looper idled before its views are used.
        activity = controller.get();
        idle();
        ((SeekBar) activity.findViewById(R.id.seek)).setProgress(16);
        // Progress 16 must widen the orb past the 3.6 degrees the semisquare needs. The degrees
        // label must also span the same width as the seek bar.
        assertEquals(activity.findViewById(R.id.degrees).getWidth(), activity.findViewById(R.id.seek).getWidth());
        // Up shows on the orb screen; pressing it leaves that screen, and the Up arrow goes.
        assertTrue(upShown());
        menu(android.R.id.home);
        assertFalse(upShown());
        // Once the orb screen has been left, entry 10 is shown and holds aspect id 6.
        assertTrue(settings.getAspectList().get(10).isShown());
        assertEquals(6, settings.getAspectList().get(10).getAspectId());
    }

    @Test
    public void displayedPointsAreToggledAndReorderedByADrop() {
        // The Earth, chosen before the page left it out, is dropped at the first tap.
        List<String> withEarth = new ArrayList<>(settings.getDisplayedPoints());
        withEarth.add("The Earth");
        settings.setDisplayedPoints(null, withEarth);
        // Row 0 opens the displayed points page, where a pick toggles a point; Jupiter's row is
        // found through getPointOrder.
        pick(0);
        pick(settings.getPointOrder().indexOf("Jupiter"));
        assertTrue(settings.getDisplayedPoints().contains("Jupiter"));
        assertFalse(settings.getDisplayedPoints().contains("The Earth"));
        // Edit mode turns the list into a DragSortListView whose adapter moves rows on a drop.
        menu(R.id.action_edit);
        // The page leaves the Earth out, so it is removed here to make the indices of before match
        // the rows being dragged.
        List<String> before = new ArrayList<>(settings.getPointOrder());
        before.remove("The Earth");
        ((DraggablePointsAdapter) ((DragSortListView) pane().getView().findViewById(android.R.id.list)).getInputAdapter()).drop(0, 2);
        // drop(0, 2) moved the first row to position 2, and done stores the order. For example, A,
        // B, C becomes B, C, A, so item 0 of before ends at 2 and item 1 at 0.
        menu(R.id.action_done);
        assertEquals(before.get(0), settings.getPointOrder().get(2));
        assertEquals(before.get(1), settings.getPointOrder().get(0));
        // The displayed points follow the new order.
        assertTrue(settings.getDisplayedPoints().indexOf(before.get(1)) < settings.getDisplayedPoints().indexOf(before.get(0)));
        // Reloading proves the new order was saved, not only held in memory.
        AppSettings.load(context);
        assertEquals(before.get(0), settings.getPointOrder().get(2));
    }

    @Test
    public void aspectedPointsAreToggledAndStored() {
        // Row 1 opens the aspected points page; the loop finds the row whose item is Mars.
        pick(1);
        int mars = 0;
        while (!"Mars".equals(list().getAdapter().getItem(mars))) mars++;
        // The texts of the first row fit on one line.
        showsOnOneLine(list().getChildAt(0));
        // A chosen point's name is drawn in bold letters.
        TextView name = (TextView) list().getAdapter().getView(mars, null, list()).findViewById(R.id.aspect_name);
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        // Mars starts among the chosen points, so some of its aspects are shown.
        assertTrue(marsAspects() > 0);
        // A pick toggles Mars off and stores the change, as loadSelectedAspects reads back.
        pick(mars);
        assertFalse(AspectedPointsAdapter.loadSelectedAspects(context).contains("Mars"));
        // Mars (the fifth point) takes no aspects now.
        assertEquals(0, marsAspects());
        // A second pick turns Mars back on.
        pick(mars);
        assertTrue(AspectedPointsAdapter.loadSelectedAspects(context).contains("Mars"));
    }

    /**
     * Counts the shown entries of the 5 by 5 aspect grid whose row (i / 5) or column (i % 5) is 4,
     * the place of Mars among the five points; null entries are skipped. For example, i = 14 is
     * Mercury (row 2) with Mars (column 4), and i = 22 is Mars with Mercury; i = 24 is counted
     * once.
     */
    private int marsAspects() {
        int shown = 0;
        for (int i = 0; i < 25; i++) {
            ChartDrawOptions aspect = settings.getAspectList().get(i);
            if ((i / 5 == 4 || i % 5 == 4) && aspect != null && aspect.isShown()) shown++;
        }
        return shown;
    }

    @Test
    public void theHomeLocationIsKept() {
        // Row 5 opens the home location page. Only a country and a place are typed, yet a latitude
        // results below.
        pick(5);
        ((EditText) activity.findViewById(R.id.edit_country)).setText("Japan");
        ((EditText) activity.findViewById(R.id.edit_place)).setText("Tokyo");
        // Going Up and then finishing the activity lets the page save what was typed; the idle
        // runs the finish.
        menu(android.R.id.home);
        activity.finish();
        idle();
        assertEquals("Tokyo", settings.getCity());
        // Changed in memory only. load brings Tokyo back, proving it was stored, along with the
        // latitude 35.68 found for it.
        settings.setCity("Adelaide");
        AppSettings.load(context);
        assertEquals("Tokyo", settings.getCity());
        assertEquals(35.68, settings.getLatitude(), 0.01);
        // Puts back the starting home place and saves it.
        settings.setCity("Adelaide");
        settings.setCountry("Australia");
        settings.setLatitude(-34.9167);
        settings.setLongitude(-138.583);
        AppSettings.save(context);
    }

    @Test
    public void exportSharesTheChosenFilesAndImportAddsAFile() throws Exception {
        // Row 6 opens the export page. Sending with no file chosen shows an alert with the
        // no-selection message.
        pick(6);
        menu(R.id.action_send);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.export_by_email_no_selection_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.dismiss();

        // Choosing row 0 and sending starts a chooser that wraps an ACTION_SEND_MULTIPLE intent.
        // Its single stream is a content Uri under the app's files authority, naming Sample.SFcht.
        pick(0);
        menu(R.id.action_send);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals("com.cosmicapps.quaririo.files", files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith("Sample.SFcht"));

        // Back on the settings list, a document holding one chart, named Imported, is written to
        // the cache directory as the file to import.
        back();
        ChartDocument doc = new ChartDocument();
        doc.initialize("Imported", "");
        doc.addItem(ChartConverter.fromChartModel(ChartCalculationTest.greenwich(2000, 1, 1, 12)));
        File file = new File(context.getCacheDir(), "Imported.SFcht");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ChartDocument.write(out, doc);
        }
        // Row 7 starts an import, which asks for a file with ACTION_GET_CONTENT; the file's Uri is
        // fed back as an OK result.
        pick(7);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Checks every 10 ms, for up to 500 rounds (5 seconds), until the imported chart exists.
        for (int i = 0; i < 500 && !ChartFiles.chartExists(context, "Imported"); i++) {
            Thread.sleep(10);
        }
        assertTrue(ChartFiles.chartExists(context, "Imported"));
    }

    @Test
    public void wheelDisplayChoicesAreStoredAndShown() {
        // Row 3 opens the wheel display page.
        pick(3);
        boolean lines = settings.isShowAspectLines();
        // The aspect lines switch flips whatever value it started from.
        click(R.id.on_off_aspect_lines);
        assertEquals(!lines, settings.isShowAspectLines());
        // Dark display turns the dark background on and shows the select_is_dark row.
        click(R.id.dark_display);
        assertTrue(settings.isDarkBackground());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select_is_dark).getVisibility());
        // In each palette list, the picked position becomes the stored index: position 1 is
        // Esoteric.cpt and position 5 is Rainbow.csg, as load confirms below.
        click(R.id.planet_color_selected);
        pick(1);
        assertEquals("Esoteric.cpt", text(R.id.text_planet_color_selected));
        click(R.id.sign_color_selected);
        pick(5);
        assertEquals("Rainbow.csg", text(R.id.text_sign_color_selected));
        // The palettes are loaded from their files: Esoteric's colours differ from point to point.
        assertTrue(!settings.getPlanetColors().get(0).equals(settings.getPlanetColors().get(5)));
        assertEquals(13, settings.getSignColors().size());
        // Bi-wheel position 1 is BiEuro.wh2.
        click(R.id.bi_wheel_selected);
        pick(1);
        assertEquals("BiEuro.wh2", text(R.id.text_bi_wheel_selected));
        // All four rows, the uni-wheel row included, must fit on one line.
        for (int row : new int[] {R.id.planet_color_selected, R.id.sign_color_selected, R.id.uni_wheel_selected, R.id.bi_wheel_selected}) {
            showsOnOneLine(activity.findViewById(row));
        }

        // Changed in memory only, so load brings back planet palette 1, sign palette 5 and the
        // dark background, as the clicks stored them.
        settings.setPlanetPalette(null, 4);
        settings.setDarkBackground(null, false);
        AppSettings.load(context);
        assertEquals(1, settings.getPlanetPalette());
        assertEquals(5, settings.getSignPalette());
        assertTrue(settings.isDarkBackground());
        // Puts back the starting values and saves them.
        settings.setDarkBackground(null, false);
        settings.setShowAspectLines(null, lines);
        settings.setPlanetPalette(null, 4);
        settings.setSignPalette(null, 1);
        settings.setBiWheel(null, 0);
        AppSettings.save(context);
    }
}
