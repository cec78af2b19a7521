package com.quaririo.ndk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Opens the atlas and reads the current city of the current country.
 */
public class FileWork {

    public void init(Activity activity) {
        open(activity);
    }

    public void open(Context context) {
        Atlas.open(context);
    }

    /**
     * Selects city index of the current country and returns its name. An index that the country
     * has no city for selects no place: an empty name, no coordinates and no zone.
     */
    public String getCityName(int index) {
        List<String[]> cities = Atlas.currentCities();
        Atlas.currentCity = index >= 0 && index < cities.size() ? cities.get(index)
                : new String[] {"", "", "", "0", "0", ""};
        return Atlas.currentCity[1];
    }

    public String getRegion() {
        return Atlas.currentCity[2];
    }

    public int GetLatitude() {
        return Integer.parseInt(Atlas.currentCity[3]);
    }

    public int GetLongitude() {
        return Integer.parseInt(Atlas.currentCity[4]);
    }

    /**
     * The index of the current city's zone in the atlas's zone list.
     */
    public int GetZonetable() {
        return Atlas.zones.indexOf(Atlas.currentCity[5]);
    }

    /**
     * The atlas has one time type: the zone's own rules, standard and daylight time.
     */
    public int GetTypeTable() {
        return 0;
    }
}
