package com.quaririo.settings;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaririo.chart.model.CelestialBody;
import com.quaririo.chart.model.ChartData2;
import com.quaririo.chart.model.ChartDrawOptions;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.chartcalc.ChartCalculationTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for chart settings, their defaults and the latest calculation results,
 * reached through getInstance. Setters taking a Context act on it only when it is non-null;
 * setters without one just store the value.
 */
public class SettingsStore {

    private static SettingsStore instance;
    /**
     * Static and independent of the instance: it only reports whether markLoaded was called, and
     * getInstance neither reads nor sets it.
     */
    private static boolean initialized = false;

    public static String[] symbolChars = new String[] {  "Ü", "Ý", "‚", "ƒ", "„", "…", "†", "‡", "ˆ", "‰", "Š", "‹", "Ü", };
    /**
     * Shared by every caller and empty until getPointGlyphs first fills it.
     */
    public static Map<String, String> glyphByName = new HashMap<>();

    private String country;
    private String city;
    private String timeZoneName;
    private float timeZoneOffset;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthHour;
    private int birthMinute;
    private int birthSecond;
    private double latitude;
    private double longitude;
    private int calcMode;
    int displayMode;
    boolean isShowHouses;
    boolean isShowAspects;
    boolean isShowParts;
    boolean isShowFixedStars;
    int lineWidth;
    boolean isShowGrid;
    private Map<String, Integer> pointSizes;
    private int orbLimit;
    public Map<Integer, String> pageTitles;
    private Map<String, Integer> aspectOrbs;
    private double[] cuspDegrees;
    private Map<String, Double> housePositions;
    private Map<String, Double> planetPositions;
    private int[][] positionTable;
    private List<ChartDrawOptions> aspectList;
    private List<ChartDrawOptions> transitList;
    private ChartData2 chartInfo;
    private ChartInfo chartData;
    private Bitmap chartBitmap;

    private Map<String, PlanetPositions> pointDetails;
    private Map<String, PlanetPositions> pointInfo;
    private String chartPath;
    private String templatePath;
    private int wheelStyle;
    private int aspectStyle;
    private int pointStyle;
    private int houseStyle;
    private List<String> stringList;

    private String[] pointNames;
    private String[] colorHexes;
    private String[] pointGlyphs;
    private int[] pointIds;
    private String[] basicPoints;
    private String[] allPoints;
    private String[] fontChars;
    private boolean isSidereal = false;
    private String[] aspectNames;
    private String[] aspectFileNames;
    private List<String> extraNames;
    private int selectedIndex2;
    private Map<String, Double> baseOrbs;
    private Map<String, Double> customOrbs;
    private String wheelName;
    private String[] ayanamsaNames;
    private String[] houseSystemNames;
    private int solarArcMode;
    private String[] solarArcNames;
    private boolean isShowTransits;
    private boolean isShowMidpoints;
    private boolean isShowProgressions;
    private boolean isShowSecondary;
    private String[] chartTemplates;
    private String[] colorSchemes;
    private String[] wheelFilesWh2;
    private String[] wheelFilesWh1;
    private int genderIndex;
    private String[] genderNames;
    private int chartTypeIndex;
    private int selectedIndex;
    private int tabIndex;
    private Map<String, List<CelestialBody>> pointAspects;

    private boolean isDirty = false;
    private boolean isReady;

    private List<SettingsListener> listeners = new LinkedList<SettingsListener>();

    /**
     * Creates the store on first use; synchronized so that concurrent first calls still end up
     * with one instance.
     */
    public synchronized static SettingsStore getInstance() {
        if (instance == null) instance = new SettingsStore();
        return instance;
    }

    public static boolean isLoaded() {
        return initialized;
    }

    public static void markLoaded() {
        initialized = true;
    }

    /**
     * Defaults used until other code overwrites them. The arrays below are positional tables:
     * getters that take an index read straight from them, so their order is part of the contract.
     */
    private SettingsStore() {
        country = "Australia";
        city = "Adelaide";
        timeZoneName = "ACST";
        timeZoneOffset = -9.5F;
        birthYear = 2012;
        birthMonth = 3;
        birthDay = 23;
        birthHour = 15;
        birthMinute = 6;
        birthSecond = 51;
        latitude = -34.9167;
        longitude = -138.583;
        calcMode = 13;
        displayMode = 0;
        isShowHouses = true;
        isShowAspects = false;
        isShowParts = true;
        isShowFixedStars = true;
        lineWidth = 5;
        isShowGrid = false;
        pointSizes = new LinkedHashMap<>();
        orbLimit = 8;
        pageTitles = new HashMap<>();
        aspectOrbs = new LinkedHashMap<>();
        wheelStyle = 4;
        aspectStyle = 1;
        pointStyle = 0;
        houseStyle = 0;
        // Parallel to pointGlyphs: getPointGlyphs pairs pointNames[i] with pointGlyphs[i] (36
        // entries each). Inserting or reordering in one array must be mirrored in the other.
        pointNames = new String[] { "The Moon", "The Earth", "The Sun", "Vulcan", "Mercury", "Venus", "Mars", "Jupiter", "Saturn",
                "Uranus", "Neptune", "Pluto", "Chiron", "Vesta", "Pallas", "Juno", "Ceres", "Hygeia", "Astraea",
                "The North Node", "The South Node", "The Ascendant", "The Midheaven", "The Vertex", "The East Point", "The Part of Fortune",
                "Cupido", "Hades", "Zeus", "Kronos", "Apollon", "Admetos", "Vulcanus", "Poseidon",
                "Trans Pluto", "Lilith" };
        colorHexes = new String[] { "#000000", "#0000AA", "#00AA00", "#00AAAA", "#AA0000", "#AA00AA", "#AA55AA", "#AAAAAA",
                "#555555", "#5555FF", "#55FF55", "#55FFFF", "#FF5555", "#FF55FF", "#FFFFFF55", "#FFFFFF",
                "#000000", "#000000", "#000000", "#000000", "#000000", "#000000" };
        pointGlyphs = new String[] { "¶", "π", "¸", "¹", "º", "»", "¼", "½", "¾",
                "¿", "À", "Á", "Â", "Ã", "Ä", "Å", "Æ", "Ç", "È",
                "É", "Ê", "Ë", "Ì", "Í", "Î", "Ï", "Ð", "Ñ",
                "Ò", "Ó", "Ô", "Õ", "Ö", "×", "Ø", "Ù" };
        pointIds = new int[] { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
        basicPoints = new String[] { "The Moon", "The Sun", "Mercury", "Venus", "Mars", "Jupiter", "Saturn", "Uranus", "Neptune",
                "Pluto", "Chiron", "The North Node", "The South Node" };
        allPoints = new String[] { "The Moon", "The Sun", "Mercury", "Venus", "Mars", "Jupiter", "Saturn", "Uranus", "Neptune",
                "Pluto", "Chiron", "The North Node", "The South Node", "Lilith", "Trans Pluto", "Poseidon",
                "Vulcanus", "Admetos", "Zeus", "Hades", "Cupido", "Astraea", "Hygeia",
                "Ceres", "Juno", "Pallas", "Vesta", "Kronos", "Apollon", "Vulcan" };
        fontChars = new String[] {  "ß", "à", "á", "‘", "’", "“", "”", "•", "–", "—",
                "˜", "™", "š", "›", "œ", "â", "ã", "Ÿ", "ä",
                "¡", "¢", "£", "¤", "¥", "¦", "§" };
        aspectNames = new String[] { "Conjunction", "Opposition", "Trine", "Square", "Sextile", "Semisquare", "Sesquisquare", "Semisextile",
                "Quincunx", "Quintile", "BiQuintile", "Decile", "SesquiQuintile", "Septile", "BiSeptile", "TriSeptile",
                "Novile", "BiNovile", "QuadriNovile", "Udecile", "BiUndecile", "TriUndecile", "QuadriUndecile",
                "QuinqueUndecile", "Parallel", "ContraParallel" };
        aspectFileNames = new String[] { "Huber.asp", "Mediev.asp", "Moiety.asp", "Standard.asp", "Synastry.asp", "Synwide.asp", "Tight.asp" };
        stringList = new ArrayList<>();
        // The order of the points, used by the points pages; it starts in the table's order.
        extraNames = new ArrayList<>(Arrays.asList(pointNames));
        isSidereal = false;
        baseOrbs = new HashMap<>();
        customOrbs = new HashMap<>();
        wheelName = "Wheel";
        // getAyanamsaName takes a position in this array, so valid keys are 0 to 7.
        ayanamsaNames = new String[] { "Tropical", "Fagan-Allen", "Lahiri", "DeLuce", "Raman", "UshaShashi", "Krishmamurti", "Djwhal Khul" };
        // getHouseSystemName takes a position in this array, so valid keys are 0 to 29.
        houseSystemNames = new String[] { "Campanus", "Koch", "Meridian", "Morinus", "Placidus", "Porphyry",
                "Regiomontanus", "Topocentric", "Equal", "Zero Aries", "Solar Sign", "Sun on 1st ",
                "Moon on 1st ", "Mercury on 1st", "Venus on 1st ", "Mars on 1st", "Jupiter on 1st", "Saturn on 1st",
                "Uranus on 1st", "Neptune on 1st", "Pluto on 1st", "Node on 1st", "Vertex on 7th", "EP on 1st",
                "MC on 10th", "Whole Sign ", "Bhava", "Alcabitius", "PF on 1st", "Asc in 1st" };
        solarArcMode = 0;
        // getSolarArcName reads this array at solarArcMode, so valid modes are 0 to 4.
        solarArcNames = new String[] { "Solar Arc in Longitude", "Solar Arc in R.A.", "Naibod in Longitude", "Naibod in R.A.", "Mean Quotidian" };
        isShowTransits = true;
        isShowProgressions = true;
        isShowMidpoints = true;
        isShowSecondary = false;
        chartTemplates = new String[] {  "AllBlack.cpt", "Esoteric.cpt", "Esotlite.cpt", "Huber.cpt", "Tradit.cpt" };
        colorSchemes = new String[] {  "AllBlack.csg", "Elements.csg", "Exorays.csg", "Light.csg", "Modes.csg", "Rainbow.csg",
                "Rainbow0.csg", "Rainbow2.csg", "Rainbow3.csg", "Yinyang.csg" };
        wheelFilesWh2 = new String[] {  "QuariRio.wh2", "BiEuro.wh2", "BiInnerAsp.wh2", "BiInterAsp.wh2", "Transits.wh2" };
        wheelFilesWh1 = new String[] { "QuariRio.wh1", "Euro1.wh1", "Euro2.wh1", "French.wh1", "Uni1.wh1", "Uni2.wh1" };
        genderIndex = 0;
        genderNames = new String[] { "Unspecified", "Male", "Female", "Event", "Horary" };
        chartTypeIndex = 0;
        // Starts at -1, which is not a valid index into any of these arrays.
        selectedIndex = -1;
        tabIndex = 0;
        isReady = true;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    public String getCountry() {
        return country;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public String getCity() {
        return city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLongitude() {
        return longitude;
    }

    public void setCalcMode(int mode) {
        this.calcMode = mode;
    }
    public int getCalcMode() {
        return calcMode;
    }

    public void setOrbLimit(int orbLimit) {
        this.orbLimit = orbLimit;
    }
    public int getOrbLimit() {
        return orbLimit;
    }

    /**
     * Returns the live map, not a copy, so caller edits change the store directly. The same holds
     * for the other map, list and array getters here.
     */
    public Map<String, Integer> getPointSizes() {
        return pointSizes;
    }

    public void putPointSize(String key, int value) {
        pointSizes.put(key, value);
    }
    public Map<String, Integer> getAspectOrbs() {
        return aspectOrbs;
    }
    public void putAspectOrb(String key, int value) {
        aspectOrbs.put(key, value);
    }

    public boolean isShowGrid() {
        return isShowGrid;
    }

    /**
     * The value is stored before reloadSettings, so the calculation task and listeners it triggers
     * see the new value. With a null context nothing is recalculated, notified or saved; only the
     * field changes. The other Context setters with reloadSettings follow this pattern.
     */
    public void setShowGrid(Context context, boolean isShowGrid) {
        this.isShowGrid = isShowGrid;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public int getLineWidth() {
        return lineWidth;
    }
    public void setLineWidth(Context context, int lineWidth) {
        this.lineWidth = lineWidth;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowFixedStars() {
        return isShowFixedStars;
    }
    public void setShowFixedStars(Context context, boolean isShowFixedStars) {
        this.isShowFixedStars = isShowFixedStars;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowParts() {
        return isShowParts;
    }

    public void setShowParts(Context context, boolean isShowParts) {
        this.isShowParts = isShowParts;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public int getDisplayMode() { return displayMode; }

    public void setDisplayMode(Context context, int mode) {
        this.displayMode = mode;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowAspects() { return isShowAspects; }
    public void setShowAspects(Context context, boolean isShowAspects) {
        this.isShowAspects = isShowAspects;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowHouses() { return isShowHouses; }
    /**
     * Unlike the other display toggles, this neither recalculates, notifies nor saves.
     */
    public void setShowHouses(boolean isShowHouses) {
        this.isShowHouses = isShowHouses;
    }

    public String[] getBasicPoints() {
        return basicPoints;
    }

    public String[] getAllPoints() {
        return allPoints;
    }

    public int[] getPointIds() {
        return pointIds;
    }

    public String[] getFontChars() {
        return fontChars;
    }

    public String[] getAspectNames() {
        return aspectNames;
    }

    public String[] getAspectFileNames() {
        return aspectFileNames;
    }

    /**
     * Refills the shared static glyphByName on every call and returns that same map. Entries are
     * overwritten by name and never removed. The loop bound comes from pointGlyphs, so pointNames
     * needs at least as many entries.
     */
    public Map<String, String> getPointGlyphs() {
        for (int i = 0; i < pointGlyphs.length; i++) {
            glyphByName.put(pointNames[i], pointGlyphs[i]);
        }
        return glyphByName;
    }

    public String[] getPointNames() {
        return pointNames;
    }

    public String[] getColorHexes() {
        return colorHexes;
    }

    public void setSidereal(boolean isSidereal) {
        this.isSidereal = isSidereal;
    }
    public boolean isSidereal() {
        return isSidereal;
    }

    public void putBaseOrb(String key, double value) { baseOrbs.put(key, value); }
    public Map<String, Double> getBaseOrbs() { return baseOrbs; }

    public void putCustomOrb(String key, double value) { customOrbs.put(key, value); }
    public Map<String, Double> getCustomOrbs() { return customOrbs; }

    public void setWheelName(String wheelName) {
        this.wheelName = wheelName;
    }
    public String getWheelName() {
        return wheelName;
    }

    /**
     * A key outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    public String getAyanamsaName(int key) {
        return ayanamsaNames[key];
    }
    public String[] getAyanamsaNames() {
        return ayanamsaNames;
    }

    /**
     * A key outside 0 to 29 throws ArrayIndexOutOfBoundsException.
     */
    public String getHouseSystemName(int key) {
        return houseSystemNames[key];
    }
    public String[] getHouseSystemNames() {
        return houseSystemNames;
    }

    /**
     * There is no range check here. A mode outside 0 to 4 is accepted and only throws once
     * getSolarArcName indexes solarArcNames.
     */
    public void setSolarArcMode(Context context, int mode) {
        this.solarArcMode = mode;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }
    public int getSolarArcMode() {
        return solarArcMode;
    }

    public String getSolarArcName() {
        return solarArcNames[solarArcMode];
    }
    public String[] getSolarArcNames() {
        return solarArcNames;
    }

    /**
     * This toggle and the ones below only notify listeners; no calculation task is started. They
     * save only when the context is non-null.
     */
    public void setShowTransits(Context context, boolean isShowTransits) {
        this.isShowTransits = isShowTransits;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }
    public boolean isShowTransits() {
        return isShowTransits;
    }

    public void setShowProgressions(Context context, boolean isShowProgressions) {
        this.isShowProgressions = isShowProgressions;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowProgressions() {
        return isShowProgressions;
    }

    public void setShowMidpoints(Context context, boolean isShowMidpoints) {
        this.isShowMidpoints = isShowMidpoints;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowMidpoints() {
        return isShowMidpoints;
    }

    public void setShowSecondary(Context context, boolean isShowSecondary) {
        this.isShowSecondary = isShowSecondary;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowSecondary() {
        return isShowSecondary;
    }

    public void setWheelStyle(Context context, int wheelStyle) {
        this.wheelStyle = wheelStyle;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getWheelStyle() {
        return wheelStyle;
    }

    public void setAspectStyle(Context context, int aspectStyle) {
        this.aspectStyle = aspectStyle;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getAspectStyle() {
        return aspectStyle;
    }

    public void setPointStyle(Context context, int pointStyle) {
        this.pointStyle = pointStyle;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getPointStyle() {
        return pointStyle;
    }

    public void setHouseStyle(Context context, int houseStyle) {
        this.houseStyle = houseStyle;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getHouseStyle() {
        return houseStyle;
    }

    public String[] getChartTemplates() {
        return chartTemplates;
    }

    public String[] getColorSchemes() {
        return colorSchemes;
    }

    public String[] getWheelFilesWh2() {
        return wheelFilesWh2;
    }

    public String[] getWheelFilesWh1() {
        return wheelFilesWh1;
    }

    public void setGenderIndex(int genderIndex) {
        this.genderIndex = genderIndex;
    }

    public int getGenderIndex() {
        return genderIndex;
    }

    public  String[] getGenderNames() {
        return genderNames;
    }

    public void setChartTypeIndex(int chartTypeIndex) {
        this.chartTypeIndex = chartTypeIndex;
    }

    public int getChartTypeIndex() {
        return chartTypeIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setPositionTable(int[][] positionTable) {
        this.positionTable = positionTable;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * The calculation-result fields are null until their setter runs, so each of these getters can
     * return null.
     */
    public Map<String, Double> getPlanetPositions() {
        return planetPositions;
    }

    public void setPlanetPositions(Map<String, Double> planetPositions) {
        this.planetPositions = planetPositions;
    }

    public Map<String, Double> getHousePositions() {
        return housePositions;
    }

    public void setHousePositions(Map<String, Double> housePositions) {
        this.housePositions = housePositions;
    }

    public double[] getCuspDegrees() {
        return cuspDegrees;
    }

    public void setCuspDegrees(double[] cuspDegrees) {
        this.cuspDegrees = cuspDegrees;
    }

    public List<ChartDrawOptions> getAspectList() {
        return aspectList;
    }

    public void setAspectList(List<ChartDrawOptions> aspectList) {
        this.aspectList = aspectList;
    }

    public List<ChartDrawOptions> getTransitList() { return transitList; }

    public void setTransitList(List<ChartDrawOptions> transitList) { this.transitList = transitList; }

    private List<Integer> visiblePoints;
    private List<Integer> hiddenPoints;

    public List<Integer> getVisiblePoints() {
        return visiblePoints;
    }

    public void setVisiblePoints(List<Integer> points) {
        this.visiblePoints = points;
    }

    /**
     * Returns null when no list has been set.
     */
    public List<Integer> getHiddenPoints() {
        if (hiddenPoints == null) {
            return null;
        }
        List<Integer> result;
        synchronized (hiddenPoints) {
            result = hiddenPoints;
        }
        return result;
    }

    /**
     * Null is accepted and clears the stored list.
     */
    public void setHiddenPoints(List<Integer> hiddenPoints) {
        if (hiddenPoints == null) {
            this.hiddenPoints = hiddenPoints;
        } else {
            synchronized (hiddenPoints) {
                this.hiddenPoints = hiddenPoints;
            }
        }
    }

    public Map<String, List<CelestialBody>> getPointAspects() {
        return pointAspects;
    }

    public void setPointAspects(Map<String, List<CelestialBody>> points) {
        this.pointAspects = points;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public float getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(float timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    /**
     * Pairs with setExtraNames: both use the stringList field.
     */
    public List<String> getExtraNames() {
        return stringList;
    }
    public void setExtraNames(Context context, List<String> stringList) {
        this.stringList = stringList;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    /**
     * Pairs with setStringList: both use the extraNames field. That setter recalculates but never
     * saves.
     */
    public List<String> getStringList() {
        return extraNames;
    }
    public void setStringList(Context context, List<String> stringList) {
        this.extraNames = stringList;
        reloadSettings(context);
    }

    public int getSortOrder() {
        return selectedIndex2;
    }

    public void setSortOrder(int sortOrder) {
        this.selectedIndex2 = sortOrder;
    }

    public Map<String, PlanetPositions> getPointInfo() {
        return pointInfo;
    }

    public void setPointInfo(Map<String, PlanetPositions> pointInfo) {
        this.pointInfo = pointInfo;
    }

    public Map<String, PlanetPositions> getPointDetails() {
        return pointDetails;
    }

    public void setPointDetails(Map<String, PlanetPositions> pointDetails) {
        this.pointDetails = pointDetails;
    }

    public ChartData2 getChartInfo() {
        return chartInfo;
    }

    /**
     * Recalculates and notifies when the context is non-null, but never saves.
     */
    public void setChartInfo(Context context, ChartData2 chartInfo) {
        this.chartInfo = chartInfo;
        reloadSettings(context);
    }

    public String getChartPath() {
        return chartPath;
    }

    public void setChartPath(String chartPath) {
        this.chartPath = chartPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * The last drawn chart image, kept while the chart view is rebuilt.
     */
    public Bitmap getChartBitmap() {
        return chartBitmap;
    }

    public void setChartBitmap(Bitmap chartBitmap) {
        this.chartBitmap = chartBitmap;
    }

    /**
     * The app is laid out for tablets: TabletActivity is its one host.
     */
    public boolean isTabletLayout() {
        return true;
    }

    public ChartInfo getChartData() {
        return chartData;
    }

    public void setChartData(ChartInfo chartData) {
        this.chartData = chartData;
    }

    /**
     * Registering the same listener twice (by equals) throws IllegalStateException, so a listener
     * must be removed before it is added again.
     */
    public void addListener(SettingsListener listener) {
        if (listeners.contains(listener)) {
            throw new IllegalStateException("Listener is already registered. Did you forget to unregister it?");
        }
        listeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * isReady is set true before anything else. It stays true even with a null context, when no
     * task starts and no listener runs. Each call with a context creates a new
     * ChartCalculationTask, and listeners are called right after execute() returns.
     */
    public void reloadSettings(Context context) {
        isReady = true;
        if (context != null) {
            ChartCalculationTask task = new ChartCalculationTask(context);
            task.execute();
            for(SettingsListener listener: listeners) {
                listener.onSettingsChanged();
            }
        }
    }

    /**
     * Listeners must not add or remove listeners from onSettingsChanged. Changing the LinkedList
     * during this for-each throws ConcurrentModificationException.
     */
    public void notifyListeners() {
        for(SettingsListener listener: listeners) {
            listener.onSettingsChanged();
        }
    }

    /**
     * The only place isReady becomes false; the next reloadSettings sets it back to true.
     */
    public void setNotReady() {
        isReady = false;
    }

    public interface SettingsListener {
        void onSettingsChanged();
    }
}
