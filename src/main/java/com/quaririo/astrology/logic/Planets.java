/*
 * Computes astrological chart points with the Swiss Ephemeris. Each point ID 1–36 is mapped
 * through pointSEEquiv to an ephemeris body, and its ecliptic position and speeds go into an n at
 * list index ID − 1. House cusps, the angles at indices 21–24 and the Part of Fortune at index 25
 * are filled next, and finally ecliptic values are converted to equatorial ones with
 * swe_cotrans_sp. Events whose k() is false are routed by their l() type to derived charts
 * (directed solar arc, secondary progression, composite midpoints, Davison), each built from
 * calcBasicPointPositionsForEventDefault. The three SEEquiv arrays start empty and are indexed
 * directly, so they must be filled before any calculation; each calculation replaces the shared
 * cusps field that isInHouse reads.
 */
package com.quaririo.astrology.logic;

import android.content.Context;
import android.util.Pair;

import com.quaririo.astrology.a.c;
import com.quaririo.astrology.a.n;
import com.quaririo.astrology.a.t;
import com.quaririo.astrology.a.v;
import com.quaririo.c.e;
import com.quaririo.e.a.b;
import com.quaririo.e.f;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import swisseph.SweConst;
import swisseph.SweDate;
import swisseph.SwissEph;
import swisseph.SwissLib;
import swisseph.SwissephException;

public class Planets {

    /* Pseudo-planet for obliquity and nutation, and indices into the ascmc array of swe_houses */
    private static final int SE_ECL_NUT = -1;
    /**
     * Positions in the ascmc array written by swe_houses and swe_houses_armc: 0 ascendant, 1 MC, 3
     * vertex, 4 equatorial ascendant.
     */
    private static final int SE_VERTEX = 3;
    private static final int SE_ASC = 0;
    private static final int SE_MC = 1;
    private static final int SE_EQUASC = 4;
    private static final int SE_FICT_OFFSET = 40;

    /**
     * When zodiacSEEquiv holds this value, no sidereal mode is set and SEFLG_SIDEREAL is left off,
     * so positions stay tropical.
     */
    public static final int NULL_ZODIAC = 99;

    /**
     * Marks a point ID with no ephemeris body; such points are filled later from the houses or,
     * for ID 21, from the opposite of ID 20.
     */
    public static final int NULL_CIRCULAR_COORD = -1;

    /**
     * Degrees added per elapsed progressed day by the Naibod methods in progressedRAMC; 30 days
     * give 0.985417 × 30 = 29.5625°.
     */
    public static final double NAIBOD_RATE = 0.985417;
    public static final double BJJA_RATE = 0.997269566;
    public static final double YEAR_TROPICAL = 365.24219907;
    public static final double YEAR_SIDEREAL = 365.25636042;

    public static final double LUNAR_PHASE_DURATION = 29.53059027778;
    public static final double LUNAR_TROPICAL = 27.32158648147;
    public static final double LUNAR_SIDEREAL = 27.39639050855;

    /**
     * 180/π and π/180, wrapped around the Math trigonometry in progressedRAMC and ramcFromMC.
     */
    public static final double RADTODEG = 57.2957795130523;
    public static final double DEGTORAD = 0.0174532925199433;

    /**
     * Indexed directly with savedSettings.p(), so it needs an entry for every value that setting
     * can take.
     */
    public int[] zodiacSEEquiv = {}; /* Zodiac setting -> Swiss Ephemeris sidereal mode */
    /**
     * Indexed by point ID 1–36, so it needs at least 37 entries; slot 0 is never read.
     */
    int[] pointSEEquiv = {}; /* Point ID -> Swiss Ephemeris planet number */
    /**
     * Indexed with savedSettings.m(); a zero char there falls back to method char 41.
     */
    char[] houseSystemSEEquiv = {}; /* House system setting -> Swiss Ephemeris house method */
    /**
     * Shared by all calculations; the topocentric location and sidereal mode set on it stay in
     * place for later calls.
     */
    SwissEph swissEph;
    Calendar calendar;
    e savedSettings;
    /**
     * True when the last computed ascendant lies within 0.00001 of cusp 1, and likewise the MC
     * with cusp 10; both are copied into the t returned by calcBasicPointPositionsForEventDefault.
     */
    private boolean ascIsCusp;
    private boolean mcIsCusp;
    private boolean equatorialCalculated;
    /**
     * Receives each newly computed cusp array through save.a and supplies the settings read by
     * updateAnglesForArmc and progressedRAMC.
     */
    e save = e.a();
    private Context context;

    public Planets(Context context) {
        this.context = context;
        savedSettings = e.a();
        calendar = Calendar.getInstance();
        // The app's private files directory is given as the ephemeris path, so ephemeris data
        // files are looked up there.
        swissEph = new SwissEph(context.getFilesDir().getAbsolutePath());
    }

    /**
     * Calculate the basic points for normal and transit charts
     *
     * @param event The chart event
     * @param armc  ARMC used for the houses, or negative to derive houses from time and place
     * @return List of the chart's points
     */
    public List calcBasicPointPositionsForEvent(c event, double armc) {
        List points;
        // Events with k() true get a full calculation; all others go to
        // calculatePointsForSubsidiaryChart, which can return null.
        if (event.k()) {
            points = new ArrayList();
            double jd = jdut(event);

            double geoLat = event.n();
            // The negated event.o() is what Swiss Ephemeris receives as geographic longitude, both
            // for topocentric mode and for swe_houses.
            double geoLon = -event.o();

            // SEFLG_SPEED makes swe_calc_ut also return the daily speeds in slots 3–5.
            int flags = SweConst.SEFLG_SPEED;

            if (savedSettings.q()) {
                // Elevation is fixed at 0.
                swissEph.swe_set_topo(geoLon, geoLat, 0.0);
                flags += SweConst.SEFLG_TOPOCTR;
            }

            int zodiacSEEquivValue = zodiacSEEquiv[savedSettings.p()];

            if (zodiacSEEquivValue != NULL_ZODIAC) {
                swissEph.swe_set_sid_mode(zodiacSEEquivValue, 0.0, 0.0);
                flags += SweConst.SEFLG_SIDEREAL;
            }

            double[] xx = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
            // With the pseudo-planet SE_ECL_NUT and no flags, slot 0 holds the true obliquity of
            // the ecliptic, which both the houses and the equatorial conversion need; xx is then
            // reused as the result buffer for every point.
            swe_calc_ut(jd, SE_ECL_NUT, 0, xx);
            double epsilon = xx[0];

            // Positions must come before houses, because Fortune and several equal house systems
            // read planet entries. Houses must come before the equatorial pass so that the angles
            // are converted too.
            calculatePositions(points, jd, flags, xx);
            calculateHousesForEvent(points, armc, jd, flags, geoLat, geoLon, epsilon);
            convertEquatorialCoords(points, epsilon);
        } else {
            points = calculatePointsForSubsidiaryChart(event);
        }

        return points;
    }

    /**
     * Appends exactly 36 points in ID order, so list index equals ID − 1. IDs with no ephemeris
     * body, apart from ID 21, are added with only their ID set and are filled by the house step.
     */
    private void calculatePositions(List points,
                                    double jd,
                                    int flags,
                                    double[] xx) {
        for (int pointID = 1; pointID <= 36; pointID++) {
            n point = new n();
            point.a(pointID);

            int pointSEEquivValue = pointSEEquiv[pointID];
            if (pointSEEquivValue != NULL_CIRCULAR_COORD) {

                // A mapped true node becomes the mean node unless o() is true, and a mapped mean
                // apogee becomes the osculating one when n() is true.
                switch (pointSEEquivValue) {
                    case SweConst.SE_TRUE_NODE: {
                        pointSEEquivValue = savedSettings.o() ? SweConst.SE_TRUE_NODE :
                                SweConst.SE_MEAN_NODE;
                        break;
                    }
                    case SweConst.SE_MEAN_APOG: {
                        pointSEEquivValue = savedSettings.n() ? SweConst.SE_OSCU_APOG :
                                SweConst.SE_MEAN_APOG;
                        break;
                    }
                }

                // A negative return means the body could not be computed; its longitude becomes
                // −1.0, the marker that the later passes test for.
                if (swe_calc_ut(jd, pointSEEquivValue, flags, xx) < 0) {
                    point.a(-1.0);
                } else {
                    point.a(xx[0]);
                    point.b(xx[1]);
                    point.c(xx[2]);
                    point.d(xx[3]);
                    point.e(xx[4]);
                    point.f(xx[5]);
                }
            } else {
                // ID 21 is derived from the entry just added, ID 20, by turning it half a circle.
                if (pointID == 21) { /* South Node */
                    point = oppositeCelestialPoint((n) points.get(points.size() - 1));
                }
            }
            points.add(point);
        }
    }

    /**
     * Passing null as the error buffer leaves the negative return as the only failure signal.
     */
    private int swe_calc_ut(double jd,
                            int planet,
                            int flags,
                            double[] results) {
        return swissEph.swe_calc_ut(jd, planet, flags, results, null);
    }

    /**
     * Calculate house cusps and angles of the chart.
     *
     * @param points       The chart's points
     * @param ramc0        ARMC used for the houses, or negative to use time and place
     * @param jd           Julian day in UT
     * @param flags        Swiss Ephemeris calculation flags
     * @param geoLatitude  Geographic latitude
     * @param geoLongitude Geographic longitude
     * @param epsilon      Obliquity of the ecliptic
     */
    private void calculateHousesForEvent(List points,
                                         double ramc0,
                                         double jd,
                                         int flags,
                                         double geoLatitude,
                                         double geoLongitude,
                                         double epsilon) {
        // A fresh 13-slot array replaces the shared cusps field; the library fills slots 1–12, and
        // slot 0 stays unused.
        cusps = new double[13];
        double[] ascmc = new double[10];

        char szHouseMethod = houseSystemSEEquiv[savedSettings.m()];
        if (szHouseMethod == 0) {
            szHouseMethod = 41; /* ) */
        }

        // A non-negative ramc0, 0 included, computes the houses from that ARMC, the latitude and
        // the obliquity without the date; a negative ramc0 uses the Julian day, the flags and the
        // location.
        int rlyHouses = ramc0 >= 0 ?
                swissEph.swe_houses_armc(ramc0, geoLatitude, epsilon, szHouseMethod, cusps, ascmc) :
                swissEph.swe_houses(jd, flags, geoLatitude, geoLongitude, szHouseMethod, cusps, ascmc);

        // On failure only the ascendant at index 21 gets the −1 marker; the other angles and
        // Fortune are not written, and the cusps keep the fresh array's zeros.
        if (rlyHouses < 0) {
            ((n) points.get(21)).a(-1.0);
        } else {
            ((n) points.get(21)).a(ascmc[SE_ASC]);
            ((n) points.get(22)).a(ascmc[SE_MC]);
            ((n) points.get(23)).a(ascmc[SE_VERTEX]);
            ((n) points.get(24)).a(ascmc[SE_EQUASC]);
            // How far the Sun (index 2) lies ahead of the ascendant, as computed by f.a.
            double pof_diff = f.a(((n) points.get(2)).a() - ascmc[SE_ASC]);

            // When l() is false and that distance is at most 180, Fortune is ASC + Sun − index 0;
            // otherwise it is ASC + index 0 − Sun, with the sign of the c() value flipped between
            // the branches. Example: ASC 100°, Sun 150°, index 0 at 40° gives pof_diff 50 and
            // Fortune 210°.
            if (!savedSettings.l() && !(pof_diff > 180)) {
                ((n) points.get(25)).a(f.a
                        (ascmc[SE_ASC] + ((n) points.get(2)).a() - ((n) points.get(0)).a()));
                ((n) points.get(25)).b(-((n) points.get(0)).c());
            } else {
                ((n) points.get(25)).a(f.a
                        (ascmc[SE_ASC] + ((n) points.get(0)).a() - ((n) points.get(2)).a()));
                ((n) points.get(25)).b(((n) points.get(0)).c());
            }

            // For equal systems the library cusps are replaced: cusp 1 from
            // cusp1ForEqualHouseSystem, then 30° steps, so cusp 1 at 100° puts cusp 4 at 190°.
            // This has to follow the angle and Fortune writes, because cusp1ForEqualHouseSystem
            // reads indices 21–25.
            if (isEqualHSystem(savedSettings.m())) {
                cusps[1] = cusp1ForEqualHouseSystem(savedSettings.m(), points);
                for (int houseID = 2; houseID <= 12; houseID++) {
                    cusps[houseID] = f.a(cusps[1] + (30 * (houseID - 1)));
                }
            }

            ascIsCusp = Math.abs(f.c(((n) points.get(21)).a() - cusps[1])) < 0.00001;
            mcIsCusp = Math.abs(f.c(((n) points.get(22)).a() - cusps[10])) < 0.00001;
        }
    }

    /**
     * Converts each of the 36 points from ecliptic to equatorial coordinates; the negative
     * obliquity passed to swe_cotrans_sp selects the ecliptic-to-equatorial direction.
     */
    private void convertEquatorialCoords(List points, double epsilon) {
        for (int p = 1; p <= 36; p++) {
            n cp = (n) points.get(p - 1);
            // A point carrying the −1.0 marker gets −1.0 written through g instead of a
            // conversion.
            if (cp.a() == -1.0) {
                cp.g(-1.0);
            } else {
                // All six inputs, including the one read through g, are read before g is
                // overwritten with the result from slot 0.
                double[] xin = {0, 0, 0, 0, 0, 0};
                xin[0] = cp.a();
                xin[1] = cp.c();
                xin[2] = cp.d();
                xin[3] = cp.e();
                xin[4] = cp.f();
                xin[5] = cp.g();
                double[] xout = {0, 0, 0, 0, 0, 0};
                SwissLib slib = new SwissLib();
                // Output slots 0 and 1 are right ascension and declination, and 3 and 4 are their
                // speeds; slots 2 and 5 are not stored.
                slib.swe_cotrans_sp(xin, xout, -epsilon);
                cp.g(xout[0]);
                cp.h(xout[1]);
                cp.i(xout[3]);
                cp.j(xout[4]);
            }
            // Runs on every loop pass and hands the same shared cusps array to save each time.
            save.a(cusps);
            equatorialCalculated = true;
        }
    }

    /**
     * Starts from cp.p() and sets the longitude 180° further on, with the c() value negated,
     * unless the source carries the −1 marker, in which case the result is returned without those
     * changes.
     */
    private n oppositeCelestialPoint(n cp) {
        n ocp = cp.p();
        if (cp.a() != -1.0) {
            ocp.a(f.a(cp.a() + 180));
            ocp.b(-cp.c()); /* The opposite point has the opposite latitude */
        }

        return ocp;
    }

    /* Equal house systems for which there are closed formulae */
    private boolean isEqualHSystem(int szHouseMethod) {
        // Takes the house-system setting value, not the Swiss Ephemeris char; it is true for
        // exactly 20 values, 9–26, 29 and 30.
        boolean bEqHSys;
        switch (szHouseMethod) {
            case 29:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
                bEqHSys = true;
                break;
            default:
                bEqHSys = false;
                break;
        }
        return bEqHSys;
    }

    /* Provide appropriate cusp value for equal house systems */
    private double cusp1ForEqualHouseSystem(int szHouseMethod, List points) {
        // Picks cusp 1 from a point already in the list, so the angles and Fortune (indices 21–25)
        // must be filled before the call. Setting 10 has no case and keeps the initial 0.0, which
        // puts cusp 1 at 0°.
        double value = 0.0;
        switch (szHouseMethod) {
            case 9:
                value = ((n) points.get(21)).a();
                break;
            case 11:
                value = ((n) points.get(2)).a();
                value = f.b(value) - 1; /* value = its zodiac sign (starting from 0) */
                // Example: a Sun at 135° gives sign index 4 and a cusp 1 at 120°.
                value *= 30;
                break;
            case 12:
                value = ((n) points.get(2)).a();
                break;
            case 13:
                value = ((n) points.get(0)).a();
                break;
            case 14:
                value = ((n) points.get(4)).a();
                break;
            case 15:
                value = ((n) points.get(5)).a();
                break;
            case 16:
                value = ((n) points.get(6)).a();
                break;
            case 17:
                value = ((n) points.get(7)).a();
                break;
            case 18:
                value = ((n) points.get(8)).a();
                break;
            case 19:
                value = ((n) points.get(9)).a();
                break;
            case 20:
                value = ((n) points.get(10)).a();
                break;
            case 21:
                value = ((n) points.get(11)).a();
                break;
            case 22:
                value = ((n) points.get(19)).a();
                break;
            case 23:
                // Cusp 1 lies opposite the value at index 23, which was taken from
                // ascmc[SE_VERTEX].
                value = f.a(((n) points.get(23)).a() + 180);
                break;
            case 24:
                value = ((n) points.get(24)).a();
                break;
            case 25:
                // Cusp 1 lies 90° past the MC at index 22.
                value = f.a(((n) points.get(22)).a() + 90);
                break;
            case 26:
                value = ((n) points.get(21)).a();
                // Same as setting 11 but based on the ascendant: an ascendant at 75° gives sign
                // index 2 and a cusp 1 at 60°.
                value = f.b(value) - 1;
                value *= 30;
                break;
            case 29:
                // Uses the Fortune value at index 25.
                value = ((n) points.get(25)).a();
                break;
            case 30:
                // Cusp 1 lies 15° before the ascendant, so an ascendant at 100° gives 85°.
                value = f.a(((n) points.get(21)).a() - 15);
                break;
        }

        return value;
    }

    /**
     * Find the house in which a point is located.
     *
     * @param a The longitude of planet in decimal degrees.
     * @return house Number from 1 to 12
     */
    public int isInHouse(double a) {
        // Reads the shared cusps field, so a chart must have been calculated first; a negative
        // longitude, such as the −1 marker, returns house 1 without a search.
        int hno = 1;
        if (a >= 0.0) {
            // The first guess assumes 30° houses counted from cusp 1: with cusps[1] = 100 and a =
            // 175, floor(75 / 30) + 1 gives house 3.
            hno = (int) Math.floor(f.a(a - cusps[1]) / 30) + 1;
            // Then steps forward or back one house, wrapping 13 to 1 and 0 to 12, until f.a(a −
            // cusps[hno]) is below 180 and f.a(a − next cusp) is above 180. This corrects the 30°
            // guess when the houses are unequal.
            while (true) {
                int hcw = hno + 1;
                if (hcw == 13) {
                    hcw = 1;
                }

                double distance_from_cw = f.a(a - cusps[hno]);
                double distance_to_cw = f.a(a - cusps[hcw]);

                if (distance_from_cw < 180.0) {
                    if (distance_to_cw > 180.0) {
                        break;
                    }

                    hno++;
                    if (hno == 13) {
                        hno = 1;
                    }
                } else {
                    hno--;
                    if (hno == 0) {
                        hno = 12;
                    }
                }
            }
        }
        return hno;
    }

    /* Converts a Julian day into a calendar date and the hour of the day */
    private Pair sweRevJul(double jd, boolean gregflag) {
        double u0 = jd + 32082.5;
        // gregflag true applies the Gregorian correction to u0 before the year, month and day are
        // split off; every call in this class passes true.
        if (gregflag) {
            double u1 = Math.floor(u0 / 36525.0) + u0 - Math.floor(u0 / 146100.0) - 38.0;
            if (jd >= 1830691.5) {
                u1 += 1.0;
            }
            u0 = u0 + Math.floor(u1 / 36525.0) - Math.floor(u1 / 146100.0) - 38.0;
        }

        double u2 = Math.floor(u0 + 123.0);
        double u3 = Math.floor((u2 - 122.2) / 365.25);
        double u4 = Math.floor((u2 - Math.floor(365.25 * u3)) / 30.6001);

        // u4 − 1 above 12 is wrapped down by 12, which keeps month in the range 1–12 before the
        // zero-based Calendar month is formed as month − 1.
        int month = (int) (u4 - 1.0);
        if (month > 12) {
            month -= 12;
        }
        int day = (int) (u2 - Math.floor(365.25 * u3) - Math.floor(30.6001 * u4));
        int year = (int) (Math.floor((u4 - 2.0) / 12.0) + u3 - 4800.0);

        // Julian days start at noon, so the 0.5 shifts give hours after midnight: jd 2451545.0
        // yields (2451545.0 − 2451545 + 0.5) × 24 = 12.0.
        double hour = (jd - Math.floor(0.5 + jd) + 0.5) * 24.0;

        // Only year, month and day are set, so the Date keeps the current time of day from
        // getInstance; the real hour travels separately in the Pair.
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        Date d = c.getTime();

        return new Pair(d, hour);
    }

    /**
     * Uses the deprecated Date fields, whose years since 1900 and zero-based months pass unchanged
     * from the getters to the setters. Example: 12.75 hours split into 12 h, 45 min and 0 s;
     * seconds are truncated, not rounded.
     */
    public Date setFromJD(double jd) {
        Pair dp = sweRevJul(jd, true);
        int year = ((Date) dp.first).getYear();
        int month = ((Date) dp.first).getMonth();
        int date = ((Date) dp.first).getDate();

        double hours_ = (Double) dp.second;
        int hours = (int) hours_;
        double minutes_ = (hours_ - hours) * 60;
        int minutes = (int) minutes_;
        int seconds_ = (int) ((minutes_ - minutes) * 60);

        Date d = new Date();
        // Day 1 first, so a month shorter than today's date does not roll over
        d.setDate(1);
        d.setYear(year);
        d.setMonth(month);
        d.setDate(date);
        d.setHours(hours);
        d.setMinutes(minutes);
        d.setSeconds(seconds_);
        return d;
    }

    /**
     * Get the Julian day of an event in UT.
     *
     * @param event The event
     * @return Calculated jd in UT
     */
    public double jdut(c event) {

        // A null event.p() leaves the calendar at the current moment; otherwise that Date's fields
        // are read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        Date date = event.p();

        if (date != null) {
            calendar.setTime(date);
        }

        double jd;
        try {
            // Builds a fractional hour: 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
            double hour = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0;
            hour = calendar.get(Calendar.SECOND) / 3600.0 + hour;

            int year = calendar.get(Calendar.YEAR);

            // Era 0 (BC in GregorianCalendar) becomes the astronomical year 1 − year, so 1 BC is 0
            // and 44 BC is −43; b.a(date) fills getJulDay's calendar argument.
            jd = SweDate.getJulDay(calendar.get(Calendar.ERA) == 0 ? 1 - year : year,
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH),
                    hour, b.a(date));

            // Adds event.q() hours as a fraction of a day: a q of −3 subtracts 0.125.
            jd += event.q() / 24.0;

        } catch (SwissephException e) {
            // The checked SwissephException is rethrown unchecked, so callers see a
            // RuntimeException.
            throw new RuntimeException(e);
        }

        return jd;
    }

    /**
     * Changes the given list and cusps array in place and returns the same list. Every point gets
     * the speed through d, but only longitudes not marked −1.0 move by the arc.
     */
    public List applyArcInLongitude(double arc, double speed, List points,
                                    double[] cusps) {
        /* Apply arc in longitude to each planet */
        n p;
        for (int planetID = 1; planetID <= 36; planetID++) {
            p = (n) points.get(planetID - 1);
            // A point that could not be calculated keeps its -1 marker
            if (p.a() != -1.0) {
                p.a(f.a(p.a() + arc));
            }
            p.d(speed);

            points.set(planetID - 1, p);
        }

        for (int hc = 1; hc <= 12; hc++) {
            // Cusps 1–12 shift by the same arc, and slot 0 is left alone.
            cusps[hc] = f.a(cusps[hc] + arc);
        }

        save.a(cusps);
        return points;
    }

    /**
     * According to the event's chart type, calculate point positions.
     *
     * @param event Event to prepare data for.
     * @return List of the chart's points, or null for unsupported chart types
     */
    private List calculatePointsForSubsidiaryChart(c event) {

        // Returns null for SolarReturn and for any chart type not listed below.
        List basicPoints = null;

        if (event.l() == com.quaririo.astrology.a.e.DirectedSolarArc) {

            /* jd_dt = Julian day of the directed moment, jd_ut = Julian day of the natal moment */
            double jd_dt = jdut(event);
            double jd_ut = jdut(event.s());

            /* One day after birth for each tropical year elapsed */
            final c pdc = new c(event);
            pdc.a(0.0F);
            // Example: about 10957.5 days (30 tropical years) elapsed, times 0.0027379, places the
            // progressed moment about 30 days after birth.
            pdc.a(this.setFromJD((jd_dt - jd_ut) * 0.002737909262802205 + jd_ut));

            /* Calculate the points' positions in the progressed chart and in the natal chart */
            t pbct = calcBasicPointPositionsForEventDefault(pdc, -1);
            // The natal chart is computed last, so the shared cusps field ends holding the natal
            // cusps.
            t bct = calcBasicPointPositionsForEventDefault(event.s(), -1);

            /* The arc of the Sun that is applied to the natal chart */
            double arc_d = f.a(((n) pbct.b().get(2)).a() - ((n) bct.b().get(2)).a());

            /* Sun speed of the progressed chart */
            double speed = ((n) pbct.b().get(2)).e();

            // Natal points and cusps all move by the Sun's arc: a progressed Sun at 280° against a
            // natal one at 250° shifts everything by 30°. bct.a() here is the natal cusp array,
            // changed in place and stored back.
            bct.a(applyArcInLongitude(arc_d, speed,
                    bct.b(), bct.a()));
            basicPoints = bct.b();

        } else if (event.l() == com.quaririo.astrology.a.e.SecProg) {

            /* Moving forward by one day per year */
            double jd_dt = jdut(event);
            double jd_ut = jdut(event.s());
            // Same one-day-per-year rule as the directed arc; jd_sp is the progressed moment.
            double jd_sp = jd_ut + (jd_dt - jd_ut) * 0.002737909262802205;

            t bct = calcBasicPointPositionsForEventDefault(event.s(), -1);

            // Natal MC and Sun values, read through h() and a(), feed progressedRAMC together with
            // the matching values from the progressed chart below.
            double MCSpeed = ((n) bct.b().get(22)).h();
            double rootMC = ((n) bct.b().get(22)).a();
            double rootSunSpeed = ((n) bct.b().get(2)).h();
            double rootSun = ((n) bct.b().get(2)).a();

            /* Make this date's sec progressed chart */
            c pdc = new c(event);
            pdc.a(0.0F);
            pdc.a(setFromJD(jd_sp));

            /* Position of the MC in the progressed date */
            t pbct = calcBasicPointPositionsForEventDefault(pdc, -1);
            double MCSpeedProgre = ((n) pbct.b().get(22)).h();
            double sunSpeedProgre = ((n) pbct.b().get(2)).h();
            double sunLong = ((n) pbct.b().get(2)).a();

            double ln = event.n();
            // pt is f.a of the difference between the event's and the natal event's o() values;
            // when it is zero, progressedRAMC keeps rootMC as passed.
            double pt = f.a(event.o() - event.s().o());
            double eps = 0.0;
            // Progressed days elapsed, which the Naibod methods multiply by NAIBOD_RATE.
            double jd_day = jd_sp - jd_ut;

            double[] tmp = new double[6];
            // Obliquity at the progressed moment, used both for the ARMC and for the new houses.
            swe_calc_ut(jd_sp, SE_ECL_NUT, 0, tmp);
            eps = tmp[0];

            double poRAMC = progressedRAMC(eps, ln, jd_day, pt, MCSpeed, rootMC, MCSpeedProgre, rootSunSpeed, rootSun,
                    sunSpeedProgre,
                    sunLong);

            /* Update position of the ASC and houses */
            basicPoints = updateAnglesForArmc(poRAMC, pbct, eps, ln);

        } else if (event.l() == com.quaririo.astrology.a.e.SolarReturn) {

            basicPoints = null;

        } else if (event.l() == com.quaririo.astrology.a.e.CompositeMidpoints) {

            double jd; // Julian day of event
            double eps; // Obliquity of ecliptic
            double hsy, asc, desc;
            int pnt_count;
            double[] compositeCusps;

            // ct is the event's own chart and serves only as a container whose values are
            // overwritten; chartA is built from a copy of the same event and chartB from
            // event.s().
            t ct = calcBasicPointPositionsForEventDefault(event, -1);
            c event_a = new c(event);
            c event_b = new c(event.s());
            t chartA = calcBasicPointPositionsForEventDefault(event_a, -1);
            t chartB = calcBasicPointPositionsForEventDefault(event_b, -1);

            /* Calculate position */
            for (int p = 1; p <= 36; p++) {
                ((n) ct.b().get(p - 1)).a(
                        f.b(((n) chartA.b().get(p - 1)).a(), ((n) chartB.b().get(p - 1)).a()));
                ((n) ct.b().get(p - 1)).b(
                        0.5 * (((n) chartA.b().get(p - 1)).c() +
                                ((n) chartB.b().get(p - 1)).c()));
                // Daily motion is approximated by the average of both charts
                ((n) ct.b().get(p - 1)).c(
                        0.5 * (((n) chartA.b().get(p - 1)).d() +
                                ((n) chartB.b().get(p - 1)).d()));
                ((n) ct.b().get(p - 1)).d(
                        0.5 * (((n) chartA.b().get(p - 1)).e() +
                                ((n) chartB.b().get(p - 1)).e()));
                ((n) ct.b().get(p - 1)).e(
                        0.5 * (((n) chartA.b().get(p - 1)).f() +
                                ((n) chartB.b().get(p - 1)).f()));
                ((n) ct.b().get(p - 1)).f(
                        0.5 * (((n) chartA.b().get(p - 1)).g() +
                                ((n) chartB.b().get(p - 1)).g()));
            }

            /* Calculate cusps */
            compositeCusps = new double[13];
            for (int hc = 1; hc <= 12; hc++) {
                compositeCusps[hc] = f.b(chartA.a()[hc], chartB.a()[hc]);
            }

            /* Find the correct opposition.
                   Use cusps[1] or cusps[10] according to which has the difference that is smallest. */
            pnt_count = 1;
            asc = chartA.a()[1];
            desc = chartB.a()[1];
            hsy = f.c(asc - desc);

            asc = chartA.a()[10];
            desc = chartB.a()[10];
            // Example: if cusp 1 differs by 40° between the charts and cusp 10 by 10°, cusp 10
            // becomes the reference.
            if (Math.abs(f.c(asc - desc)) < Math.abs(hsy)) {
                pnt_count = 10;
            }

            /* Move cusps that lie behind their preceding cusp to the opposite midpoint */
            for (int hc = pnt_count + 1; hc <= pnt_count + 11; hc++) {
                int h1, h2;
                h1 = (hc - 1) % 12 + 1;
                h2 = (h1 + 10) % 12 + 1;
                if ((f.c(compositeCusps[h1] - compositeCusps[h2]) < 0)) {
                    compositeCusps[h1] = f.a(compositeCusps[h1] + 180);
                }
            }

            ct.a(compositeCusps);

            /* Equatorial coordinates */
            double[] xx = new double[6];
            jd = 2441317.5; // Fixed date for the obliquity of the composite chart, 1.1.1972
            // Slot 0 of SE_ECL_NUT gives the obliquity used for every composite point.
            swe_calc_ut(jd, SE_ECL_NUT, 0, xx);
            eps = xx[0];
            v cpce;
            for (int p = 1; p <= 36; p++) {
                // calcPointEquatorial converts one point and returns its four values, which are
                // then written through j, h, i and g.
                cpce = calcPointEquatorial(((n) ct.b().get(p - 1)), eps);
                ((n) ct.b().get(p - 1)).j(cpce.d());
                ((n) ct.b().get(p - 1)).h(cpce.b());
                ((n) ct.b().get(p - 1)).i(cpce.c());
                ((n) ct.b().get(p - 1)).g(cpce.a());
                ct.b(true);
            }

            save.a(ct.a());
            basicPoints = ct.b();

        } else if (event.l() == com.quaririo.astrology.a.e.RelationshipDavison) {
            // A Davison chart is calculated directly from the event as given, and its cusps are
            // handed to save.
            t ad = calcBasicPointPositionsForEventDefault(event, -1);
            save.a(ad.a());
            basicPoints = ad.b();
        }
        return basicPoints;
    }

    /**
     * Recomputes the four angles, Fortune and the cusps of chart bc from a given ARMC and leaves
     * the planets as they are; bc's list is changed in place and returned.
     */
    private List updateAnglesForArmc(double armc, t bc, double eps, double ln) {
        List points = bc.b();
        n as, md, vx, eq, sn, mn, pf;

        as = (n) points.get(21);
        md = (n) points.get(22);
        vx = (n) points.get(23);
        eq = (n) points.get(24);

        sn = (n) points.get(2);
        mn = (n) points.get(0);
        pf = (n) points.get(25);

        double[] cs = new double[13];
        double[] adm = new double[10];

        /* Alter ASC, angles and Fortuna for PROGRESSED CHART */

        char szHouseMethod = houseSystemSEEquiv[savedSettings.m()];
        if (szHouseMethod == 0) {
            szHouseMethod = 41; /* ) */
        }

        // A separate SwissEph instance, not the shared swissEph, computes these houses.
        int rlyHouses = new SwissEph().swe_houses_armc(armc, ln, eps, szHouseMethod, cs, adm);

        // On failure only the ascendant gets −1.0, bc's cusps and flags are not replaced, and save
        // still receives the unfilled cs array.
        if (rlyHouses < 0) {
            as.a(-1.0);
        } else {
            as.a(adm[SE_ASC]);
            md.a(adm[SE_MC]);
            vx.a(adm[SE_VERTEX]);
            eq.a(adm[SE_EQUASC]);

            /* Alter Pars Fortuna for PROGRESSED CHART */
            double pof_diff = f.a(sn.a() - as.a());

            // Same Fortune rule as in calculateHousesForEvent, but the flag comes from save.l()
            // and the ascendant is the one just recomputed.
            if (!save.l() && !(pof_diff > 180)) {
                pf.a(f.a(as.a() + sn.a() - mn.a()));
                pf.b(-mn.c());
            } else {
                pf.a(f.a(as.a() + mn.a() - sn.a()));
                pf.b(mn.c());
            }

            if (isEqualHSystem(save.m())) {
                cs[1] = cusp1ForEqualHouseSystem(savedSettings.m(), points);
                for (int hno = 2; hno <= 12; hno++) {
                    cs[hno] = f.a(cs[1] + (double) 30 * (hno - 1));
                }
            }

            for (int hno = 1; hno <= 12; hno++) {
            }

            double arr[] = new double[cs.length];
            // bc gets its own copy of the cusps, so later changes to cs do not reach it; cs itself
            // goes to save.
            System.arraycopy(cs, 0, arr, 0, cs.length);

            bc.a(arr);

            // These tolerance checks match ascIsCusp and mcIsCusp but are stored only on bc; the
            // shared fields keep their values.
            bc.d(Math.abs(f.c(as.a() - bc.a()[1])) < .00001);
            bc.e(Math.abs(f.c(md.a() - bc.a()[10])) < .00001);

        }

        // Only IDs 22–26 (indices 21–25) are converted again, since only those changed; the
        // obliquity used is the one for the progressed moment.
        for (int planetID = 22; planetID <= 26; planetID++) {
            n cp = (n) points.get(planetID - 1);
            v coordinates = calcPointEquatorial(cp, eps);
            cp.g(coordinates.a());
            cp.i(coordinates.c());
            cp.j(coordinates.d());
            cp.h(coordinates.b());
            bc.b(true);
        }

        save.a(cs);

        return points;
    }

    /**
     * Returns the equatorial values in a new v instead of writing them to the point: a gets slot
     * 0, b slot 1, c slot 2 and d slot 4 of the swe_cotrans_sp output. A point with the −1 marker
     * gets only c set, to −1.0.
     */
    private v calcPointEquatorial(n pt, double obliquity) {
        /* Converts only the given point, the rest of the points are left untouched */
        v equator = new v();

        double[] lnm = new double[6];

        if (pt.a() == -1.0) {
            equator.c(-1.0);
        } else {
            lnm[0] = pt.a();
            lnm[1] = pt.c();
            lnm[2] = pt.d();
            lnm[3] = pt.e();
            lnm[4] = pt.f();
            lnm[5] = pt.g();

            double[] lnm2 = new double[6];
            (new SwissLib()).swe_cotrans_sp(lnm, lnm2, -obliquity);
            equator.a(lnm2[0]);
            equator.b(lnm2[1]);
            equator.c(lnm2[2]);
            equator.d(lnm2[4]);
        }

        return equator;
    }

    /* Progressed RAMC according to the progression method in the settings */
    private double progressedRAMC(
            double eps,
            double ln,
            double jd_day,
            double pt,
            double MCSpeed,
            double rootMC,
            double MCSpeedProgre,
            double rootSunSpeed,
            double rootSun,
            double sunSpeedProgre,
            double sunLong
    ) {
        double RAMC = 0.0, arc;

        // Cases 0 and 2 build an MC longitude and convert it with ramcFromMC. The arc for case 0
        // is the progressed minus the natal Sun longitude; for case 2 it is NAIBOD_RATE × days, so
        // 30 days give 29.5625°.
        switch (save.H()) {
            case 0: // Solar arc applied to the MC
            case 2: // Naibod arc applied to the MC
                if (save.H() == 0) {
                    arc = f.a(sunLong - rootSun);
                } else {
                    arc = NAIBOD_RATE * jd_day;
                }

                // For a non-zero pt, rootMC is recomputed from x = f.a(MCSpeed − pt) as atan(tan x
                // / cos ε). Because cos ε is positive, atan2 lands in −90..90, and the two
                // corrections move the result into x's half of the circle. Example: x = 200°, ε =
                // 23.44°: 0.364 / 0.917 = 0.397, atan 21.6°, plus 180 gives 201.6°.
                if (pt != 0) {
                    double mc2n = f.a(MCSpeed - pt);
                    rootMC = Math.atan2(Math.tan(DEGTORAD * (mc2n)), Math.cos(DEGTORAD * (eps))) * RADTODEG;
                    if (rootMC < 0) rootMC += 180;
                    if (mc2n > 180) rootMC += 180;
                }
                RAMC = ramcFromMC(f.a(arc + rootMC), eps, ln);

                break;
            case 1: // Solar arc applied to the RAMC
            case 3: // Naibod arc applied to the RAMC
                // Cases 1 and 3 add the arc straight to MCSpeed − pt. For case 1 the arc is the
                // difference between the h() values of the progressed and natal Sun.
                if (save.H() == 1) {
                    arc = f.a(sunSpeedProgre - rootSunSpeed);
                } else {
                    arc = NAIBOD_RATE * jd_day;
                }

                RAMC = f.a(arc + (MCSpeed - pt));
                break;
            // Case 4 uses the progressed chart's MC h() value unchanged; any other setting gives
            // 0.0.
            case 4:
                RAMC = MCSpeedProgre;
                break;
            default:
                RAMC = 0.0;
                break;
        }

        return RAMC;
    }

    /* Right ascension of the given ecliptic longitude */
    private double ramcFromMC(double rmc, double obl, double lht) {
        // Right ascension of a point on the ecliptic, atan2(sin λ cos ε, cos λ): λ = 90° gives
        // 90°, and λ = 30° with ε = 23.44° gives about 27.9°.
        return f.a(Math.atan2(
                Math.sin(DEGTORAD * (rmc)) * Math.cos(DEGTORAD * (obl)),
                Math.cos(DEGTORAD * (rmc))) * RADTODEG);
    }

    /**
     * Replaced by each house calculation and read by isInHouse, convertEquatorialCoords and the
     * returned t.
     */
    private double[] cusps;

    /**
     * Runs the same position, house and equatorial steps as calcBasicPointPositionsForEvent for
     * any event, without the k() branch, and returns the points, cusps and flags together in a t.
     * The derived charts use it for their natal, progressed and composite inputs.
     */
    public t calcBasicPointPositionsForEventDefault(c event, double armc) {
        t ct = new t();
        n p;
        List points = new ArrayList();
        double jd = jdut(event);
        double geoLatitude = event.n();
        double geoLongitude = -event.o();

        int flags = SweConst.SEFLG_SPEED;

        if (savedSettings.q()) {
            swissEph.swe_set_topo(geoLongitude, geoLatitude, 0.0);
            flags += SweConst.SEFLG_TOPOCTR;
        }
        int se_zodiac = zodiacSEEquiv[savedSettings.p()];

        if (se_zodiac != NULL_ZODIAC) {
            swissEph.swe_set_sid_mode(se_zodiac, 0.0, 0.0);
            flags += SweConst.SEFLG_SIDEREAL;
        }

        double[] xx = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        swe_calc_ut(jd, SE_ECL_NUT, 0, xx); /* Calculate epsilon */
        double epsilon = xx[0];

        /* Calculate positions */
        for (int pointID = 1; pointID <= 36; pointID++) {
            p = new n();
            p.a(pointID); /* Set point's ID */

            /* If point has astronomical definition, calculate position */
            int pt = pointSEEquiv[pointID];
            if (pt != NULL_CIRCULAR_COORD) {

                switch (pt) {
                    case SweConst.SE_TRUE_NODE: {
                        pt = savedSettings.o() ? SweConst.SE_TRUE_NODE :
                                SweConst.SE_MEAN_NODE;
                        break;
                    }
                    case SweConst.SE_MEAN_APOG: {
                        pt = savedSettings.n() ? SweConst.SE_OSCU_APOG :
                                SweConst.SE_MEAN_APOG;
                        break;
                    }
                }

                // A failed body gets the −1.0 longitude marker that the equatorial pass below
                // checks.
                if (swe_calc_ut(jd, pt, flags, xx) < 0) {
                    p.a(-1.0);
                } else {
                    p.a(xx[0]);
                    p.b(xx[1]);
                    p.c(xx[2]);
                    p.d(xx[3]);
                    p.e(xx[4]);
                    p.f(xx[5]);
                }
            } else {
                if (pointID == 21) { /* South Node */
                    p = oppositeCelestialPoint((n) points.get(points.size() - 1));
                }
            }
            points.add(p);
        }

        /* Calculate house cusps */
        cusps = new double[13];
        double[] ascmc = new double[10];

        char szHouseMethod = houseSystemSEEquiv[savedSettings.m()];
        if (szHouseMethod == 0) {
            szHouseMethod = 41; /* ) */
        }

        // A non-negative armc, 0 included, takes houses from that ARMC; a negative one derives
        // them from date and place.
        int rlyHouses = armc >= 0 ? swissEph.swe_houses_armc(armc, geoLatitude, epsilon, szHouseMethod, cusps, ascmc) :
                swissEph.swe_houses(jd, flags, geoLatitude, geoLongitude, szHouseMethod, cusps, ascmc);

        if (rlyHouses < 0) { /* House calculation returned errors, e. g. when calculating Koch houses in arctic latitudes */
            /* Mark the error on the ascendant */
            ((n) points.get(21)).a(-1.0);
        } else { /* Houses are OK */
            ((n) points.get(21)).a(ascmc[SE_ASC]);
            ((n) points.get(22)).a(ascmc[SE_MC]);
            ((n) points.get(23)).a(ascmc[SE_VERTEX]);
            ((n) points.get(24)).a(ascmc[SE_EQUASC]);
            double pof_diff = f.a(((n) points.get(2)).a() - ascmc[SE_ASC]);
            if (!savedSettings.l() && !(pof_diff > 180)) { /* Sect of the chart: day/night */
                ((n) points.get(25)).a(f.a(ascmc[SE_ASC] + ((n) points.get(2)).a() - ((n) points.get(0)).a()));
                ((n) points.get(25)).b(-((n) points.get(0)).c());
            } else {
                ((n) points.get(25)).a(f.a(ascmc[SE_ASC] + ((n) points.get(0)).a() - ((n) points.get(2)).a()));
                ((n) points.get(25)).b(((n) points.get(0)).c());
            }

            /* Recalculate the cusps, if this is one of the equal house systems */
            if (isEqualHSystem(savedSettings.m())) {
                cusps[1] = cusp1ForEqualHouseSystem(savedSettings.m(), points);
                for (int hno = 2; hno <= 12; hno++) {
                    cusps[hno] = f.a(cusps[1] + 30 * (hno - 1));
                }
            }
            // Both flags change only when houses succeed, so after a failure they keep the
            // previous call's values and are copied into ct.
            ascIsCusp = Math.abs(f.c(((n) points.get(21)).a() - cusps[1])) < .00001;
            mcIsCusp = Math.abs(f.c(((n) points.get(22)).a() - cusps[10])) < .00001;
        }

        /* Equatorial coordinates, after houses and angles are calculated */
        for (int pointID = 1; pointID <= 36; pointID++) {
            n cp = (n) points.get(pointID - 1);
            if (cp.a() == -1.0) {
                cp.g(-1.0);
            } else {
                double[] xin = {0, 0, 0, 0, 0, 0};
                xin[0] = cp.a();
                xin[1] = cp.c();
                xin[2] = cp.d();
                xin[3] = cp.e();
                xin[4] = cp.f();
                xin[5] = cp.g();
                double[] xout = {0, 0, 0, 0, 0, 0};
                SwissLib slib = new SwissLib();
                slib.swe_cotrans_sp(xin, xout, -epsilon);
                cp.g(xout[0]);
                cp.h(xout[1]);
                cp.i(xout[3]);
                cp.j(xout[4]);
            }
            // Set on every loop pass, so each call reports true.
            equatorialCalculated = true;
        }

        ct.a(points);
        // ct.a(cusps) receives the shared cusps field array.
        ct.a(cusps);
        ct.b(equatorialCalculated);
        ct.c(false);
        ct.a(true);
        ct.d(ascIsCusp);
        ct.e(mcIsCusp);

        return ct;
    }

}
