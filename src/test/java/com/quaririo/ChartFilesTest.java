/*
 * Robolectric tests of the chart-file screens. FragmentDialogActivity hosts ChartFilesFragment,
 * and the tests drive it by clicks and menu items, then check ChartFiles on disk and the
 * AppSettings slots. Loading and saving go through async tasks and fragment transactions, so setUp
 * makes AsyncTask work run inline, and waitFor polls a condition while draining the main looper.
 * The tests expect a file titled Sample holding three charts.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaririo.activity.FragmentDialogActivity;
import com.quaririo.activity.TabletActivity;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.charts.ChartsFragment;
import com.quaririo.charts.files.ChartFilesFragment;
import com.quaririo.charts.files.ChartInFileAdapter;
import com.quaririo.charts.files.ChartsListFromFileFragment;
import com.quaririo.charts.files.SaveToFileAdapter;
import com.quaririo.charts.files.SelectFromFileAdapter;
import com.quaririo.charts.files.rows.ChartFileAdapter;
import com.quaririo.charts.files.rows.ChartRowItem;
import com.quaririo.settings.AppSettings;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChartFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FragmentDialogActivity activity;
    private ActivityController<FragmentDialogActivity> controller;

    @Before
    public void setUp() {
        // Async tasks then run on the calling thread, so their results are ready once the looper
        // is idled.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        AppSettings.load(context);
        // Slot 1 is selected, so a chart opened from a file goes into the first slot, as the first
        // test reads back.
        AppSettings.setSelectedChart(1);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 tries 10 ms apart, about five seconds, idling the main looper each time. The
        // final call fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private ListView list() {
        return (ListView) pane().getView().findViewById(android.R.id.list);
    }

    private Fragment pane() {
        // Idling first lets pending fragment transactions finish, so the pane found is the current
        // one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.chart);
    }

    private void menu(int item) {
        Shadows.shadowOf(activity).clickMenuItem(item);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(int position, int textView) {
        // Builds a fresh row view from the adapter rather than reading one the list laid out.
        View row = list().getAdapter().getView(position, null, list());
        return ((TextView) row.findViewById(textView)).getText().toString();
    }

    private FragmentDialogActivity filesScreen() throws Exception {
        // fragment_type 1 with the fragment class picks the screen to host; the wait ends once the
        // file list's adapter is set.
        controller = Robolectric.buildActivity(FragmentDialogActivity.class, new Intent(context, FragmentDialogActivity.class)
                .putExtra("fragment_type", 1).putExtra("fragment_class", ChartFilesFragment.class)).setup();
        activity = controller.get();
        waitFor(() -> list().getAdapter() instanceof SelectFromFileAdapter);
        return activity;
    }

    private int rowOf(String title) {
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows of the files list are ChartDocuments; a title that is not found fails the test.
            if (((ChartDocument) adapter.getItem(i)).getTitle().equals(title)) return i;
        }
        throw new AssertionError(title + " is not listed");
    }

    private List<String> chartNames() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows of a file's chart list are ChartItems, named by their source subject.
            names.add(((ChartItem) adapter.getItem(i)).getSource().getSubject().getName());
        }
        return names;
    }

    @Test
    public void aFileOpensSortsAndGivesTheCurrentChart() throws Exception {
        filesScreen();
        // The row text joins the title and the chart count.
        assertEquals("Sample [3 Charts]", rowText(rowOf("Sample"), R.id.name_file));

        list().performItemClick(null, rowOf("Sample"), 0);
        waitFor(() -> pane() instanceof ChartsListFromFileFragment && list().getAdapter() instanceof ChartInFileAdapter);
        menu(R.id.action_sort_alphabetic);
        // Waits until the new order shows before comparing the whole list.
        waitFor(() -> list().getAdapter() instanceof ChartInFileAdapter && chartNames().get(0).equals("Alex Morgan"));
        assertEquals("[Alex Morgan, Jo Carter, Sam Baker]", chartNames().toString());
        menu(R.id.action_sort_date);
        waitFor(() -> list().getAdapter() instanceof ChartInFileAdapter && chartNames().get(1).equals("Alex Morgan"));
        assertEquals("[Sam Baker, Alex Morgan, Jo Carter]", chartNames().toString());
        // Last name first, as for a typed name.
        assertEquals("Carter, Jo", ((ChartItem) list().getAdapter().getItem(2)).getSource().getSubject().getFormattedName());

        // This is row 0 under date order, yet its chartFileIndex is 1, so the index is the chart's
        // position in the file, not its row on screen.
        list().performItemClick(null, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ChartInfo current = AppSettings.getFirstChart(context);
        assertEquals("Sam Baker", current.getName());
        assertEquals("Sample", current.chartFileName);
        assertEquals(1, current.chartFileIndex);
        // London: latitude first, then longitude (west positive).
        assertEquals(51.5, current.getLatitude(), 0.001);
        assertEquals(0.1167, current.getLongitude(), 0.001);
    }

    @Test
    public void deletingTwoChartsLeavesTheRestInTheFile() throws Exception {
        filesScreen();
        list().performItemClick(null, rowOf("Sample"), 0);
        waitFor(() -> pane() instanceof ChartsListFromFileFragment && list().getAdapter() instanceof ChartInFileAdapter);
        // Rows 0 and 1 are checked, and the delete action is sent as from the action mode.
        list().setItemChecked(0, true);
        list().setItemChecked(1, true);
        ((ChartsListFromFileFragment) pane()).onActionItemClicked(new ChartsPaneTest.FinishedMode(), new RoboMenuItem(R.id.action_delete));
        // Deletion counts as done when the reloaded file holds one chart; its header count must
        // match.
        waitFor(() -> {
            ChartDocument sample = ChartFiles.loadChart(context, "Sample");
            return sample != null && sample.getItems().size() == 1;
        });
        assertEquals(1, ChartFiles.loadChart(context, "Sample").getHeader().getCount());
    }

    @Test
    public void filesAreCreatedRenamedAndDeleted() throws Exception {
        filesScreen();
        menu(R.id.action_edit);
        // In edit mode the last row carries the create-new-file field.
        list().getAdapter().getView(list().getCount() - 1, null, list()).findViewById(R.id.field_create_new_file).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Saving with no name shows an error dialog instead of creating a file.
        menu(R.id.action_save);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_empty_file_name), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        ((EditText) activity.findViewById(R.id.edit_filename)).setText("Work");
        ((EditText) activity.findViewById(R.id.edit_description)).setText("Clients");
        menu(R.id.action_save);
        // The description typed is stored as the file header's name.
        assertEquals("Clients", ChartFiles.loadChart(context, "Work").getHeader().getName());

        // Back on the files list, two files show: Sample and the new one.
        waitFor(() -> pane() instanceof ChartFilesFragment && list().getAdapter() != null && list().getAdapter().getCount() == 2);
        menu(R.id.action_edit);
        list().getAdapter().getView(rowOf("Work"), null, list()).findViewById(R.id.show_info_file).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Turned, the details screen still shows the file.
        controller.recreate();
        activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Clients", ((EditText) activity.findViewById(R.id.edit_description)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_filename)).setText("Jobs");
        // Saving under a new name renames the file: the new title exists and the old one is gone.
        menu(R.id.action_save);
        assertTrue(ChartFiles.chartExists(context, "Jobs"));
        assertFalse(ChartFiles.chartExists(context, "Work"));

        waitFor(() -> pane() instanceof ChartFilesFragment && list().getAdapter() != null && list().getAdapter().getCount() == 2);
        menu(R.id.action_edit);
        // Deleting asks for confirmation; the dialog's positive button confirms it.
        list().getAdapter().getView(rowOf("Jobs"), null, list()).findViewById(R.id.delete_file_chart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChartFiles.chartExists(context, "Jobs"));
    }

    @Test
    public void searchFindsANameInEveryFileThatHoldsIt() throws Exception {
        filesScreen();
        // A second file holds a copy of the third chart in Sample, so a name in it is found in two
        // files.
        ChartDocument other = new ChartDocument();
        other.initialize("Other", "");
        other.addItem(ChartFiles.loadChart(context, "Sample").getItems().get(2));
        ChartFiles.saveChart(context, other);
        // The files screen is opened again so the new file is listed.
        filesScreen();
        menu(R.id.action_search);
        SearchView search = (SearchView) Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.action_search_expanded).getActionView();
        search.setQuery("carter", false);
        // Four rows for the two matches. Rows that are not ChartRowItems are skipped when
        // collecting file titles below.
        waitFor(() -> list().getAdapter() instanceof ChartFileAdapter && list().getAdapter().getCount() == 4);
        List<String> files = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            Object row = ((ChartFileAdapter) list().getAdapter()).getItemAt(i);
            if (row instanceof ChartRowItem) files.add(((ChartRowItem) row).file.getTitle());
        }
        assertTrue(files.contains("Sample") && files.contains("Other"));
    }

    @Test
    public void savingTheCurrentChartIntoAFileKeepsItsCharts() throws Exception {
        ChartInfo chart = ChartCalculationTest.greenwich(2000, 1, 1, 12);
        // Stored last name first, as a typed name would be.
        chart.setName("Dee, Kim");
        AppSettings.setFirstChart(context, chart, false);
        activity = ChartsPaneTest.host(ChartsFragment.class);
        // The save button of slot one opens the list of files to save into.
        activity.findViewById(R.id.save_button_one).performClick();
        waitFor(() -> list().getAdapter() instanceof SaveToFileAdapter);
        // Picking Sample and then saving appends the chart.
        list().performItemClick(list().getAdapter().getView(rowOf("Sample"), null, list()), rowOf("Sample"), 0);
        menu(R.id.action_save);

        ChartDocument sample = ChartFiles.loadChart(context, "Sample");
        // Three charts plus the new one, appended last at index 3.
        assertEquals(4, sample.getItems().size());
        assertEquals("Dee, Kim", sample.getItems().get(3).getSource().getSubject().getName());
        // Reloading from preferences shows that the slot chart was saved with its new file name
        // and index 3.
        AppSettings.load(context);
        assertEquals("Sample", AppSettings.getFirstChart(context).chartFileName);
        assertEquals(3, AppSettings.getFirstChart(context).chartFileIndex);
    }

    @Test
    public void aChartFileOpenedWithTheAppIsImported() throws Exception {
        ChartDocument doc = new ChartDocument();
        doc.initialize("Friends", "From a friend");
        doc.addItem(ChartConverter.fromChartModel(ChartCalculationTest.greenwich(2000, 1, 1, 12)));
        // Written to the cache with the SFcht extension, then offered to the app as a content URI
        // through its FileProvider authority.
        File file = new File(context.getCacheDir(), "Friends.SFcht");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ChartDocument.write(out, doc);
        }
        // Opening the activity with ACTION_VIEW on that URI imports the file under its title.
        Robolectric.buildActivity(TabletActivity.class, new Intent(Intent.ACTION_VIEW,
                FileProvider.getUriForFile(context, "com.cosmicapps.quaririo.files", file))).setup();
        waitFor(() -> ChartFiles.chartExists(context, "Friends"));
        filesScreen();
        // The imported file shows in the list with its one chart.
        assertEquals("Friends [1 Charts]", rowText(rowOf("Friends"), R.id.name_file));
    }
}
