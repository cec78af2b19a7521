/*
 * Robolectric tests for chart storage: a two-chart document saved to app storage must load back
 * with the same fields, and the bundled sample file must parse even when its stream yields one
 * byte per read. A save-as to a name holding a slash must fail without removing the saved file,
 * and the chart slots and recent-chart list kept in settings must survive a reload. The chart
 * helper builds every chart the tests store, and all tests write through the same Robolectric
 * application context.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaririo.chart.model.ChartData;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.types.ChartDocument;
import com.quaririo.chart.model.types.ChartItem;
import com.quaririo.chart.storage.ChartConverter;
import com.quaririo.chart.storage.ChartFiles;
import com.quaririo.settings.AppSettings;
import com.quaririo.settings.ChartPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Starts from ChartCalculationTest.greenwich(1990, 6, day, 8) and overrides name, coordinates,
     * city and a -8 offset, so charts differ only in the fields each test checks.
     */
    private static ChartInfo chart(String name, int day, double latitude, double longitude) {
        ChartInfo chart = ChartCalculationTest.greenwich(1990, 6, day, 8);
        chart.setName(name);
        chart.setLatitude(latitude);
        chart.setLongitude(longitude);
        chart.setCity("Perth");
        chart.setTimeZoneOffset(-8f);
        return chart;
    }

    @Test
    public void aChartFileReadsBackWithTheSameCharts() {
        ChartDocument doc = new ChartDocument();
        doc.initialize("Family", "My family");
        ChartInfo ann = chart("Ann Lee", 3, -31.95, -115.85);
        ann.setComments("born at home");
        doc.addItem(ChartConverter.fromChartModel(ann));
        doc.addItem(ChartConverter.fromChartModel(chart("Bob Lee", 9, -33.87, -151.2)));
        // The document is stored under the first argument given to initialize; loadChart finds it
        // by that name, while getHeader().getName() returns the second argument.
        ChartFiles.saveChart(context, doc);

        ChartDocument read = ChartFiles.loadChart(context, "Family");
        assertEquals("My family", read.getHeader().getName());
        assertEquals(2, read.getItems().size());
        // Items come back in the order they were added, so index 0 is Ann and index 1 is Bob.
        ChartInfo first = ChartConverter.toChartModel(read.getItems().get(0));
        assertEquals("Ann Lee", first.getName());
        assertEquals(ann.getDate(), first.getDate());
        // The 1e-4 tolerance allows for rounding of coordinates in the stored form; the offset
        // below is compared exactly.
        assertEquals(-31.95, first.getLatitude(), 1e-4);
        assertEquals(-115.85, first.getLongitude(), 1e-4);
        assertEquals(-8f, first.getTimeZoneOffset(), 0f);
        assertEquals("born at home", first.getComments());
        assertEquals("Bob Lee", ChartConverter.toChartModel(read.getItems().get(1)).getName());
    }

    @Test
    public void theSampleFileReadsItsPlacesFromAStreamThatGivesOneByteAtATime() throws Exception {
        // FilterInputStream.read(byte[]) calls the three-argument read, so every bulk read here
        // returns at most one byte; the parser must loop until it has each field whole, or it
        // would read short and misparse the places.
        InputStream slow = new FilterInputStream(context.getAssets().open("Sample.SFcht")) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        ChartItem item = ChartDocument.read(slow, false).getItems().get(0);
        ChartInfo first = ChartConverter.toChartModel(item);
        assertEquals("Adelaide", first.getCity());
        assertEquals(-34.92, first.getLatitude(), 0.01);
        assertEquals(-138.6, first.getLongitude(), 0.01);
        // A half-unit offset compared with zero tolerance shows fractional offsets are kept
        // exactly.
        assertEquals(-10.5f, first.getTimeZoneOffset(), 0f);
        // A record whose coordinate system was never set is still written whole.
        ChartData fresh = new ChartData();
        // Only subject and base subject are copied into the new record; the test passes if write
        // completes without throwing, and the written bytes are discarded.
        fresh.setSubject(item.getSource().getSubject());
        fresh.setBaseSubject(item.getSource().getBaseSubject());
        ChartData.write(new ByteArrayOutputStream(), fresh);
    }

    @Test
    public void aRenameThatCannotBeWrittenKeepsTheFile() {
        ChartDocument doc = new ChartDocument();
        doc.initialize("Family", "My family");
        ChartFiles.saveChart(context, doc);
        // The slash in the new name makes saveChartAs return false; the next assertion checks that
        // this failure left the earlier "Family" save in place.
        assertFalse(ChartFiles.saveChartAs(context, doc, "Family/2024", true));
        assertTrue(ChartFiles.chartExists(context, "Family"));
    }

    @Test
    public void slotsAndRecentChartsSurviveAReload() throws Exception {
        // Loads settings first so the setters below act on initialised state.
        AppSettings.load(context);
        AppSettings.setFirstChart(context, chart("Ann Lee", 3, -31.95, -115.85), false);
        ChartInfo second = chart("Bob Lee", 9, -33.87, -151.2);
        second.setBaseChart(chart("Base", 1, 10, 20));
        AppSettings.setSecondChart(context, second, false);
        AppSettings.setChartCount(context, 2, false);
        // Empties the in-memory recent list so only the two charts saved next are counted.
        ChartPreferences.getCharts(context).clear();
        ChartPreferences.saveChart(context, chart("Recent one", 4, 1, 2));
        ChartPreferences.saveChart(context, chart("Recent two", 5, 3, 4));

        // Reloads from storage; the reflection below then nulls the private static charts cache,
        // so getCharts must rebuild the list from storage instead of returning the objects already
        // in memory.
        AppSettings.load(context);
        Field cached = ChartPreferences.class.getDeclaredField("charts");
        cached.setAccessible(true);
        cached.set(null, null);

        assertEquals(2, AppSettings.getChartCount(context));
        assertEquals("Ann Lee", AppSettings.getFirstChart(context).getName());
        assertEquals("Bob Lee", AppSettings.getSecondChart(context).getName());
        assertEquals("Base", AppSettings.getSecondChart(context).getBaseChart().getName());
        // The first slot was stored without a base chart, and it must read back as null rather
        // than as an empty chart.
        assertNull(AppSettings.getFirstChart(context).getBaseChart());
        List<ChartInfo> recent = ChartPreferences.getCharts(context);
        assertEquals(2, recent.size());
        // The chart saved last comes first in the recent list, and its latitude of 3 shows the
        // whole record came back.
        assertEquals("Recent two", recent.get(0).getName());
        assertEquals(3, recent.get(0).getLatitude(), 1e-5);
    }
}
