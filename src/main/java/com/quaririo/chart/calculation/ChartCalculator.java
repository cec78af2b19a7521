/*
 * Computes chart points and house cusps through an ephemeris engine. calculatePoints is the entry
 * point: radix charts go straight through engine positions, house angles and an
 * ecliptic-to-equatorial pass, while other chart types go through computeForType. computeForType
 * builds one or more full charts with computeChart and then shifts, progresses or averages them.
 * The cusps array, the two alignment flags and the engine's topocentric and sidereal settings are
 * instance state that each calculation overwrites, and findHouse reads whichever cusps were
 * written last. In every point list, list index id-1 holds point id i, and computed cusps are also
 * pushed to the settings store.
 */
package com.quaririo.chart.calculation;

import ephemeris.CoordinateConverter;
import ephemeris.EphemerisEngine;
import ephemeris.EphemerisException;
import ephemeris.JulianDay;

import android.content.Context;
import android.util.Pair;

import com.quaririo.chart.model.ArcResult;
import com.quaririo.chart.model.ChartInfo;
import com.quaririo.chart.model.ChartSettings;
import com.quaririo.chart.model.PlanetPositions;
import com.quaririo.settings.SettingsStore;
import com.quaririo.chart.ChartUtils;
import com.quaririo.datetime.DateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each instance owns one engine opened on the app's files directory and keeps the last computed
 * cusps and angle alignment, so results from one call are visible to the next.
 */
public class ChartCalculator {
    /**
     * True when the ascendant matched cusp 1 in the last successful house calculation; a failed
     * calculation leaves the previous value in place, and mcAligned behaves the same way for the
     * MC and cusp 10.
     */
    private boolean ascAligned;
    private boolean mcAligned;
    /**
     * Set true during the equatorial pass and reported by computeChart as the equatorial-computed
     * flag.
     */
    private boolean computed;
    /**
     * Publishes cusps and supplies the part-of-fortune, house and solar arc settings in the
     * equatorial, shifting and progression code; both this and settings are filled from
     * SettingsStore.getInstance().
     */
    SettingsStore settingsInstance;
    /**
     * Index 0 is unused and indexes 1 to 12 hold the cusps of the latest house calculation; each
     * calculation replaces it with a new array.
     */
    private double[] cusps;
    private Context context;

    // Sidereal mode of the engine for each zodiac setting; 99 is tropical
    public int[] ephemerisIds = { 99, 0, 1, 2, 3, 4, 5, 6 };

    // Engine body for each point id 1..36; -1 where the point is not an engine body
    int[] pointCodes = { -1, 1, -1, 0, 55, 2, 3, 4, 5, 6, 7, 8, 9, 15, 20, 18, 19, 17, 10010, 10005,
            11, -1, -1, -1, -1, -1, -1, 40, 41, 42, 43, 44, 45, 46, 47, 48, 12 };
    // Engine house-system letter for each house setting 1..30
    char[] houseSystemChars = { 0, 'C', 'K', 'X', 'M', 'P', 'O', 'R', 'T',
            'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E', 'E',
            'S', 'B', 0, 'E' };

    SettingsStore settings;
    Calendar calendar;
    EphemerisEngine engine;

    /**
     * Base offset for each zodiac setting, added to precessionAndNutation's result in
     * computeChart; indexed like ephemerisIds, with zero at the tropical entry.
     */
    public double[] ayanamsaOffsets = { 0.0, 336.6560694, 337.53953, 333.58695, 338.98556, 341.33904, 337.636111, 333.0369024, 0.0, 0.0 };

    public ChartCalculator(Context ctx) {
        settingsInstance = SettingsStore.getInstance();
        this.context = ctx;
        settings = SettingsStore.getInstance();
        calendar = Calendar.getInstance();
        engine = new EphemerisEngine(ctx.getFilesDir().getAbsolutePath());
    }

    /**
     * Works in arcseconds until the final division by 3600. It adds two periodic sine terms, each
     * argument scaled into degrees and converted to radians, and subtracts a term that is linear
     * plus quadratic in the century count. At 0 centuries that last term is 0, leaving only the
     * two sine terms.
     */
    public double precessionAndNutation(double centuries) {
        return (Math.sin(ChartUtils.wrapDegrees((933060.0 - (6.962911E6 + 7.5 * centuries) * centuries) / 3600.0) * 0.0174532925199433) * 17.23
                + Math.sin((2.59205536E8 * centuries + 2013816.0) / 3600.0 * 0.0174532925199433) * 1.27
                - (5025.64 + 1.11 * centuries) * centuries) / 3600.0;
    }

    /**
     * Radix charts are computed in place, and any other type is handed to computeForType, which
     * returns null for solar returns. A non-negative armc fixes the houses from that value; a
     * negative one derives them from the chart's time and place.
     */
    public List<PlanetPositions> calculatePoints(ChartInfo chartInfo, double armc) {
        List<PlanetPositions> points;

        if (!chartInfo.isRadixChart()) {
            points = computeForType(chartInfo);
        } else {
            points = new ArrayList<>();
            double utJD = requestJulianDay(chartInfo);
            double lat = chartInfo.getLatitude();
            // The longitude is passed to the engine negated; computeChart does the same.
            double lng = -chartInfo.getLongitude();
            int flags = 256;
            // Topocentric and sidereal settings are stored on the shared engine and stay in force
            // for later calls; only the flags decide whether this call uses them.
            if (settings.isTopocentric()) {
                engine.setTopocentric(lng, lat, 0.0);
                flags |= EphemerisEngine.FLAG_TOPOCENTRIC;
            }
            // The tropical setting leaves out the sidereal bit and does not set a mode.
            int siderealMode = ephemerisIds[settings.getZodiac()];
            if (siderealMode != 99) {
                engine.setSiderealMode(siderealMode, 0.0, 0.0);
                flags |= EphemerisEngine.FLAG_SIDEREAL;
            }
            double[] buf = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            // buf[0] from body -1 with no flags is used as the obliquity for the houses and the
            // equatorial conversion, and buf is then reused for every point.
            computePosition(utJD, -1, 0, buf);
            double obliquity = buf[0];
            // The order matters: fillAngles reads the longitudes at indexes 0 and 2 and writes
            // indexes 21 to 25, and fillEquatorialPositions then converts those results too.
            fillPointPositions(points, utJD, flags, buf);
            fillAngles(points, armc, utJD, flags, lat, lng, obliquity);
            fillEquatorialPositions(points, obliquity);
        }
        return points;
    }

    /**
     * Builds points 1 to 36. Ids that map to an engine body are calculated, and a failed call
     * marks the longitude -1 and leaves the other fields unset. Id 21 is the opposite of id 20,
     * which must already be in the list, and the other -1 ids stay empty here for fillAngles.
     */
    private void fillPointPositions(List<PlanetPositions> out, double utJD, int flags, double[] buf) {
        PlanetPositions pp;
        for (int i = 1; i <= 36; i++) {
            pp = new PlanetPositions();
            pp.setPointId(i);
            int code = pointCodes[i];
            if (code != -1) {
                // Code 11 becomes 10 unless the true node is chosen, and code 12 becomes 13 when
                // the true black moon is chosen; the table itself keeps the default code.
                switch (code) {
                    case 11:
                        if (!settings.isTrueNode()) code = 10;
                        break;
                    case 12:
                        if (settings.isTrueBlackMoon()) code = 13;
                        break;
                }
                if (computePosition(utJD, code, flags, buf) < 0) {
                    pp.setLongitude(-1.0);
                } else {
                    pp.setLongitude(buf[0]);
                    pp.setLatitude(buf[1]);
                    pp.setDistance(buf[2]);
                    pp.setLongitudeSpeed(buf[3]);
                    pp.setLatitudeSpeed(buf[4]);
                    pp.setDistanceSpeed(buf[5]);
                }
            } else if (i == 21) {
                pp = oppositePoint(out.get(out.size() - 1));
            }
            out.add(pp);
        }
    }

    /**
     * Returns the engine's status; callers treat a negative value as failure and read outpos
     * otherwise.
     */
    private int computePosition(double utJD, int bodyIndex, int flags, double[] outpos) {
        return engine.calculate(utJD, bodyIndex, flags, outpos, null);
    }

    /**
     * Writes the angles into indexes 21 to 24 from ascmc slots 0, 1, 3 and 4, then the part at
     * index 25 from the longitudes at indexes 0 and 2, so fillPointPositions must run first. On
     * engine failure only index 21 is marked -1, and the alignment flags are not recomputed.
     */
    private void fillAngles(List<PlanetPositions> out, double armc, double utJD, int flags, double lat, double lng, double obliquity) {
        cusps = new double[13];
        double[] ascmc = new double[10];
        int houseSystem = houseSystemChars[settings.getHouseSystem()];
        // ')' is used when no house system letter is configured
        if (houseSystem == 0) houseSystem = 41;
        int ret = armc >= 0.0
                ? engine.calculateHousesArmc(armc, lat, obliquity, (char) houseSystem, cusps, ascmc)
                : engine.calculateHouses(utJD, flags, lat, lng, (char) houseSystem, cusps, ascmc);
        if (ret < 0) {
            out.get(21).setLongitude(-1.0);
        } else {
            out.get(21).setLongitude(ascmc[0]);
            out.get(22).setLongitude(ascmc[1]);
            out.get(23).setLongitude(ascmc[3]);
            out.get(24).setLongitude(ascmc[4]);
            // Example: index 2 at 150 and the ascendant at 100 give 50, which is not over 180, so
            // without the fixed setting the part is 150 + 100 minus index 0; with index 0 at 30
            // that is 220. A gap over 180, or the fixed setting, switches to the reversed formula
            // and keeps index 0's latitude sign.
            double sunFromAscendant = ChartUtils.wrapDegrees(out.get(2).getLongitude() - ascmc[0]);
            if (!settings.isFixedPartOfFortune() && !(sunFromAscendant > 180.0)) {
                out.get(25).setLongitude(ChartUtils.wrapDegrees(out.get(2).getLongitude() + ascmc[0] - out.get(0).getLongitude()));
                out.get(25).setLatitude(-out.get(0).getLatitude());
            } else {
                out.get(25).setLongitude(ChartUtils.wrapDegrees(out.get(0).getLongitude() + ascmc[0] - out.get(2).getLongitude()));
                out.get(25).setLatitude(out.get(0).getLatitude());
            }
            // Equal systems replace the engine's cusps with wrapped 30 degree steps from a chosen
            // start; starting at 350, cusp 2 is 20.
            if (isEqualHouseSystem(settings.getHouseSystem())) {
                cusps[1] = firstEqualCusp(settings.getHouseSystem(), out);
                for (int h = 2; h <= 12; h++) {
                    cusps[h] = ChartUtils.wrapDegrees(cusps[1] + 30.0 * (h - 1));
                }
            }
            // Cusps from equal systems need not start at the ascendant, so alignment is tested
            // rather than assumed.
            ascAligned = Math.abs(ChartUtils.wrapSignedDegrees(out.get(21).getLongitude() - cusps[1])) < 1e-5;
            mcAligned = Math.abs(ChartUtils.wrapSignedDegrees(out.get(22).getLongitude() - cusps[10])) < 1e-5;
        }
    }

    /**
     * Rotates each point from ecliptic to equatorial by the negated obliquity, speeds included; a
     * -1 longitude gives right ascension -1 and no declination. The cusps field is published to
     * the settings store here, so fillAngles must already have set it.
     */
    private void fillEquatorialPositions(List<PlanetPositions> ppList, double obliquity) {
        for (int i = 1; i <= 36; i++) {
            PlanetPositions pp = ppList.get(i - 1);
            if (pp.getLongitude() == -1.0) {
                pp.setRightAscension(-1.0);
            } else {
                double[] xin = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
                xin[0] = pp.getLongitude();
                xin[1] = pp.getLatitude();
                xin[2] = pp.getDistance();
                xin[3] = pp.getLongitudeSpeed();
                xin[4] = pp.getLatitudeSpeed();
                xin[5] = pp.getDistanceSpeed();
                double[] xout = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
                new CoordinateConverter().transform(xin, xout, -obliquity);
                pp.setRightAscension(xout[0]);
                pp.setDeclination(xout[1]);
                pp.setRightAscensionSpeed(xout[3]);
                pp.setDeclinationSpeed(xout[4]);
            }
            settingsInstance.setCuspDegrees(cusps);
            computed = true;
        }

    }

    /**
     * Copies all fields, then turns the longitude by 180 and negates the latitude, so 350 becomes
     * 170; a -1 source stays -1.
     */
    private PlanetPositions oppositePoint(PlanetPositions source) {
        PlanetPositions out = source.copy();
        if (source.getLongitude() != -1.0) {
            out.setLongitude(ChartUtils.wrapDegrees(source.getLongitude() + 180.0));
            out.setLatitude(-source.getLatitude());
        }
        return out;
    }

    /**
     * True for codes 9 through 26 and for 29 and 30; codes below 9, codes 27 and 28, and codes
     * above 30 return false.
     */
    private boolean isEqualHouseSystem(int code) {
        boolean method = true;
        // 29 (Part of Fortune on 1st) and 30 (Asc in 1st) are equal houses from a point too
        if (code < 9 || code > 26) {
            if (code != 29 && code != 30) {
                method = false;
            }
        }
        return method;
    }

    /**
     * Picks cusp 1 from a list index or an angle. Codes 11 and 26 snap to the start of the sign
     * holding index 2 or the ascendant, so a sign number of 5 gives 120. Code 23 is the opposite
     * of index 23, code 25 is index 22 plus 90, and code 30 is the ascendant minus 15. Codes
     * without a case, such as 10, give 0.
     */
    private double firstEqualCusp(int code, List<PlanetPositions> out) {
        double d;
        switch (code) {
            case 9:
                d = out.get(21).getLongitude();
                break;
            case 11:
                d = (ChartUtils.signNumber(out.get(2).getLongitude()) - 1.0) * 30.0;
                break;
            case 12:
                d = out.get(2).getLongitude();
                break;
            case 13:
                d = out.get(0).getLongitude();
                break;
            case 14:
                d = out.get(4).getLongitude();
                break;
            case 15:
                d = out.get(5).getLongitude();
                break;
            case 16:
                d = out.get(6).getLongitude();
                break;
            case 17:
                d = out.get(7).getLongitude();
                break;
            case 18:
                d = out.get(8).getLongitude();
                break;
            case 19:
                d = out.get(9).getLongitude();
                break;
            case 20:
                d = out.get(10).getLongitude();
                break;
            case 21:
                d = out.get(11).getLongitude();
                break;
            case 22:
                d = out.get(19).getLongitude();
                break;
            case 23:
                d = ChartUtils.wrapDegrees(out.get(23).getLongitude() + 180.0);
                break;
            case 24:
                d = out.get(24).getLongitude();
                break;
            case 25:
                d = ChartUtils.wrapDegrees(out.get(22).getLongitude() + 90.0);
                break;
            case 26:
                d = (ChartUtils.signNumber(out.get(21).getLongitude()) - 1.0) * 30.0;
                break;
            case 29:
                d = out.get(25).getLongitude();
                break;
            case 30:
                d = ChartUtils.wrapDegrees(out.get(21).getLongitude() - 15.0);
                break;
            default:
                d = 0.0;
                break;
        }
        return d;
    }

    /**
     * Needs cusps from a previous calculation, and a negative longitude, including the -1 failure
     * marker, returns house 1. The first guess treats houses as 30 degree slices from cusp 1. The
     * loop then steps forward while the point is past both the current and the next cusp, steps
     * back while it is behind the current one, and stops when it lies between them.
     */
    public int findHouse(double pointLon) {
        int h;
        int nextH;
        if (pointLon >= 0.0) {
            h = ((int) Math.floor(ChartUtils.wrapDegrees(pointLon - cusps[1]) / 30.0)) + 1;
            if (h > 12) {
                h -= 12;
            }
        } else {
            return 1;
        }
        // Example: cusps 1 and 2 at 0 and 40, point at 35. The guess is house 2, and 35 - 40 wraps
        // to 355, so the loop steps back to 1; there the point is 35 past cusp 1 and 355 past cusp
        // 2, so house 1 is returned.
        while (true) {
            nextH = h + 1;
            if (nextH > 12) {
                nextH -= 12;
            }
            double diffCur = ChartUtils.wrapDegrees(pointLon - cusps[h]);
            double diffNext = ChartUtils.wrapDegrees(pointLon - cusps[nextH]);
            if (diffCur < 180.0) {
                if (diffNext <= 180.0) {
                    h++;
                    if (h > 12) {
                        h -= 12;
                    }
                } else {
                    return h;
                }
            } else {
                h--;
                if (h <= 0) {
                    h += 12;
                }
            }
        }
    }

    // Converts a Julian day to a calendar date and the hour of that day
    private static Pair<Date, Double> julianDayToDate(double jd, boolean isGregorian) {
        // Shifts the day count before the calendar arithmetic; the Gregorian branch adds a
        // century-based correction, with one more day from the threshold Julian day onward.
        double shifted = jd + 32082.5;
        if (isGregorian) {
            double gregorianBase = Math.floor(shifted / 36525.0) + shifted - Math.floor(shifted / 146100.0) - 38.0;
            if (jd >= 1830691.5) {
                gregorianBase += 1.0;
            }
            shifted = shifted + Math.floor(gregorianBase / 36525.0) - Math.floor(gregorianBase / 146100.0) - 38.0;
        }
        double b = Math.floor(shifted + 123.0);
        double c = Math.floor((b - 122.2) / 365.25);
        double e = Math.floor((b - Math.floor(365.25 * c)) / 30.6001);
        int month = (int) (e - 1.0);
        if (month > 12) month -= 12;
        int day = (int) (b - Math.floor(365.25 * c) - Math.floor(30.6001 * e));
        int year = (int) (Math.floor((e - 2.0) / 12.0) + c - 4800.0);
        // Julian days start at noon, so the fraction after adding 0.5 is the time since midnight:
        // 2451545.0 gives half a day, or 12 hours.
        double timeOfDay = (jd - Math.floor(0.5 + jd) + 0.5) * 24.0;
        // Only the date fields are set, so the Calendar keeps the current time of day and default
        // time zone; this is why julianDayToDateTime overwrites every time field.
        Calendar rv = Calendar.getInstance();
        rv.set(year, month - 1, day);
        return new Pair<>(rv.getTime(), timeOfDay);
    }

    /**
     * Truncates each unit rather than rounding: 12.5125 hours gives 12 h, then 30.75 minutes gives
     * 30 min, then 45 seconds, with milliseconds cleared.
     */
    public static Date julianDayToDateTime(double jd) {
        Pair<Date, Double> dateTime = julianDayToDate(jd, true);
        double hourFraction = dateTime.second;
        int hours = (int) hourFraction;
        double minuteFraction = (hourFraction - hours) * 60.0;
        int minutes = (int) minuteFraction;
        double secondsFraction = (minuteFraction - minutes) * 60.0;
        int seconds = (int) secondsFraction;
        Calendar date = Calendar.getInstance();
        date.setTime(dateTime.first);
        date.set(Calendar.HOUR_OF_DAY, hours);
        date.set(Calendar.MINUTE, minutes);
        date.set(Calendar.SECOND, seconds);
        date.set(Calendar.MILLISECOND, 0);
        return date.getTime();
    }

    /**
     * Reads the date's fields in the device's default zone, or the current moment when the date is
     * null, and builds a fractional hour. It then adds the chart's time zone offset as a fraction
     * of a day, so an offset of 6 hours adds 0.25.
     */
    public double requestJulianDay(ChartInfo chartInfo) {
        Calendar cal = Calendar.getInstance();
        Date date = chartInfo.getDate();
        if (date != null) {
            cal.setTime(date);
        }
        try {
            double hour = cal.get(Calendar.HOUR_OF_DAY);
            double minute = cal.get(Calendar.MINUTE);
            double second = cal.get(Calendar.SECOND);
            double fractionalHour = hour + (minute / 60.0) + (second / 3600.0);
            int year = cal.get(Calendar.YEAR);
            // Era 0 is BC in the Gregorian calendar, so years are turned into astronomical
            // numbering: 1 BC becomes 0 and 2 BC becomes -1.
            int swephEra = cal.get(Calendar.ERA);
            if (swephEra == 0) {
                year = 1 - year;
            }
            int swephMonth = 1 + cal.get(Calendar.MONTH);
            int swephDay = cal.get(Calendar.DAY_OF_MONTH);
            boolean isGreg = DateParser.isAfterGregorianChange(date);
            double julDay = JulianDay.calculate(year, swephMonth, swephDay, fractionalHour, isGreg);
            float tzHours = chartInfo.getTimeZoneOffset();
            julDay += tzHours / 24.0;
            return julDay;
        } catch (EphemerisException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Mutates the given list and cusp array in place. Every valid longitude and cusps 1 to 12 are
     * turned by offset, so an offset of 25 moves 350 to 15, and every point, marked or not, gets
     * the same longitude speed. The shifted cusps are pushed to the settings store.
     */
    public List<PlanetPositions> shiftByOffset(double offset, double longitudeSpeed, List<PlanetPositions> ppList, double[] cuspsIn) {
        for (int i = 1; i <= 36; i++) {
            PlanetPositions pp = ppList.get(i - 1);
            // A point that could not be calculated keeps its -1 marker
            if (pp.getLongitude() != -1.0) {
                pp.setLongitude(ChartUtils.wrapDegrees(pp.getLongitude() + offset));
            }
            pp.setLongitudeSpeed(longitudeSpeed);
            ppList.set(i - 1, pp);
        }
        for (int h = 1; h <= 12; h++) {
            cuspsIn[h] = ChartUtils.wrapDegrees(cuspsIn[h] + offset);
        }
        settingsInstance.setCuspDegrees(cuspsIn);
        return ppList;
    }

    /**
     * Builds the point list for non-radix charts. Each branch calls computeChart, which rewrites
     * the cusps field, so any work that needs its own cusps has to come after the last such call.
     */
    private List<PlanetPositions> computeForType(ChartInfo chartInfo) {
        List<PlanetPositions> out = null;

        // Each year between the two dates maps to one day after the base chart, so a target about
        // 30 years later gives a directed date 30 days after birth. The sidereal setting uses the
        // longer of the two year lengths.
        if (chartInfo.getChartType() == ChartInfo.ChartType.DirectedSolarArc) {
            double targetJD = requestJulianDay(chartInfo);
            double birthJD = requestJulianDay(chartInfo.getBaseChart());
            double daysPerYear = (ephemerisIds[settings.getZodiac()] != 99) ? 365.25636042 : 365.24219907;
            double directedJD = birthJD + (1.0 / daysPerYear) * (targetJD - birthJD);

            // The directed date is already a calendar date built from the Julian day, so the
            // copy's offset is set to zero to stop requestJulianDay from adding it again.
            ChartInfo progressedInfo = new ChartInfo(chartInfo);
            progressedInfo.setTimeZoneOffset(0f);
            progressedInfo.setDate(julianDayToDateTime(directedJD));

            ChartSettings progressed = computeChart(progressedInfo, -1.0);
            ChartSettings baseline = computeChart(chartInfo.getBaseChart(), -1.0);

            // The arc is how far index 2 moved from the base chart to the directed date; every
            // base point and cusp is turned by it and takes index 2's progressed speed.
            double sunDiff = ChartUtils.wrapDegrees(progressed.getPoints().get(2).getLongitude() - baseline.getPoints().get(2).getLongitude());
            baseline.setPoints(shiftByOffset(sunDiff, progressed.getPoints().get(2).getLongitudeSpeed(), baseline.getPoints(), baseline.getCusps()));
            out = baseline.getPoints();

        } else if (chartInfo.getChartType() == ChartInfo.ChartType.SecProg) {
            // Uses the same date mapping as the directed branch.
            double targetJD = requestJulianDay(chartInfo);
            double birthJD = requestJulianDay(chartInfo.getBaseChart());
            double daysPerYear = (ephemerisIds[settings.getZodiac()] != 99) ? 365.25636042 : 365.24219907;
            double secProgJD = birthJD + (1.0 / daysPerYear) * (targetJD - birthJD);

            ChartSettings radixCapture = computeChart(chartInfo.getBaseChart(), -1.0);

            // Radix and progressed longitudes have the ayanamsa removed before use;
            // recomputeAngles adds it back to the results.
            double radixMcRa = radixCapture.getPoints().get(22).getRightAscension();
            double radixMcLongitude = ChartUtils.wrapDegrees(radixCapture.getPoints().get(22).getLongitude() - radixCapture.getAyanamsa());
            double radixSunRa = radixCapture.getPoints().get(2).getRightAscension();
            double radixSunLongitude = ChartUtils.wrapDegrees(radixCapture.getPoints().get(2).getLongitude() - radixCapture.getAyanamsa());

            ChartInfo progressedInfo = new ChartInfo(chartInfo);
            progressedInfo.setTimeZoneOffset(0.0f);
            progressedInfo.setDate(julianDayToDateTime(secProgJD));
            ChartSettings secondary = computeChart(progressedInfo, -1.0);

            double progressedMcRa = secondary.getPoints().get(22).getRightAscension();
            double progressedSunRa = secondary.getPoints().get(2).getRightAscension();
            double progressedSunLongitude = ChartUtils.wrapDegrees(secondary.getPoints().get(2).getLongitude() - secondary.getAyanamsa());

            double radixLat = chartInfo.getLatitude();
            // The distance in longitude between the current chart's place and the base chart's
            // place, which is zero when both use the same place.
            double longitudeShift = ChartUtils.wrapDegrees(chartInfo.getLongitude() - chartInfo.getBaseChart().getLongitude());

            double[] xx = new double[6];
            // The obliquity is taken at the progressed date.
            computePosition(secProgJD, -1, 0, xx);
            double obliquity = xx[0];
            double progressedArmc = computeProgressedArmc(obliquity, radixLat, secProgJD - birthJD, longitudeShift,
                radixMcRa, radixMcLongitude, progressedMcRa,
                radixSunRa, radixSunLongitude, progressedSunRa, progressedSunLongitude);
            // Houses and angles are replaced on the progressed chart's list, while the planets
            // keep their progressed positions.
            out = recomputeAngles(progressedArmc, secondary, obliquity, radixLat);

        } else if (chartInfo.getChartType() == ChartInfo.ChartType.SolarReturn) {
            // Solar returns produce null, which calculatePoints passes on to its caller.
            out = null;

        } else if (chartInfo.getChartType() == ChartInfo.ChartType.CompositeMidpoints) {
            // mainPositions supplies the list and ayanamsa that receive the averages, and the two
            // copies supply the inputs.
            ChartSettings mainPositions = computeChart(chartInfo, -1.0);

            ChartInfo mainChartCopy1 = new ChartInfo(chartInfo);
            ChartInfo mainChartCopy2 = new ChartInfo(chartInfo.getBaseChart());
            ChartSettings compPoints1 = computeChart(mainChartCopy1, -1.0);
            ChartSettings compPoints2 = computeChart(mainChartCopy2, -1.0);

            // Longitudes use the circular midpoint; latitude, distance and all speeds are plain
            // averages that do not wrap.
            for (int i = 1; i <= 36; i++) {
                mainPositions.getPoints().get(i - 1).setLongitude(ChartUtils.midpointDegrees(
                    compPoints1.getPoints().get(i - 1).getLongitude(), compPoints2.getPoints().get(i - 1).getLongitude()));
                mainPositions.getPoints().get(i - 1).setLatitude(0.5 * (compPoints1.getPoints().get(i - 1).getLatitude() + compPoints2.getPoints().get(i - 1).getLatitude()));
                mainPositions.getPoints().get(i - 1).setDistance(0.5 * (compPoints1.getPoints().get(i - 1).getDistance() + compPoints2.getPoints().get(i - 1).getDistance()));
                mainPositions.getPoints().get(i - 1).setLongitudeSpeed(0.5 * (compPoints1.getPoints().get(i - 1).getLongitudeSpeed() + compPoints2.getPoints().get(i - 1).getLongitudeSpeed()));
                mainPositions.getPoints().get(i - 1).setLatitudeSpeed(0.5 * (compPoints1.getPoints().get(i - 1).getLatitudeSpeed() + compPoints2.getPoints().get(i - 1).getLatitudeSpeed()));
                mainPositions.getPoints().get(i - 1).setDistanceSpeed(0.5 * (compPoints1.getPoints().get(i - 1).getDistanceSpeed() + compPoints2.getPoints().get(i - 1).getDistanceSpeed()));
            }

            // A fresh array is needed because each computeChart call above reset the shared cusps
            // field.
            cusps = new double[13];

            for (int i = 1; i <= 12; i++) {
                cusps[i] = ChartUtils.midpointDegrees(compPoints1.getCusps()[i], compPoints2.getCusps()[i]);
            }

            // The flipping pass starts after whichever axis, cusp 1 or cusp 10, differs less
            // between the two charts, so the axis that agrees better stays fixed.
            int base = 1;
            double diffAsc = ChartUtils.wrapSignedDegrees(compPoints1.getCusps()[1] - compPoints2.getCusps()[1]);
            double diffMc = ChartUtils.wrapSignedDegrees(compPoints1.getCusps()[10] - compPoints2.getCusps()[10]);
            if (Math.abs(diffMc) < Math.abs(diffAsc)) {
                base = 10;
            }
            // Flip cusps that fall behind their predecessor
            for (int k = base + 1; k <= base + 11; k++) {
                int h = ((k - 1) % 12) + 1;
                // nextH is the previous house, with 1 wrapping to 12. Example: cusp 1 at 10 and
                // cusp 2 at 220 are 210 apart, which wraps to a negative gap, so cusp 2 becomes
                // 40.
                int nextH = (((h + 10) % 12)) + 1;
                if (ChartUtils.wrapSignedDegrees(cusps[h] - cusps[nextH]) < 0.0) {
                    cusps[h] = ChartUtils.wrapDegrees(cusps[h] + 180.0);
                }
            }

            mainPositions.setCusps(cusps);

            double[] reference = new double[6];
            // The obliquity comes from a fixed Julian day rather than from either chart's date.
            computePosition(2441317.5, -1, 0, reference);
            double obliquity = reference[0];

            for (int i = 1; i <= 36; i++) {
                PlanetPositions pp = mainPositions.getPoints().get(i - 1);
                // toEquatorial removes the ayanamsa before rotating.
                ArcResult result = toEquatorial(pp, obliquity, mainPositions.getAyanamsa());
                mainPositions.getPoints().get(i - 1).setDeclinationSpeed(result.getSpeed());
                mainPositions.getPoints().get(i - 1).setDeclination(result.getDeclination());
                mainPositions.getPoints().get(i - 1).setRightAscensionSpeed(result.getDistance());
                mainPositions.getPoints().get(i - 1).setRightAscension(result.getRightAscension());
                mainPositions.setEquatorialComputed(true);
            }

            settingsInstance.setCuspDegrees(mainPositions.getCusps());

            out = mainPositions.getPoints();

        } else if (chartInfo.getChartType() == ChartInfo.ChartType.RelationshipDavison) {

            // The Davison chart is computed directly from chartInfo as given.
            ChartSettings davisonChart = computeChart(chartInfo, -1.0);
            settingsInstance.setCuspDegrees(davisonChart.getCusps());
            out = davisonChart.getPoints();
        }

        return out;
    }

    /**
     * Recomputes houses and angles from a given ARMC on an existing chart, editing its list in
     * place. Angle and cusp results are moved into the chart's zodiac by adding its ayanamsa. On
     * failure only the ascendant is marked -1, and the cusps are whatever the engine left. Indexes
     * 21 to 25 then get fresh equatorial values, and the cusps are published.
     */
    private List<PlanetPositions> recomputeAngles(double armc, ChartSettings chartIn, double obliquity, double latDeg) {
        List<PlanetPositions> ppList = chartIn.getPoints();
        PlanetPositions ppAsc = ppList.get(21);
        PlanetPositions ppMc = ppList.get(22);
        PlanetPositions ppVtx = ppList.get(23);
        PlanetPositions ppEast = ppList.get(24);
        PlanetPositions ppSun = ppList.get(2);
        PlanetPositions ppMoon = ppList.get(0);
        PlanetPositions ppFortune = ppList.get(25);

        cusps = new double[13];
        double[] scratch = new double[10];
        int houseSystem = houseSystemChars[settings.getHouseSystem()];
        if (houseSystem == 0) houseSystem = 41;
        // A separate engine built without a data path handles this house call.
        if (new EphemerisEngine().calculateHousesArmc(armc, latDeg, obliquity, (char) houseSystem, cusps, scratch) < 0) {
            ppAsc.setLongitude(-1.0);
        } else {
            ppAsc.setLongitude(ChartUtils.wrapDegrees(scratch[0] + chartIn.getAyanamsa()));
            ppMc.setLongitude(ChartUtils.wrapDegrees(scratch[1] + chartIn.getAyanamsa()));
            ppVtx.setLongitude(ChartUtils.wrapDegrees(scratch[3] + chartIn.getAyanamsa()));
            ppEast.setLongitude(ChartUtils.wrapDegrees(scratch[4] + chartIn.getAyanamsa()));
            // The same part-of-fortune rule as in computeChart, applied here to the shifted
            // ascendant.
            double check = ChartUtils.wrapDegrees(ppSun.getLongitude() - ppAsc.getLongitude());
            if (!settingsInstance.isFixedPartOfFortune() && !(check > 180.0)) {
                ppFortune.setLongitude(ChartUtils.wrapDegrees(ppAsc.getLongitude() + ppSun.getLongitude() - ppMoon.getLongitude()));
                ppFortune.setLatitude(-ppMoon.getLatitude());
            } else {
                ppFortune.setLongitude(ChartUtils.wrapDegrees(ppAsc.getLongitude() + ppMoon.getLongitude() - ppSun.getLongitude()));
                ppFortune.setLatitude(ppMoon.getLatitude());
            }
            if (isEqualHouseSystem(settingsInstance.getHouseSystem())) {
                cusps[1] = firstEqualCusp(settings.getHouseSystem(), ppList);
                for (int ph = 2; ph <= 12; ph++) {
                    // Not wrapped here, because the next loop wraps all 12 cusps after adding the
                    // ayanamsa.
                    cusps[ph] = cusps[1] + 30.0 * (ph - 1);
                }
            }

            for (int h = 1; h <= 12; h++) {
                cusps[h] = ChartUtils.wrapDegrees((cusps[h] + chartIn.getAyanamsa()));

            }

            // chartIn gets its own copy, separate from the cusps field that later calls replace
            // and that is handed to the settings store.
            double[] arrCusps = new double[13];
            System.arraycopy(cusps, 0, arrCusps, 0, 13);
            chartIn.setCusps(arrCusps);

            chartIn.setAscendantOnFirstCusp(Math.abs(ChartUtils.wrapSignedDegrees(ppAsc.getLongitude() - chartIn.getCusps()[1])) < 1.0E-5d);
            chartIn.setMidheavenOnTenthCusp(Math.abs(ChartUtils.wrapSignedDegrees(ppMc.getLongitude() - chartIn.getCusps()[10])) < 1.0E-5d);
        }

        // Ids 22 to 26 are list indexes 21 to 25, the points changed above.
        for (int i = 22; i <= 26; i++) {
            PlanetPositions point = ppList.get(i - 1);
            ArcResult arcRes = toEquatorial(point, obliquity, chartIn.getAyanamsa());
            point.setRightAscension(arcRes.getRightAscension());
            point.setRightAscensionSpeed(arcRes.getDistance());
            point.setDeclinationSpeed(arcRes.getSpeed());
            point.setDeclination(arcRes.getDeclination());
            chartIn.setEquatorialComputed(true);
        }

        settingsInstance.setCuspDegrees(cusps);
        return ppList;
    }

    /**
     * Subtracts the ayanamsa, wraps, then rotates by the negated obliquity. A -1 longitude sets
     * only the distance to -1 and leaves the other fields as constructed.
     */
    private ArcResult toEquatorial(PlanetPositions pp, double obliquity, double ayanamsa) {
        ArcResult out = new ArcResult();
        if (pp.getLongitude() == -1.0) {
            out.setDistance(-1.0);
        } else {
            double[] xin = new double[]{ChartUtils.wrapDegrees(pp.getLongitude() - ayanamsa), pp.getLatitude(), pp.getDistance(), pp.getLongitudeSpeed(), pp.getLatitudeSpeed(), pp.getDistanceSpeed()};
            double[] xout = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            new CoordinateConverter().transform(xin, xout, -obliquity);
            out.setRightAscension(xout[0]);
            out.setDeclination(xout[1]);
            out.setDistance(xout[2]);
            out.setSpeed(xout[4]);
        }
        return out;
    }

    /**
     * Chooses the progressed ARMC by solar arc mode. Modes 0 and 2 add an arc in longitude to the
     * radix MC and convert the sum to right ascension; modes 1 and 3 add the arc directly in right
     * ascension; mode 4 keeps the progressed MC's right ascension; any other mode gives 0. Modes 0
     * and 1 measure the arc from the Sun's motion, while 2 and 3 use a fixed rate per elapsed day,
     * so 30 days give 29.56251 degrees.
     */
    private double computeProgressedArmc(double obliquity, double radixLat, double elapsedDays, double longitudeShift,
            double radixMcRa, double radixMcLongitude, double progressedMcRa,
            double radixSunRa, double radixSunLongitude, double progressedSunRa, double progressedSunLongitude) {
        double rv = progressedMcRa;
        switch (settingsInstance.getSolarArcMode()) {
            case 0:
            case 2: {
                double arc = settingsInstance.getSolarArcMode() == 0
                        ? ChartUtils.wrapDegrees(progressedSunLongitude - radixSunLongitude)
                        : 0.985417 * elapsedDays;
                double mcLongitude = radixMcLongitude;
                // When the place changed, the MC is moved by the shift in right ascension and
                // turned back into longitude. With a positive cosine, atan2 returns a value
                // between -90 and 90, and the two corrections put it into the same half of the
                // circle as mcRa: a right ascension of 200 ends just above 200.
                if (longitudeShift != 0.0) {
                    double mcRa = ChartUtils.wrapDegrees(radixMcRa - longitudeShift);
                    mcLongitude = Math.atan2(Math.tan(0.0174532925199433 * mcRa), Math.cos(0.0174532925199433 * obliquity)) * 57.2957795130523;
                    if (mcLongitude < 0.0) {
                        mcLongitude += 180.0;
                    }
                    if (mcRa > 180.0) {
                        mcLongitude += 180.0;
                    }
                }
                rv = toRightAscension(ChartUtils.wrapDegrees((arc + mcLongitude)), obliquity, radixLat);
                break;
            }
            case 1:
            case 3: {
                double arc = settingsInstance.getSolarArcMode() == 1
                        ? ChartUtils.wrapDegrees(progressedSunRa - radixSunRa)
                        : 0.985417 * elapsedDays;
                // The shifted radix MC right ascension plus the arc, wrapped.
                rv = ChartUtils.wrapDegrees((arc + (radixMcRa - longitudeShift)));
                break;
            }
            case 4: {
                break;
            }
            default: {
                rv = 0.0;
                break;
            }
        }
        return rv;
    }

    /**
     * Right ascension of an ecliptic point with zero latitude: at longitude 90 the cosine term is
     * 0 and the result is 90.
     */
    private double toRightAscension(double longitude, double obliquity, double latitude) {
        return ChartUtils.wrapDegrees(Math.atan2(Math.sin(longitude * 0.0174532925199433) * Math.cos(obliquity * 0.0174532925199433), Math.cos(longitude * 0.0174532925199433)) * 57.2957795130523);
    }

    /**
     * Builds a full chart for one date and place: points 1 to 36, houses from armc when it is
     * non-negative or from time and place otherwise, then equatorial coordinates for every point.
     * It shares the engine settings, cusps field and alignment flags with calculatePoints, and the
     * result holds the same cusps array the field now points to.
     */
    public ChartSettings computeChart(ChartInfo chartInfo, double armc) {
        ChartSettings rv = new ChartSettings();
        double ret;

        List<PlanetPositions> ppList = new ArrayList<>();
        double bj = requestJulianDay(chartInfo);
        int flag = 256;
        double lat = chartInfo.getLatitude();
        double lng = -chartInfo.getLongitude();
        if (settings.isTopocentric()) {
            engine.setTopocentric(lng, lat, 0.0);
            flag |= EphemerisEngine.FLAG_TOPOCENTRIC;
        }
        int index = ephemerisIds[settings.getZodiac()];
        if (index != 99) {
            engine.setSiderealMode(index, 0.0, 0.0);
            // The ayanamsa is the zodiac's table offset plus precessionAndNutation of the Julian
            // centuries from a fixed epoch; tropical charts do not set it.
            double t = (bj - 2415020.0) / 36525.0;
            double precession = precessionAndNutation(t);
            double scale = ayanamsaOffsets[settings.getZodiac()] + precession;
            rv.setAyanamsa(scale);
            flag |= EphemerisEngine.FLAG_SIDEREAL;
        }

        double[] xx = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        // As in calculatePoints, xx[0] from body -1 serves as the obliquity.
        computePosition(bj, -1, 0, xx);
        double obliquity = xx[0];
        for (int i = 1; i <= 36; i++) {
            PlanetPositions pp = new PlanetPositions();
            pp.setPointId(i);
            int code = pointCodes[i];
            if (code != -1) {
                switch (code) {
                    case 11: {
                        if (!settings.isTrueNode()) {
                            code = 10;
                        }
                    }
                    break;
                    case 12: {
                        if (settings.isTrueBlackMoon()) {
                            code = 13;
                        }
                    }
                    break;
                }
                ret = computePosition(bj, code, flag, xx);
                if (ret < 0) {
                    pp.setLongitude(-1.0);
                } else {
                    pp.setLongitude(xx[0]);
                    pp.setLatitude(xx[1]);
                    pp.setDistance(xx[2]);
                    pp.setLongitudeSpeed(xx[3]);
                    pp.setLatitudeSpeed(xx[4]);
                    pp.setDistanceSpeed(xx[5]);
                }
            } else if (i == 21) {
                pp = oppositePoint(ppList.get(ppList.size() - 1));
            }
            ppList.add(pp);
        }

        cusps = new double[13];
        double[] scratch = new double[10];
        int houseSystem = houseSystemChars[settings.getHouseSystem()];
        if (houseSystem == 0) houseSystem = 41;
        if (armc >= 0.0) {
            ret = engine.calculateHousesArmc(armc, lat, obliquity, (char) houseSystem, cusps, scratch);
        } else {
            ret = engine.calculateHouses(bj, flag, lat, lng, (char) houseSystem, cusps, scratch);
        }

        // On failure the alignment flags keep the previous call's values, and those are still
        // copied into the result.
        if (ret < 0) {
            ppList.get(21).setLongitude(-1.0);
        } else {
            ppList.get(21).setLongitude(scratch[0]);
            ppList.get(22).setLongitude(scratch[1]);
            ppList.get(23).setLongitude(scratch[3]);
            ppList.get(24).setLongitude(scratch[4]);
            double check = ChartUtils.wrapDegrees(ppList.get(2).getLongitude() - scratch[0]);
            if (!settings.isFixedPartOfFortune() && !(check > 180.0)) {
                ppList.get(25).setLongitude(ChartUtils.wrapDegrees(ppList.get(2).getLongitude() + scratch[0] - ppList.get(0).getLongitude()));
                ppList.get(25).setLatitude(-ppList.get(0).getLatitude());
            } else {
                ppList.get(25).setLongitude(ChartUtils.wrapDegrees(ppList.get(0).getLongitude() + scratch[0] - ppList.get(2).getLongitude()));
                ppList.get(25).setLatitude(ppList.get(0).getLatitude());
            }

            if (isEqualHouseSystem(settings.getHouseSystem())) {
                cusps[1] = firstEqualCusp(settings.getHouseSystem(), ppList);

                for (int h = 2; h <= 12; h++) {
                    cusps[h] = ChartUtils.wrapDegrees(cusps[1] + 30.0 * (h - 1));
                }
            }

            ascAligned = Math.abs(ChartUtils.wrapSignedDegrees(ppList.get(21).getLongitude() - cusps[1])) < 1.0E-5d;
            mcAligned = Math.abs(ChartUtils.wrapSignedDegrees(ppList.get(22).getLongitude() - cusps[10])) < 1.0E-5d;
        }

        for (int i = 1; i <= 36; i++) {
            PlanetPositions pp = ppList.get(i - 1);
            if (pp.getLongitude() == -1.0) {
                pp.setRightAscension(-1.0);
            } else {
                double[] xin = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
                xin[0] = pp.getLongitude();
                xin[1] = pp.getLatitude();
                xin[2] = pp.getDistance();
                xin[3] = pp.getLongitudeSpeed();
                xin[4] = pp.getLatitudeSpeed();
                xin[5] = pp.getDistanceSpeed();
                double[] xout = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
                new CoordinateConverter().transform(xin, xout, -obliquity);
                pp.setRightAscension(xout[0]);
                pp.setDeclination(xout[1]);
                pp.setRightAscensionSpeed(xout[3]);
                pp.setDeclinationSpeed(xout[4]);
            }
            // Set on every pass, so the result always reports its equatorial coordinates as
            // computed.
            computed = true;
        }

        rv.setPoints(ppList);
        rv.setCusps(cusps);
        rv.setEquatorialComputed(computed);
        rv.setShowPlanets(false);
        rv.setShowAspects(true);
        rv.setAscendantOnFirstCusp(ascAligned);
        rv.setMidheavenOnTenthCusp(mcAligned);
        return rv;
    }
}
