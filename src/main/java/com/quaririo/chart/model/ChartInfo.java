/*
 * Holds the settings of a chart the app is editing or displaying, and persists them to Android
 * SharedPreferences under fixed string keys. load() and save() use the same keys and defaults.
 * Enum fields are stored as ordinals, so reordering or inserting enum constants changes what
 * previously saved numbers mean. An optional base chart is stored in a second preferences file,
 * one level deep only. equals() and hashCode() identify a chart by its file name and index when it
 * has one, otherwise by instance.
 */
package com.quaririo.chart.model;

import android.content.SharedPreferences;
import android.util.Log;

import com.quaririo.chart.calc.coords.CoordType;
import com.quaririo.chart.model.types.CalculationMethod;
import com.quaririo.chart.model.types.ProgressionAngle;

import java.util.Date;
import java.util.Locale;

public class ChartInfo {
    /**
     * Types of charts
     */
    public enum ChartType {
        /**
         * save() stores ordinal(), so the order of these constants is part of the saved format.
         * Adding a constant anywhere but the end changes how existing saved charts load.
         */
        Natal,
        SolarReturn,
        CompositeMidpoints,
        RelationshipDavison,
        DirectedSolarArc,
        SecProg,
        Event,
        Transits
    }

    // Defaults
    private static final ChartInfo.ChartType DEFAULT_CHART_TYPE = ChartInfo.ChartType.Natal;
    private static final CoordType DEFAULT_COORD_TYPE = CoordType.Geocentric;
    private static final ProgressionAngle DEFAULT_PROG_ANG_METHOD = ProgressionAngle.PROG_ANG_NAIBOD_LONG;
    private static final CalculationMethod DEFAULT_CHART_METHOD = CalculationMethod.CM_UNKNOWN;

    // Instance variables
    protected Date date = new Date();
    protected String name = "Transits";
    /**
     * The defaults are float literals, matching load(), which reads them with getFloat. Any
     * precision beyond float is lost on save.
     */
    protected double longitude = -138.583f;
    protected double latitude = -34.2833f;
    protected float timeZoneOffset = -9.5f;
    protected String timeZoneName = "ACST";
    protected ChartType chartType = DEFAULT_CHART_TYPE;
    protected String country = "Australia";
    protected String city = "Adelaide";
    protected int cityPosition = -1;
    protected String eventTypes = "Unspecified";
    protected CoordType coordType = DEFAULT_COORD_TYPE;
    /**
     * A non-empty chartFileName switches equals() and hashCode() from instance identity to file
     * name plus index.
     */
    public String chartFileName = null;
    public int chartFileIndex = 0;
    private int progAngCount = 5;
    private ProgressionAngle progAngMethod = DEFAULT_PROG_ANG_METHOD;
    private int houseSystem = 1;
    private int zodiacType = 0;
    private CalculationMethod chartMethod = DEFAULT_CHART_METHOD;
    private String comments = null;
    private int dataEntryStyle = 1;

    /**
     * Persisted by save() and load() into the separate basePrefs file. A base chart's own base is
     * never saved or loaded, because the nested calls pass null.
     */
    private ChartInfo baseChart = null;

    public ChartInfo() {
    }

    public ChartInfo(ChartInfo other) {
        copyFrom(other);
    }

    public static ChartInfo load(SharedPreferences prefs, SharedPreferences basePrefs) {
        ChartInfo info = new ChartInfo();
        // When the key is missing, the date becomes the current time.
        info.date = new Date(prefs.getLong("date", System.currentTimeMillis()));
        info.name = prefs.getString("name", "Transits");
        info.longitude = prefs.getFloat("longitude", -138.583f);
        info.latitude = prefs.getFloat("latitude", -34.2833f);
        info.timeZoneOffset = prefs.getFloat("time_zone", -9.5f);
        info.timeZoneName = prefs.getString("time_zone_name", "ACST");
        // Indexes values() with the stored ordinal. A stored number outside the enum's range
        // throws ArrayIndexOutOfBoundsException; the same applies to coord_type, prog_ang_method
        // and chart_method.
        info.chartType = ChartType.values()[prefs.getInt("chart_type", DEFAULT_CHART_TYPE.ordinal())];
        info.country = prefs.getString("country", "Australia");
        info.city = prefs.getString("city", "Adelaide");
        info.cityPosition = prefs.getInt("city_position", -1);
        info.eventTypes = prefs.getString("event_types", "Unspecified");
        info.coordType = CoordType.values()[prefs.getInt("coord_type", DEFAULT_COORD_TYPE.ordinal())];
        info.chartFileName = prefs.getString("chart_file_name", null);
        info.chartFileIndex = prefs.getInt("chart_file_index", 0);
        info.progAngCount = prefs.getInt("prog_ang_count", 5);
        info.progAngMethod = ProgressionAngle.values()[prefs.getInt("prog_ang_method", DEFAULT_PROG_ANG_METHOD.ordinal())];
        info.houseSystem = prefs.getInt("house_system", 1);
        // The key string must stay identical to the one used in save(), or the stored value is
        // ignored and 0 is used.
        info.zodiacType = prefs.getInt("zodiac_type_v2", 0);
        info.chartMethod = CalculationMethod.values()[prefs.getInt("chart_method", DEFAULT_CHART_METHOD.ordinal())];

        info.comments = prefs.getString("comments", null);
        info.dataEntryStyle = prefs.getInt("data_entry_style", 1);
        boolean hasBase = prefs.getBoolean("has_base_chart", false);
        // A base chart loads only when the flag was saved as true and a second preferences file is
        // supplied. Otherwise baseChart stays null.
        if (hasBase && basePrefs != null) {
            info.baseChart = ChartInfo.load(basePrefs, null);
        }
        return info;
    }

    public void save(SharedPreferences prefs, SharedPreferences basePrefs) {
        // The flag is written as true only when there is both a base chart and somewhere to save
        // it, so load() never looks for a base that was not written.
        boolean hasBase = (baseChart != null) && (basePrefs != null);
        // longitude and latitude are narrowed to float here. apply() updates the in-memory
        // preferences at once and writes them to disk asynchronously, so no I/O error is reported
        // to this method.
        prefs.edit()
                .putLong("date", date.getTime())
                .putString("name", name)
                .putFloat("longitude", (float) longitude)
                .putFloat("latitude", (float) latitude)
                .putFloat("time_zone", timeZoneOffset)
                .putString("time_zone_name", timeZoneName)
                .putInt("chart_type", chartType.ordinal())
                .putString("country", country)
                .putString("city", city)
                .putInt("city_position", cityPosition)
                .putString("event_types", eventTypes)
                .putInt("coord_type", coordType.ordinal())
                .putString("chart_file_name", chartFileName)
                .putInt("chart_file_index", chartFileIndex)
                .putInt("prog_ang_count", progAngCount)
                .putInt("prog_ang_method", progAngMethod.ordinal())
                .putInt("house_system", houseSystem)
                .putInt("zodiac_type_v2", zodiacType)
                .putInt("chart_method", chartMethod.ordinal())
                .putString("comments", comments)
                .putInt("data_entry_style", dataEntryStyle)
                .putBoolean("has_base_chart", hasBase)
                .apply();
        Log.d("Save", "Chart Saved: " + this.name);
        if (hasBase) {
            // Saves the base into its own file. It passes null for basePrefs, so the base's own
            // base is not saved.
            baseChart.save(basePrefs, null);
        }
    }

    public boolean isTransits() {
        return chartType == ChartType.Transits;
    }

    public boolean hasChartFile() {
        // An empty file name is treated the same as no file.
        return (chartFileName != null) && !chartFileName.isEmpty();
    }

    public int getZodiacType() {
        return zodiacType;
    }

    public void setZodiacType(int mZodiacType) {
        this.zodiacType = mZodiacType;
    }

    public CalculationMethod getChartMethod() {
        return chartMethod;
    }

    public void setChartMethod(CalculationMethod mChartMethod) {
        this.chartMethod = mChartMethod;
    }

    public int getHouseSystem() {
        return houseSystem;
    }

    public void setHouseSystem(int mHouseSystem) {
        this.houseSystem = mHouseSystem;
    }

    public void setDataEntryStyle(int mDataEntryStyle) {
        this.dataEntryStyle = mDataEntryStyle;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setTimeZoneName(String mTimeZoneName) {
        this.timeZoneName = mTimeZoneName;
    }

    public String getTimeZoneName() {
        return this.timeZoneName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return this.city;
    }

    public void setEventTypes(String mEventTypes) {
        this.eventTypes = mEventTypes;
    }

    public String getEventTypes() {
        return this.eventTypes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Names up to 25 characters are returned unchanged. Longer names keep their first 22
     * characters plus "...". For example, a 30-character name becomes 22 characters plus "...", 25
     * in total.
     */
    public String getDisplayName() {
        String displayName = getName();

        if (displayName.length() > 25) {
            displayName = displayName.substring(0, 22) + "...";
        }
        return displayName;
    }

    /**
     * Returns true for Natal, Event, SolarReturn, Transits and RelationshipDavison, and false for
     * SecProg, DirectedSolarArc and CompositeMidpoints. All eight constants have a case.
     */
    public boolean isRadixChart() {
        boolean result = false;
        switch (chartType) {
            case Natal:
            case Event:
            case SolarReturn:
            case Transits:
            case RelationshipDavison:
                result = true;
                break;
            case SecProg:
            case DirectedSolarArc:
                result = false;
                break;
            case CompositeMidpoints:
                result = false;
                break;
        }
        return result;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public void setCoordType(CoordType coordType) {
        this.coordType = coordType;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getDate() {
        // The fallback Date is created on each call and not stored, so repeated calls while the
        // field is null return different times.
        if (date == null) {
            return new Date();
        } else {
            return date;
        }
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getTimeZoneOffset() {
        return this.timeZoneOffset;
    }

    public void setTimeZoneOffset(float timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public int getCityPosition() {
        return cityPosition;
    }

    public void setCityPosition(int cityPosition) {
        this.cityPosition = cityPosition;
    }

    public ChartInfo getBaseChart() {
        return baseChart;
    }

    public void setBaseChart(ChartInfo baseChart) {
        this.baseChart = baseChart;
    }

    /**
     * Copies location, time zone, date, name, chart type, coordinate type, event types and file
     * identity. House system, zodiac type, progression settings, chart method, comments, data
     * entry style and base chart keep their current values. The Date object is shared with the
     * other chart, not duplicated.
     */
    public void copyFrom(ChartInfo other) {
        city = other.getCity();
        cityPosition = other.cityPosition;
        country = other.getCountry();
        date = other.getDate();
        timeZoneName = other.getTimeZoneName();
        timeZoneOffset = other.getTimeZoneOffset();
        longitude = other.getLongitude();
        latitude = other.getLatitude();
        name = other.getName();
        chartType = other.getChartType();
        coordType = other.getCoordType();
        eventTypes = other.getEventTypes();
        chartFileName = other.chartFileName;
        chartFileIndex = other.chartFileIndex;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if ((obj != null) && obj instanceof ChartInfo) {
            ChartInfo other = (ChartInfo) obj;
            // The other chart's file name decides the mode. For example, "charts" with index 3
            // equals "CHARTS" with index 3, and a null chartFileName on this side compares false.
            if ((other.chartFileName != null) && !other.chartFileName.isEmpty()) {
                ret = other.chartFileName.equalsIgnoreCase(this.chartFileName) && (other.chartFileIndex == this.chartFileIndex);
            } else { // Equality is based on instance
                ret = other == this;
            }
        }
        return ret;
    }

    /**
     * Agrees with equals: a file-backed chart hashes its file name, ignoring case, and index;
     * any other chart hashes by instance.
     */
    @Override
    public int hashCode() {
        // Locale.ROOT keeps the lower-casing independent of the device locale, so names differing
        // only in case hash the same everywhere.
        if ((chartFileName != null) && !chartFileName.isEmpty()) {
            return chartFileName.toLowerCase(Locale.ROOT).hashCode() * 31 + chartFileIndex;
        }
        return System.identityHashCode(this);
    }
}
