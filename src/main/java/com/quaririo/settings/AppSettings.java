/*
 * Keeps the two chart slots, the slot count and the selected slot in static fields, and moves them
 * and SettingsStore's saved fields to and from SharedPreferences. The chart and count getters and
 * setters go through ensureLoaded, which runs load once, guarded by SettingsStore's loaded flag,
 * so the first access fills both the slots and SettingsStore. A setter replaces one field, then
 * saveChanged writes everything with save and, when asked, has SettingsStore reload. save and load
 * pair each SettingsStore field with one preference key, so a key changed in one must change in
 * the other.
 */
package com.quaririo.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaririo.chart.model.ChartInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The two chart slots (1 and 2), how many of them are shown, and the saved SettingsStore fields.
 * Each slot chart is kept with ChartInfo.save/load in a preferences file of its own, its base chart
 * in another. The getters load everything once and then hand out the live objects.
 */
public class AppSettings {
    private static final String PREFS = "app_settings";

    /**
     * Null until load has run; load assigns both slots.
     */
    private static ChartInfo firstChart;
    private static ChartInfo secondChart;
    /**
     * Stays 1 until load reads chart_count, which itself falls back to 1 when never saved.
     */
    private static int chartCount = 1;
    /**
     * Kept only in memory: save does not write it and load does not read it.
     */
    private static int selectedChart = 1;

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Loads the slots and the settings once, at the first use.
     */
    public static void ensureLoaded(Context context) {
        // The flag lives in SettingsStore, and a direct call to load, as the tests make, does not
        // set it; only this path marks it.
        if (!SettingsStore.isLoaded()) {
            load(context);
            SettingsStore.markLoaded();
        }
    }

    public static ChartInfo getFirstChart(Context context) {
        ensureLoaded(context);
        return firstChart;
    }

    public static ChartInfo getSecondChart(Context context) {
        ensureLoaded(context);
        return secondChart;
    }

    /**
     * The chart of the selected slot.
     */
    public static ChartInfo getCurrentChart(Context context) {
        // Any slot value other than 1 picks slot 2.
        return selectedChart == 1 ? getFirstChart(context) : getSecondChart(context);
    }

    public static void setCurrentChart(Context context, ChartInfo chart, boolean notify) {
        if (selectedChart == 1) setFirstChart(context, chart, notify);
        else setSecondChart(context, chart, notify);
    }

    /**
     * The selected slot, 1 or 2.
     */
    public static int getSelectedChart() {
        return selectedChart;
    }

    public static void setSelectedChart(int slot) {
        selectedChart = slot;
    }

    public static int getChartCount(Context context) {
        ensureLoaded(context);
        return chartCount;
    }

    /**
     * With notify the charts are recalculated and the settings listeners told.
     */
    public static void setFirstChart(Context context, ChartInfo chart, boolean notify) {
        ensureLoaded(context);
        firstChart = chart;
        saveChanged(context, notify);
    }

    public static void setSecondChart(Context context, ChartInfo chart, boolean notify) {
        ensureLoaded(context);
        secondChart = chart;
        saveChanged(context, notify);
    }

    public static void setChartCount(Context context, int count, boolean notify) {
        ensureLoaded(context);
        chartCount = count;
        saveChanged(context, notify);
    }

    private static void saveChanged(Context context, boolean notify) {
        // Writes every slot and setting, not only the one just changed.
        save(context);
        if (notify) SettingsStore.getInstance().reloadSettings(context);
    }

    public static void save(Context context) {
        // Loads first if needed, so both slot charts exist before their save is called.
        ensureLoaded(context);
        // Each slot uses two files, the chart's own and its base chart's, named as in load.
        firstChart.save(prefs(context, "chart_one"), prefs(context, "chart_one_base"));
        secondChart.save(prefs(context, "chart_two"), prefs(context, "chart_two_base"));
        SettingsStore s = SettingsStore.getInstance();
        // Latitude, longitude and the offset are stored as floats, so these doubles keep only
        // about seven significant digits across a save and load. apply merges these keys into the
        // existing file, so keys not written here keep their stored values.
        SharedPreferences.Editor e = prefs(context, PREFS).edit()
                .putInt("chart_count", chartCount)
                .putString("country", s.getCountry())
                .putString("city", s.getCity())
                .putFloat("latitude", (float) s.getLatitude())
                .putFloat("longitude", (float) s.getLongitude())
                .putString("time_zone_name", s.getTimeZoneName())
                .putFloat("time_zone", s.getTimeZoneOffset())
                .putBoolean("show_grid", s.isFixedPartOfFortune())
                .putInt("line_width", s.getHouseSystem())
                .putBoolean("show_fixed_stars", s.isTrueBlackMoon())
                .putBoolean("show_parts", s.isTrueNode())
                .putInt("display_mode", s.getZodiac())
                .putBoolean("show_aspects", s.isTopocentric())
                .putInt("solar_arc_mode", s.getSolarArcMode())
                .putBoolean("show_transits", s.isProportionalHouses())
                .putBoolean("show_progressions", s.isShowAspectLines())
                .putBoolean("show_midpoints", s.isShowAspectGlyphs())
                .putBoolean("show_secondary", s.isDarkBackground())
                .putInt("wheel_style", s.getPlanetPalette())
                .putInt("aspect_style", s.getSignPalette())
                .putInt("point_style", s.getUniWheel())
                .putInt("house_style", s.getBiWheel());
        // A null list skips its key, and the value saved earlier stays, since the editor is not
        // cleared.
        if (s.getDisplayedPoints() != null) e.putString("extra_names", TextUtils.join("|", s.getDisplayedPoints()));
        if (s.getPointOrder() != null) e.putString("string_list", TextUtils.join("|", s.getPointOrder()));
        e.apply();
    }

    /**
     * Reads the slots and the SettingsStore fields back; what was never saved keeps its default.
     */
    public static void load(Context context) {
        firstChart = ChartInfo.load(prefs(context, "chart_one"), prefs(context, "chart_one_base"));
        secondChart = ChartInfo.load(prefs(context, "chart_two"), prefs(context, "chart_two_base"));
        SharedPreferences p = prefs(context, PREFS);
        chartCount = p.getInt("chart_count", 1);
        SettingsStore s = SettingsStore.getInstance();
        s.setCountry(p.getString("country", s.getCountry()));
        s.setCity(p.getString("city", s.getCity()));
        s.setLatitude(p.getFloat("latitude", (float) s.getLatitude()));
        s.setLongitude(p.getFloat("longitude", (float) s.getLongitude()));
        s.setTimeZoneName(p.getString("time_zone_name", s.getTimeZoneName()));
        s.setTimeZoneOffset(p.getFloat("time_zone", s.getTimeZoneOffset()));
        s.setFixedPartOfFortune(null, p.getBoolean("show_grid", s.isFixedPartOfFortune()));
        s.setHouseSystem(null, p.getInt("line_width", s.getHouseSystem()));
        s.setTrueBlackMoon(null, p.getBoolean("show_fixed_stars", s.isTrueBlackMoon()));
        s.setTrueNode(null, p.getBoolean("show_parts", s.isTrueNode()));
        s.setZodiac(null, p.getInt("display_mode", s.getZodiac()));
        s.setTopocentric(null, p.getBoolean("show_aspects", s.isTopocentric()));
        s.setSolarArcMode(null, p.getInt("solar_arc_mode", s.getSolarArcMode()));
        s.setProportionalHouses(null, p.getBoolean("show_transits", s.isProportionalHouses()));
        s.setShowAspectLines(null, p.getBoolean("show_progressions", s.isShowAspectLines()));
        s.setShowAspectGlyphs(null, p.getBoolean("show_midpoints", s.isShowAspectGlyphs()));
        s.setDarkBackground(null, p.getBoolean("show_secondary", s.isDarkBackground()));
        s.setPlanetPalette(null, p.getInt("wheel_style", s.getPlanetPalette()));
        s.setSignPalette(null, p.getInt("aspect_style", s.getSignPalette()));
        s.setUniWheel(null, p.getInt("point_style", s.getUniWheel()));
        s.setBiWheel(null, p.getInt("house_style", s.getBiWheel()));
        // Displayed points are always set: with no saved list they become the basic points, joined
        // and split again into a fresh list.
        s.setDisplayedPoints(null, split(p.getString("extra_names", TextUtils.join("|", s.getBasicPoints()))));
        // The point order is only replaced when a value was saved; otherwise SettingsStore keeps
        // its own.
        if (p.contains("string_list")) s.setPointOrder(null, split(p.getString("string_list", "")));
    }

    private static ArrayList<String> split(String joined) {
        // split on an empty string yields one empty element, so that case is handled first and an
        // empty saved list comes back empty, not as [""]. The pipe is escaped because split takes
        // a regex; "a|b" gives [a, b].
        return joined.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split("\\|")));
    }
}
