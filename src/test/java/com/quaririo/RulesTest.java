/*
 * Each test calls a static utility directly with a small hand-made input and compares the result
 * with a literal; only the aspect-set and palette tests touch files, which they write into the
 * app's files directory first.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.quaririo.chart.ChartUtils;
import com.quaririo.chart.ListUtils;
import com.quaririo.chart.calculation.AspectSetLoader;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.location.City;
import com.quaririo.location.CityFinder;
import com.quaririo.utils.timezone.ChartInfoFormatter;
import com.quaririo.utils.timezone.TimezoneUpdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Searches, time-zone text, coordinates, aspect-set files and palettes, each at a case that once
 * gave a wrong result.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static City city(String name) {
        City city = new City();
        city.setName(name);
        return city;
    }

    @Test
    public void searchesFindTheFirstEntryToo() {
        List<String> countries = Arrays.asList("Australia", "France", "Japan");
        // Lower-case australia still finds index 0, so the comparison ignores case even at the
        // list's first entry.
        assertEquals(0, ListUtils.binarySearchIgnoreCase(countries, "australia"));
        assertEquals(2, ListUtils.binarySearchIgnoreCase(countries, "Japan"));
        // A typed name finds the first city as a sub-place: "Acton (North)" for "Acton".
        List<City> cities = Arrays.asList(city("Acton (North)"), city("Berry"), city("Cobar"));
        assertEquals("Acton (North)", CityFinder.findCity(cities, "Acton", -1, 0, 0).getName());
    }

    @Test
    public void timeZoneTextRoundTrips() {
        ChartInfo chart = new ChartInfo();
        chart.setTimeZoneName("ACST");
        chart.setTimeZoneOffset(-9.5f);
        // Stored offsets carry the opposite sign of the displayed one: -9.5 prints as +9:30, and
        // EST -5 is read back as 5.
        assertEquals("ACST +9:30", ChartInfoFormatter.format(chart));
        TimezoneUpdater.update("EST -5", chart);
        assertEquals("EST", chart.getTimeZoneName());
        assertEquals(5f, chart.getTimeZoneOffset(), 0f);
        // Formatting and then re-reading must leave the offset unchanged, so the printed sign and
        // the parsed sign agree.
        TimezoneUpdater.update(ChartInfoFormatter.format(chart), chart);
        assertEquals(5f, chart.getTimeZoneOffset(), 0f);
    }

    @Test
    public void southernLatitudesPrintAndParseSouth() {
        assertEquals("00\u00b0S01'", ChartUtils.formatLatitudeDm(-0.03));
        // 0.03 degrees is 1.8 arc minutes yet prints as 01, so minutes are cut rather than
        // rounded; 0.87 degrees is 52.2 minutes, printed as 52.
        assertEquals("33\u00b0S52'", ChartUtils.formatLatitudeDm(-33.87));
        // Typed with a minus sign instead of a letter, the minutes count southward too.
        assertEquals(-33.8667, ChartUtils.parseCoordinate("-33 52"), 1e-4);
    }

    @Test
    public void anEditedAspectSetKeepsItsOrbRatios() throws Exception {
        File standard = new File(context.getFilesDir(), "Standard.asp");
        try (FileOutputStream out = new FileOutputStream(standard)) {
            // The bundled set is read from the source tree and copied into the files directory, so
            // the loader can open it by path.
            out.write(java.nio.file.Files.readAllBytes(new File("src/main/assets/Standard.asp").toPath()));
        }
        ChartData2 set = AspectSetLoader.load(standard.getPath());
        set.getValues().getValues()[3] = 1.5f;
        ChartUtils.writeAspectSetFile(context, set, "Edited.asp1");
        ChartData2 edited = AspectSetLoader.load(new File(context.getFilesDir(), "Edited.asp1").getPath());
        // After the write and reload, the edited entry reads 1.5, and an entry the test leaves
        // alone is expected to read 1.0.
        assertEquals(1.5f, edited.getValues().getValues()[3], 0f);
        assertEquals(1.0f, edited.getValues().getValues()[35], 0f);
    }

    @Test
    public void aPaletteFileGivesEveryColour() throws Exception {
        File palette = new File(context.getFilesDir(), "Test.csg");
        try (FileOutputStream out = new FileOutputStream(palette)) {
            // Each colour takes four bytes; entry i starts with i times 10, so entry 12 writes
            // 120, 0, 255, 0.
            for (int i = 0; i < 13; i++) out.write(new byte[]{(byte) (i * 10), 0, (byte) 255, 0});
        }
        List<Integer> colors = ChartUtils.readColorsFromFile(palette.getPath(), 13);
        // The expected colour takes the first three bytes of the last entry as red, green and
        // blue.
        assertEquals(Color.rgb(120, 0, 255), (int) colors.get(12));
    }
}
