package com.quaririo.ndk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The atlas shared by FindCity, FileWork and Searches: the countries in file order, their cities in
 * file order, the time-zone ids, and the current country and city. It is read once from the asset
 * "atlas.txt", whose lines are "country|city|region|latitude|longitude|zone id" with the
 * coordinates in arc-seconds, north and west positive.
 */
class Atlas {
    static final List<String> countries = new ArrayList<>();
    static final List<List<String[]>> cities = new ArrayList<>();
    static final List<String> zones = new ArrayList<>();
    static int currentCountry = -1;
    static String[] currentCity;

    static synchronized void open(Context context) {
        if (!countries.isEmpty()) return;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open("atlas.txt"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|");
                int country = countries.indexOf(f[0]);
                if (country < 0) {
                    countries.add(f[0]);
                    cities.add(new ArrayList<String[]>());
                    country = countries.size() - 1;
                }
                cities.get(country).add(f);
                if (!zones.contains(f[5])) zones.add(f[5]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read the atlas", e);
        }
    }

    static List<String[]> currentCities() {
        return currentCountry < 0 ? new ArrayList<String[]>() : cities.get(currentCountry);
    }
}
