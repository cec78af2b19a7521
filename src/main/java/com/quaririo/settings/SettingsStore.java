/*
 * Keeps one shared instance of the chart settings and chart state. This covers birth data,
 * location, house system, zodiac options, display toggles and palette choices, and fixed tables of
 * point, aspect, house-system and file names. It also holds computed data that other code stores
 * here: longitudes, houses, declinations, cusps, aspect lists and the chart bitmap. Plain setters
 * only assign. Calculation setters assign, call reloadSettings to start a ChartCalculationTask and
 * notify listeners, then save through AppSettings; display setters assign, notify and save without
 * recalculating, while setPointOrder and setAspectSet recalculate without saving. Saving and
 * recalculating happen only when the caller passes a non-null Context.
 */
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

public class SettingsStore {

    /**
     * Created lazily by getInstance and never replaced once set.
     */
    private static SettingsStore instance;
    /**
     * A flag separate from the instance: getInstance neither reads nor sets it, and only
     * markLoaded changes it, from false to true.
     */
    private static boolean initialized = false;

    public static String[] symbolChars = new String[] {  "Ü", "Ý", "‚", "ƒ", "„", "…", "†", "‡", "ˆ", "‰", "Š", "‹", "Ü", };
    /**
     * Shared by every caller and filled only by getPointGlyphs, so it stays empty until that
     * method has run once.
     */
    public static Map<String, String> glyphByName = new HashMap<>();

    private String country;
    private String city;
    private String timeZoneName;
    /**
     * In hours, stored as a float so that offsets with a half hour, like the default -9.5, fit.
     */
    private float timeZoneOffset;
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private int birthHour;
    private int birthMinute;
    private int birthSecond;
    private double latitude;
    private double longitude;
    private int countryIndex;
    /**
     * Package-private like the next few fields, so code in this package can read or assign them
     * directly; a direct assignment skips the recalculation and saving that the matching setters
     * perform.
     */
    int zodiac;
    boolean isShowHouses;
    boolean isTopocentric;
    boolean isTrueNode;
    boolean isTrueBlackMoon;
    /**
     * An index; passed to getHouseSystemName, the default 5 gives "Porphyry".
     */
    int houseSystem;
    boolean isFixedPartOfFortune;
    /**
     * A LinkedHashMap, so iteration follows the order in which putHouse first added each key;
     * putting an existing key again keeps its place.
     */
    private Map<String, Integer> houses;
    private int orbLimit;
    /**
     * Public and mutable, so any code may add titles; the constructor only creates it empty.
     */
    public Map<Integer, String> pageTitles;
    private Map<String, Integer> baseHouses;
    /**
     * Like the other computed fields below it, this stays null until its setter fills it, and its
     * getter returns null until then.
     */
    private double[] cuspDegrees;
    private Map<String, Double> baseDeclinations;
    private Map<String, Double> declinations;
    private int[][] positionTable;
    private List<ChartDrawOptions> aspectList;
    private List<ChartDrawOptions> transitList;
    private ChartData2 aspectSet;
    private ChartInfo chartData;
    private Bitmap chartBitmap;

    private Map<String, PlanetPositions> pointDetails;
    private Map<String, PlanetPositions> pointInfo;
    private String pickedCountry;
    private String pickedCity;
    /**
     * Default 4; as an index into getPlanetPaletteFiles it names "Tradit.cpt", and the sign
     * default of 1 names "Elements.csg" in getSignPaletteFiles.
     */
    private int planetPalette;
    private int signPalette;
    private int uniWheel;
    private int biWheel;
    /**
     * Starts empty; setDisplayedPoints replaces the list rather than copying into it.
     */
    private List<String> displayedPoints;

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
    private List<String> pointOrder;
    /**
     * Read and written through getSelectedAspect and setSelectedAspect.
     */
    private int selectedIndex2;
    private Map<String, Double> baseLongitudes;
    private Map<String, Double> longitudes;
    private String chartStyle;
    private String[] ayanamsaNames;
    private String[] houseSystemNames;
    private int solarArcMode;
    private String[] solarArcNames;
    private boolean isProportionalHouses;
    private boolean isShowAspectGlyphs;
    private boolean isShowAspectLines;
    private boolean isDarkBackground;
    private String[] planetPaletteFiles;
    private String[] signPaletteFiles;
    private String[] wheelFilesWh2;
    private String[] wheelFilesWh1;
    private int genderIndex;
    private String[] genderNames;
    private int selectedFileIndex;
    private int selectedIndex;
    private int tabIndex;
    private Map<String, List<CelestialBody>> pointAspects;

    /**
     * Only stored and returned here; no method in this class sets or clears it on its own.
     */
    private boolean isDirty = false;
    /**
     * True after construction and after every reloadSettings call; only setNotReady makes it
     * false.
     */
    private boolean isReady;

    /**
     * Iterated in registration order. A listener must not add or remove listeners from inside
     * onSettingsChanged, because the for-each loops over this LinkedList would then throw
     * ConcurrentModificationException.
     */
    private List<SettingsListener> listeners = new LinkedList<SettingsListener>();

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance; the
     * instance's own methods carry no such lock.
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
     * Fills defaults for the location, birth time and options and builds the lookup tables. The
     * house and longitude maps start empty, while computed results such as cusps, declinations and
     * aspect lists remain null.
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
        countryIndex = 13;
        zodiac = 0;
        isShowHouses = true;
        isTopocentric = false;
        isTrueNode = true;
        isTrueBlackMoon = true;
        houseSystem = 5;
        isFixedPartOfFortune = false;
        houses = new LinkedHashMap<>();
        orbLimit = 8;
        pageTitles = new HashMap<>();
        baseHouses = new LinkedHashMap<>();
        planetPalette = 4;
        signPalette = 1;
        uniWheel = 0;
        biWheel = 0;
        // Parallel to pointGlyphs by index: getPointGlyphs pairs entry i of each, so the two must
        // change in step when points are added or reordered.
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
        // These point subsets use a different order from pointNames, so an index does not carry
        // across: index 1 is "The Sun" here but "The Earth" in pointNames.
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
        displayedPoints = new ArrayList<>();
        // The order of the points, used by the points pages; it starts in the table's order.
        pointOrder = new ArrayList<>(Arrays.asList(pointNames));
        isSidereal = false;
        baseLongitudes = new HashMap<>();
        longitudes = new HashMap<>();
        chartStyle = "Wheel";
        ayanamsaNames = new String[] { "Tropical", "Fagan-Allen", "Lahiri", "DeLuce", "Raman", "UshaShashi", "Krishmamurti", "Djwhal Khul" };
        houseSystemNames = new String[] { "Campanus", "Koch", "Meridian", "Morinus", "Placidus", "Porphyry",
                "Regiomontanus", "Topocentric", "Equal", "Zero Aries", "Solar Sign", "Sun on 1st ",
                "Moon on 1st ", "Mercury on 1st", "Venus on 1st ", "Mars on 1st", "Jupiter on 1st", "Saturn on 1st",
                "Uranus on 1st", "Neptune on 1st", "Pluto on 1st", "Node on 1st", "Vertex on 7th", "EP on 1st",
                "MC on 10th", "Whole Sign ", "Bhava", "Alcabitius", "PF on 1st", "Asc in 1st" };
        solarArcMode = 0;
        solarArcNames = new String[] { "Solar Arc in Longitude", "Solar Arc in R.A.", "Naibod in Longitude", "Naibod in R.A.", "Mean Quotidian" };
        isProportionalHouses = true;
        isShowAspectLines = true;
        isShowAspectGlyphs = true;
        isDarkBackground = false;
        planetPaletteFiles = new String[] {  "AllBlack.cpt", "Esoteric.cpt", "Esotlite.cpt", "Huber.cpt", "Tradit.cpt" };
        signPaletteFiles = new String[] {  "AllBlack.csg", "Elements.csg", "Exorays.csg", "Light.csg", "Modes.csg", "Rainbow.csg",
                "Rainbow0.csg", "Rainbow2.csg", "Rainbow3.csg", "Yinyang.csg" };
        wheelFilesWh2 = new String[] {  "QuariRio.wh2", "BiEuro.wh2", "BiInnerAsp.wh2", "BiInterAsp.wh2", "Transits.wh2" };
        wheelFilesWh1 = new String[] { "QuariRio.wh1", "Euro1.wh1", "Euro2.wh1", "French.wh1", "Uni1.wh1", "Uni2.wh1" };
        genderIndex = 0;
        genderNames = new String[] { "Unspecified", "Male", "Female", "Event", "Horary" };
        selectedFileIndex = 0;
        // Starts at -1, outside the index range of any array.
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

    public void setCountryIndex(int mode) {
        this.countryIndex = mode;
    }
    public int getCountryIndex() {
        return countryIndex;
    }

    public void setOrbLimit(int orbLimit) {
        this.orbLimit = orbLimit;
    }
    public int getOrbLimit() {
        return orbLimit;
    }

    /**
     * Returns the live map, so a caller's changes go straight into the store with no reload or
     * save.
     */
    public Map<String, Integer> getHouses() {
        return houses;
    }

    public void putHouse(String key, int value) {
        houses.put(key, value);
    }
    public Map<String, Integer> getBaseHouses() {
        return baseHouses;
    }
    public void putBaseHouse(String key, int value) {
        baseHouses.put(key, value);
    }

    public boolean isFixedPartOfFortune() {
        return isFixedPartOfFortune;
    }

    /**
     * The field is assigned before reloadSettings so that the new calculation and the listeners
     * see the new value. With a null Context only the field changes and nothing is recalculated or
     * saved. The other calculation setters follow the same order.
     */
    public void setFixedPartOfFortune(Context context, boolean isFixedPartOfFortune) {
        this.isFixedPartOfFortune = isFixedPartOfFortune;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public int getHouseSystem() {
        return houseSystem;
    }
    public void setHouseSystem(Context context, int houseSystem) {
        this.houseSystem = houseSystem;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isTrueBlackMoon() {
        return isTrueBlackMoon;
    }
    public void setTrueBlackMoon(Context context, boolean isTrueBlackMoon) {
        this.isTrueBlackMoon = isTrueBlackMoon;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isTrueNode() {
        return isTrueNode;
    }

    public void setTrueNode(Context context, boolean isTrueNode) {
        this.isTrueNode = isTrueNode;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public int getZodiac() { return zodiac; }

    public void setZodiac(Context context, int mode) {
        this.zodiac = mode;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isTopocentric() { return isTopocentric; }
    public void setTopocentric(Context context, boolean isTopocentric) {
        this.isTopocentric = isTopocentric;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowHouses() { return isShowHouses; }
    /**
     * Only stores the flag: unlike the setters above it, this one neither recalculates, notifies
     * nor saves.
     */
    public void setShowHouses(boolean isShowHouses) {
        this.isShowHouses = isShowHouses;
    }

    /**
     * These getters return the store's own arrays, so writing into a returned array changes that
     * table for every caller.
     */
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
     * Rebuilds the shared static map on each call by pairing pointNames[i] with pointGlyphs[i], so
     * index 0 maps "The Moon" to the first glyph. Repeated calls overwrite the same keys, so the
     * map does not grow. The loop runs to pointGlyphs.length, so pointNames must be at least that
     * long.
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

    /**
     * Only stores the flag; it starts no recalculation, unlike setZodiac.
     */
    public void setSidereal(boolean isSidereal) {
        this.isSidereal = isSidereal;
    }
    public boolean isSidereal() {
        return isSidereal;
    }

    /**
     * Both longitude maps are created empty in the constructor, so their getters never return
     * null; each put adds or replaces one point's value.
     */
    public void putBaseLongitude(String key, double value) { baseLongitudes.put(key, value); }
    public Map<String, Double> getBaseLongitudes() { return baseLongitudes; }

    public void putLongitude(String key, double value) { longitudes.put(key, value); }
    public Map<String, Double> getLongitudes() { return longitudes; }

    public void setChartStyle(String chartStyle) {
        this.chartStyle = chartStyle;
    }
    public String getChartStyle() {
        return chartStyle;
    }

    /**
     * Indexes the array directly, so a key outside 0 to 7 throws ArrayIndexOutOfBoundsException;
     * the house-system names below accept 0 to 29.
     */
    public String getAyanamsaName(int key) {
        return ayanamsaNames[key];
    }
    public String[] getAyanamsaNames() {
        return ayanamsaNames;
    }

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

    /**
     * With the default mode of 0 this returns "Solar Arc in Longitude".
     */
    public String getSolarArcName() {
        return solarArcNames[solarArcMode];
    }
    public String[] getSolarArcNames() {
        return solarArcNames;
    }

    /**
     * Display setters like this one notify listeners even with a null Context but start no
     * calculation; only the saving depends on the Context.
     */
    public void setProportionalHouses(Context context, boolean isProportionalHouses) {
        this.isProportionalHouses = isProportionalHouses;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }
    public boolean isProportionalHouses() {
        return isProportionalHouses;
    }

    public void setShowAspectLines(Context context, boolean isShowAspectLines) {
        this.isShowAspectLines = isShowAspectLines;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowAspectLines() {
        return isShowAspectLines;
    }

    public void setShowAspectGlyphs(Context context, boolean isShowAspectGlyphs) {
        this.isShowAspectGlyphs = isShowAspectGlyphs;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isShowAspectGlyphs() {
        return isShowAspectGlyphs;
    }

    public void setDarkBackground(Context context, boolean isDarkBackground) {
        this.isDarkBackground = isDarkBackground;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public boolean isDarkBackground() {
        return isDarkBackground;
    }

    public void setPlanetPalette(Context context, int planetPalette) {
        this.planetPalette = planetPalette;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getPlanetPalette() {
        return planetPalette;
    }

    public void setSignPalette(Context context, int signPalette) {
        this.signPalette = signPalette;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getSignPalette() {
        return signPalette;
    }

    public void setUniWheel(Context context, int uniWheel) {
        this.uniWheel = uniWheel;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getUniWheel() {
        return uniWheel;
    }

    public void setBiWheel(Context context, int biWheel) {
        this.biWheel = biWheel;
        notifyListeners();
        if (context != null) AppSettings.save(context);
    }

    public int getBiWheel() {
        return biWheel;
    }

    public String[] getPlanetPaletteFiles() {
        return planetPaletteFiles;
    }

    public String[] getSignPaletteFiles() {
        return signPaletteFiles;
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

    public void setSelectedFileIndex(int selectedFileIndex) {
        this.selectedFileIndex = selectedFileIndex;
    }

    public int getSelectedFileIndex() {
        return selectedFileIndex;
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

    public Map<String, Double> getDeclinations() {
        return declinations;
    }

    public void setDeclinations(Map<String, Double> declinations) {
        this.declinations = declinations;
    }

    public Map<String, Double> getBaseDeclinations() {
        return baseDeclinations;
    }

    public void setBaseDeclinations(Map<String, Double> baseDeclinations) {
        this.baseDeclinations = baseDeclinations;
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

    /**
     * Unlike signColors, read and written without any lock.
     */
    private List<Integer> planetColors;
    private List<Integer> signColors;

    public List<Integer> getPlanetColors() {
        return planetColors;
    }

    public void setPlanetColors(List<Integer> points) {
        this.planetColors = points;
    }

    /**
     * The lock covers only the read of the field. Callers get the shared list itself, not a copy,
     * so their later use of it is not locked.
     */
    public List<Integer> getSignColors() {
        if (signColors == null) {
            return null;
        }
        List<Integer> result;
        synchronized (signColors) {
            result = signColors;
        }
        return result;
    }

    /**
     * A null list is assigned without locking, since synchronizing on null throws
     * NullPointerException. A non-null list is locked on the new list, not on the one it replaces.
     */
    public void setSignColors(List<Integer> signColors) {
        if (signColors == null) {
            this.signColors = signColors;
        } else {
            synchronized (signColors) {
                this.signColors = signColors;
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
     * Pairs with setDisplayedPoints: both use the displayedPoints field.
     */
    public List<String> getDisplayedPoints() {
        return displayedPoints;
    }
    /**
     * Keeps the caller's list itself, so later changes to that list reach the store without a
     * recalculation or save.
     */
    public void setDisplayedPoints(Context context, List<String> displayedPoints) {
        this.displayedPoints = displayedPoints;
        reloadSettings(context);
        if (context != null) AppSettings.save(context);
    }

    /**
     * Pairs with setPointOrder: both use the pointOrder field. That setter recalculates but never
     * saves.
     */
    public List<String> getPointOrder() {
        return pointOrder;
    }
    public void setPointOrder(Context context, List<String> displayedPoints) {
        this.pointOrder = displayedPoints;
        reloadSettings(context);
    }

    public int getSelectedAspect() {
        return selectedIndex2;
    }

    public void setSelectedAspect(int selectedAspect) {
        this.selectedIndex2 = selectedAspect;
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

    public ChartData2 getAspectSet() {
        return aspectSet;
    }

    /**
     * Recalculates and notifies but does not save, like setPointOrder.
     */
    public void setAspectSet(Context context, ChartData2 aspectSet) {
        this.aspectSet = aspectSet;
        reloadSettings(context);
    }

    public String getPickedCountry() {
        return pickedCountry;
    }

    public void setPickedCountry(String pickedCountry) {
        this.pickedCountry = pickedCountry;
    }

    public String getPickedCity() {
        return pickedCity;
    }

    public void setPickedCity(String pickedCity) {
        this.pickedCity = pickedCity;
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
     * Duplicates are found with contains, so equals decides what counts as the same listener; a
     * listener must be removed before it is added again, or this throws IllegalStateException.
     */
    public void addListener(SettingsListener listener) {
        if (listeners.contains(listener)) {
            throw new IllegalStateException("Listener is already registered. Did you forget to unregister it?");
        }
        listeners.add(listener);
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    public boolean isReady() {
        return isReady;
    }

    /**
     * Sets isReady first. Only when a Context is given does it start a new ChartCalculationTask
     * and call every listener, on the calling thread, right after execute returns. With a null
     * Context nothing is recalculated and no listener hears of the change.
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
     * Calls each listener in registration order without starting a calculation, whatever Context
     * the caller had.
     */
    public void notifyListeners() {
        for(SettingsListener listener: listeners) {
            listener.onSettingsChanged();
        }
    }

    /**
     * The only way to clear isReady; the next reloadSettings sets it back to true, even when its
     * Context is null.
     */
    public void setNotReady() {
        isReady = false;
    }

    /**
     * Called synchronously, on the thread that changed the setting, by reloadSettings and
     * notifyListeners.
     */
    public interface SettingsListener {
        void onSettingsChanged();
    }
}
