/*
 * Opens the atlas through FileWork, then checks country lookup with FindCity and ChartUtils and
 * one city's region and coordinates. It also checks the zone names and offsets Searches gives for
 * that city in January and July.
 */
package com.quaririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaririo.chart.ChartUtils;
import com.quaririo.ndk.FileWork;
import com.quaririo.ndk.FindCity;
import com.quaririo.ndk.Searches;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

    @Test
    public void listsCountriesAndCitiesWithTheZoneInForce() {
        FileWork file = new FileWork();
        file.open(RuntimeEnvironment.getApplication());
        FindCity finder = new FindCity();
        assertTrue(finder.GetCountryCount() >= 5);
        // The lookup ignores case: a lowercase name gives the stored capitalised one.
        assertEquals("Australia", finder.GetCountryName(finder.SetCountryByNameA("australia")));
        assertEquals(-1, ChartUtils.findCountryIndex("Atlantis"));
        // A state name stands for Australia.
        assertEquals(finder.SetCountryByNameA("Australia"), ChartUtils.findCountryIndex("QLD"));

        int adelaide = -1;
        for (int i = 0; i < finder.GetCityCount(); i++) {
            if (file.getCityName(i).equals("Adelaide")) adelaide = i;
        }
        // The loop leaves the last city read as current, so Adelaide is read again before its
        // region and coordinates are asked for.
        file.getCityName(adelaide);
        assertEquals("South Australia", file.getRegion());
        // Coordinates come in seconds of arc, hence the division by 3600; the longitude is
        // negative for this city east of Greenwich.
        assertEquals(-34.92, file.GetLatitude() / 3600.0, 0.01);
        assertEquals(-138.6, file.GetLongitude() / 3600.0, 0.01);

        Searches searches = new Searches();
        short zone = (short) file.GetZonetable();
        short type = (short) file.GetTypeTable();
        // Noon on 15 January and 15 July 2020; offsets come back east negative, -10.5 and -9.5
        // hours.
        assertEquals("ACDT", searches.GetACSZone((short) 2020, (short) 1, (short) 15, (short) 12, (short) 0, zone, type, 0f));
        assertEquals(-10.5, searches.GetTZone(), 1e-9);
        assertEquals("ACST", searches.GetACSZone((short) 2020, (short) 7, (short) 15, (short) 12, (short) 0, zone, type, 0f));
        assertEquals(-9.5, searches.GetTZone(), 1e-9);
    }
}
