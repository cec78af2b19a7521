/*
 * calculate converts universal time to terrestrial time with deltaT and lets position build the
 * body's apparent place. It then finds speeds by central differences half a day either side, or
 * 0.05 day for bodies 1 and 13. position adds nutation, moves the place to the observer when
 * FLAG_TOPOCENTRIC is set, and subtracts the ayanamsa when FLAG_SIDEREAL is set. Both steps read
 * instance state, so setTopocentric and setSiderealMode must come before the calculations they
 * should affect; mode 0 applies until one is set. calculateHouses derives the ARMC from sidereal
 * time, nutation and longitude, and hands the rest to calculateHousesArmc.
 */
package ephemeris;

/**
 * Stand-in for the Swiss-Ephemeris-style library the chart calculation calls, which cannot be had
 * here. It computes positions from published low-precision formulas (Meeus, Astronomical
 * Algorithms; Standish's approximate planetary elements): Sun, Moon, Mercury to Pluto, the mean
 * and true lunar node, the mean and osculating lunar apogee, obliquity and nutation (body -1),
 * sidereal offsets, topocentric positions, speeds by differencing, and house cusps. Accuracy is
 * about an arcminute for the Sun and Moon and a few for the planets. Bodies it cannot compute
 * (asteroids, hypothetical points) return -1, as the library does on error.
 */
public class EphemerisEngine {
    public static final int FLAG_TOPOCENTRIC = 32768;
    public static final int FLAG_SIDEREAL = 0x10000;
    private static final double KM_PER_AU = 149597870.7;

    /** Ayanamsa at J1900 of sidereal modes 0 (Fagan-Bradley) to 6 (Djwhal Khul). */
    private static final double[] AYANAMSA_1900 = {23.3439306, 22.46047, 26.41305, 21.01444, 18.66096, 22.363889, 26.9630976};

    /**
     * Standish's elements (J2000 ecliptic) and their rates per century for Mercury, Venus, the
     * Earth-Moon barycentre, Mars, Jupiter, Saturn, Uranus, Neptune and Pluto: a, e, I, L, long.
     * perihelion, long. node.
     */
    private static final double[][] ELEMENTS = {
            {0.38709927, 0.20563593, 7.00497902, 252.25032350, 77.45779628, 48.33076593},
            {0.00000037, 0.00001906, -0.00594749, 149472.67411175, 0.16047689, -0.12534081},
            {0.72333566, 0.00677672, 3.39467605, 181.97909950, 131.60246718, 76.67984255},
            {0.00000390, -0.00004107, -0.00078890, 58517.81538729, 0.00268329, -0.27769418},
            {1.00000261, 0.01671123, -0.00001531, 100.46457166, 102.93768193, 0.0},
            {0.00000562, -0.00004392, -0.01294668, 35999.37244981, 0.32327364, 0.0},
            {1.52371034, 0.09339410, 1.84969142, -4.55343205, -23.94362959, 49.55953891},
            {0.00001847, 0.00007882, -0.00813131, 19140.30268499, 0.44441088, -0.29257343},
            {5.20288700, 0.04838624, 1.30439695, 34.39644051, 14.72847983, 100.47390909},
            {-0.00011607, -0.00013253, -0.00183714, 3034.74612775, 0.21252668, 0.20469106},
            {9.53667594, 0.05386179, 2.48599187, 49.95424423, 92.59887831, 113.66242448},
            {-0.00125060, -0.00050991, 0.00193609, 1222.49362201, -0.41897216, -0.28867794},
            {19.18916464, 0.04725744, 0.77263783, 313.23810451, 170.95427630, 74.01692503},
            {-0.00196176, -0.00004397, -0.00242939, 428.48202785, 0.40805281, 0.04240589},
            {30.06992276, 0.00859048, 1.77004347, -55.12002969, 44.96476227, 131.78422574},
            {0.00026291, 0.00005105, 0.00035372, 218.45945325, -0.32241464, -0.00508664},
            {39.48211675, 0.24882730, 17.14001206, 238.92903833, 224.06891629, 110.30393684},
            {-0.00031596, 0.00005170, 0.00004818, 145.20780515, -0.04062942, -0.01183482}};

    /** Moon, longitude and distance: D, M, M', F, longitude (1e-6 deg), distance (1e-3 km). */
    private static final int[][] MOON_LR = {
            {0, 0, 1, 0, 6288774, -20905355}, {2, 0, -1, 0, 1274027, -3699111}, {2, 0, 0, 0, 658314, -2955968},
            {0, 0, 2, 0, 213618, -569925}, {0, 1, 0, 0, -185116, 48888}, {0, 0, 0, 2, -114332, -3149},
            {2, 0, -2, 0, 58793, 246158}, {2, -1, -1, 0, 57066, -152138}, {2, 0, 1, 0, 53322, -170733},
            {2, -1, 0, 0, 45758, -204586}, {0, 1, -1, 0, -40923, -129620}, {1, 0, 0, 0, -34720, 108743},
            {0, 1, 1, 0, -30383, 104755}, {2, 0, 0, -2, 15327, 10321}, {0, 0, 1, 2, -12528, 0},
            {0, 0, 1, -2, 10980, 79661}, {4, 0, -1, 0, 10675, -34782}, {0, 0, 3, 0, 10034, -23210},
            {4, 0, -2, 0, 8548, -21636}, {2, 1, -1, 0, -7888, 24208}, {2, 1, 0, 0, -6766, 30824},
            {1, 0, -1, 0, -5163, -8379}, {1, 1, 0, 0, 4987, -16675}, {2, -1, 1, 0, 4036, -12831},
            {2, 0, 2, 0, 3994, -10445}, {4, 0, 0, 0, 3861, -11650}, {2, 0, -3, 0, 3665, 14403},
            {0, 1, -2, 0, -2689, -7003}, {2, 0, -1, 2, -2602, 0}, {2, -1, -2, 0, 2390, 10056},
            {1, 0, 1, 0, -2348, 6322}, {2, -2, 0, 0, 2236, -9884}};

    /** Moon, latitude: D, M, M', F, latitude (1e-6 deg). */
    private static final int[][] MOON_B = {
            {0, 0, 0, 1, 5128122}, {0, 0, 1, 1, 280602}, {0, 0, 1, -1, 277693}, {2, 0, 0, -1, 173237},
            {2, 0, -1, 1, 55413}, {2, 0, -1, -1, 46271}, {2, 0, 0, 1, 32573}, {0, 0, 2, 1, 17198},
            {2, 0, 1, -1, 9266}, {0, 0, 2, -1, 8822}, {2, -1, 0, -1, 8216}, {2, 0, -2, -1, 4324},
            {2, 0, 1, 1, 4200}, {2, 1, 0, -1, -3359}, {2, -1, -1, 1, 2463}, {2, -1, 0, 1, 2211},
            {2, -1, -1, -1, 2065}, {0, 1, -1, -1, -1870}, {4, 0, -1, -1, 1828}, {0, 1, 0, 1, -1794}};

    private double topoLon;
    private double topoLat;
    private double topoAlt;
    private int siderealMode;

    public EphemerisEngine() {
    }

    /**
     * The path names where the library's data files are; the formulas here need none.
     */
    public EphemerisEngine(String path) {
    }

    public void setTopocentric(double longitude, double latitude, double altitude) {
        topoLon = longitude;
        topoLat = latitude;
        topoAlt = altitude;
    }

    public void setSiderealMode(int mode, double t0, double ayanT0) {
        if (mode < 0 || mode >= AYANAMSA_1900.length) throw new EphemerisException("Unknown sidereal mode " + mode);
        siderealMode = mode;
    }

    /**
     * Position of body at the Julian day jdUT: xx holds longitude, latitude, distance (AU) and
     * their speeds per day. Body -1 gives true obliquity, mean obliquity, nutation in longitude
     * and in obliquity. Returns the flags, or -1 for a body it cannot compute.
     */
    public int calculate(double jdUT, int body, int flags, double[] xx, StringBuffer error) {
        double jd = jdUT + deltaT(jdUT) / 86400.0;
        if (body == -1) {
            double[] nut = nutation(jd);
            double mean = meanObliquity(jd);
            xx[0] = mean + nut[1];
            xx[1] = mean;
            xx[2] = nut[0];
            xx[3] = nut[1];
            xx[4] = 0;
            xx[5] = 0;
            return flags;
        }
        double step = body == 1 || body == 13 ? 0.05 : 0.5;
        double[] now = position(jd, body, flags);
        if (now == null) {
            if (error != null) error.append("body ").append(body).append(" is not available");
            return -1;
        }
        double[] before = position(jd - step, body, flags);
        double[] after = position(jd + step, body, flags);
        xx[0] = now[0];
        xx[1] = now[1];
        xx[2] = now[2];
        xx[3] = signedDegrees(after[0] - before[0]) / (2 * step);
        xx[4] = (after[1] - before[1]) / (2 * step);
        xx[5] = (after[2] - before[2]) / (2 * step);
        return flags;
    }

    /**
     * House cusps (cusps[1..12]) and angles (ascmc: 0 Ascendant, 1 MC, 2 ARMC, 3 Vertex, 4 East
     * Point) for a time and place, longitude east positive.
     */
    public int calculateHouses(double jdUT, int flags, double latitude, double longitude, char system,
                               double[] cusps, double[] ascmc) {
        double jd = jdUT + deltaT(jdUT) / 86400.0;
        double[] nut = nutation(jd);
        double eps = meanObliquity(jd) + nut[1];
        double armc = degrees(siderealTime(jdUT) + nut[0] * Math.cos(Math.toRadians(eps)) + longitude);
        int ret = calculateHousesArmc(armc, latitude, eps, system, cusps, ascmc);
        if ((flags & FLAG_SIDEREAL) != 0) {
            double ayanamsa = ayanamsa(jd);
            for (int i = 1; i <= 12; i++) cusps[i] = degrees(cusps[i] - ayanamsa);
            for (int i = 0; i < 5; i++) {
                if (i != 2) ascmc[i] = degrees(ascmc[i] - ayanamsa);
            }
        }
        return ret;
    }

    /**
     * The same from the sidereal time (ARMC, degrees) and the obliquity. Unknown systems are
     * Placidus. Where Placidus or Koch fail (polar circles) the cusps are Porphyry's and -1 is
     * returned.
     */
    public int calculateHousesArmc(double armc, double latitude, double eps, char system,
                                   double[] cusps, double[] ascmc) {
        double asc = ascendant(armc, latitude, eps);
        double mc = ascendant(armc - 90, 0, eps);
        // Inside the polar circles the formula can give the setting point; the rising one lies
        // within the half of the zodiac that follows the MC.
        if (degrees(asc - mc) > 180) asc = degrees(asc + 180);
        ascmc[0] = asc;
        ascmc[1] = mc;
        ascmc[2] = armc;
        ascmc[3] = ascendant(armc + 180, 90 - latitude, eps);
        ascmc[4] = ascendant(armc, 0, eps);
        int ret = 0;
        double tanLat = Math.tan(Math.toRadians(latitude));
        cusps[10] = mc;
        cusps[1] = asc;
        switch (system) {
            case 'E':
                for (int i = 2; i <= 12; i++) cusps[i] = degrees(asc + 30 * (i - 1));
                return ret;
            case 'X':
            case 'M':
                for (int i = 1; i <= 12; i++) {
                    double ra = Math.toRadians(armc + 30 * (i - 10));
                    double e = Math.toRadians(eps);
                    cusps[i] = system == 'X'
                            ? degrees(Math.toDegrees(Math.atan2(Math.sin(ra), Math.cos(ra) * Math.cos(e))))
                            : degrees(Math.toDegrees(Math.atan2(Math.sin(ra) * Math.cos(e), Math.cos(ra))));
                }
                return ret;
            case 'O':
            case 'S':
                porphyry(cusps);
                if (system == 'S') {
                    double[] p = cusps.clone();
                    for (int i = 1; i <= 12; i++) cusps[i] = midpoint(p[i == 1 ? 12 : i - 1], p[i]);
                }
                return ret;
            case 'R':
                for (int h = 1; h <= 2; h++) {
                    for (int side = 0; side < 2; side++) {
                        double angle = side == 0 ? 30 * h : 90 + 30 * h;
                        double pole = Math.toDegrees(Math.atan(tanLat * Math.sin(Math.toRadians(angle))));
                        cusps[side == 0 ? 10 + h : h + 1] = ascendant(armc + angle - 90, pole, eps);
                    }
                }
                break;
            case 'C':
                for (int h = 1; h <= 2; h++) {
                    for (int side = 0; side < 2; side++) {
                        double angle = Math.toRadians(side == 0 ? 30 * h : 90 + 30 * h);
                        double offset = Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(latitude)) * Math.sin(angle), Math.cos(angle)));
                        double pole = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(latitude)) * Math.sin(angle)));
                        cusps[side == 0 ? 10 + h : h + 1] = ascendant(armc + offset - 90, pole, eps);
                    }
                }
                break;
            case 'T':
                for (int h = 1; h <= 2; h++) {
                    double pole = Math.toDegrees(Math.atan(tanLat * h / 3.0));
                    cusps[10 + h] = ascendant(armc + 30 * h - 90, pole, eps);
                    cusps[4 - h] = ascendant(armc + 90 + 30 * (3 - h) - 90, pole, eps);
                }
                break;
            case 'B': {
                double sda = semiArc(asc, latitude, eps);
                if (Double.isNaN(sda)) {
                    porphyry(cusps);
                    return -1;
                }
                for (int h = 1; h <= 2; h++) {
                    cusps[10 + h] = eclipticOfRa(armc + sda * h / 3, eps);
                    cusps[h + 1] = eclipticOfRa(armc + sda + (180 - sda) * h / 3, eps);
                }
                break;
            }
            case 'K': {
                double decl = Math.asin(Math.sin(Math.toRadians(eps)) * Math.sin(Math.toRadians(mc)));
                double x = tanLat * Math.tan(decl);
                if (Math.abs(x) > 1) {
                    porphyry(cusps);
                    return -1;
                }
                double third = Math.toDegrees(Math.asin(x)) / 3;
                for (int h = 1; h <= 2; h++) {
                    cusps[13 - h] = ascendant(armc - 30 * h - third * h, latitude, eps);
                    cusps[h + 1] = ascendant(armc + 30 * h + third * h, latitude, eps);
                }
                break;
            }
            default:
                for (int h = 1; h <= 2; h++) {
                    double c11 = placidus(armc, latitude, eps, h / 3.0, true);
                    double c3 = placidus(armc, latitude, eps, h / 3.0, false);
                    if (Double.isNaN(c11) || Double.isNaN(c3)) {
                        porphyry(cusps);
                        return -1;
                    }
                    cusps[10 + h] = c11;
                    cusps[4 - h] = c3;
                }
                break;
        }
        for (int i = 4; i <= 9; i++) cusps[i] = degrees(cusps[i < 7 ? i + 6 : i - 6] + 180);
        return ret;
    }

    private static void porphyry(double[] cusps) {
        double quadrant = degrees(cusps[1] - cusps[10]);
        for (int h = 1; h <= 2; h++) {
            cusps[10 + h] = degrees(cusps[10] + quadrant * h / 3);
            cusps[1 + h] = degrees(cusps[1] + (180 - quadrant) * h / 3);
        }
        for (int i = 4; i <= 9; i++) cusps[i] = degrees(cusps[i < 7 ? i + 6 : i - 6] + 180);
    }

    /** The Placidus cusp that divides the diurnal (above) or nocturnal semi-arc by fraction. */
    private static double placidus(double armc, double latitude, double eps, double fraction, boolean above) {
        double lon = degrees(armc + (above ? 30 : 150) * fraction * 3);
        for (int i = 0; i < 50; i++) {
            double sda = semiArc(lon, latitude, eps);
            if (Double.isNaN(sda)) return Double.NaN;
            double ra = above ? armc + fraction * sda : armc + 180 - fraction * (180 - sda);
            double next = eclipticOfRa(ra, eps);
            if (Math.abs(signedDegrees(next - lon)) < 1e-7) return next;
            lon = next;
        }
        return lon;
    }

    /** Diurnal semi-arc (degrees) of an ecliptic point, NaN where it never rises or sets. */
    private static double semiArc(double lon, double latitude, double eps) {
        double decl = Math.asin(Math.sin(Math.toRadians(eps)) * Math.sin(Math.toRadians(lon)));
        double x = -Math.tan(Math.toRadians(latitude)) * Math.tan(decl);
        return Math.abs(x) > 1 ? Double.NaN : Math.toDegrees(Math.acos(x));
    }

    private static double eclipticOfRa(double ra, double eps) {
        double r = Math.toRadians(ra);
        return degrees(Math.toDegrees(Math.atan2(Math.sin(r), Math.cos(r) * Math.cos(Math.toRadians(eps)))));
    }

    /** The ecliptic point rising at sidereal time armc for latitude pole. */
    private static double ascendant(double armc, double pole, double eps) {
        double r = Math.toRadians(armc), e = Math.toRadians(eps);
        return degrees(Math.toDegrees(Math.atan2(Math.cos(r),
                -(Math.sin(r) * Math.cos(e) + Math.tan(Math.toRadians(pole)) * Math.sin(e)))));
    }

    /** Apparent longitude, latitude and distance of body at jd (TT), or null. */
    private double[] position(double jd, int body, int flags) {
        double t = (jd - 2451545.0) / 36525.0;
        double[] nut = nutation(jd);
        double[] p;
        switch (body) {
            case 0: {
                double[] earth = heliocentric(2, t);
                p = polar(-earth[0], -earth[1], -earth[2]);
                p[0] += precession(t) - 20.4898 / 3600 / p[2];
                break;
            }
            case 1:
                p = moon(t);
                break;
            case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
                p = planet(body == 2 || body == 3 ? body - 2 : body - 1, t);
                break;
            case 10:
            case 11: {
                double[] a = moonArguments(t);
                double node = 125.0445479 - 1934.1362891 * t + 0.0020754 * t * t + t * t * t / 467441;
                if (body == 11) {
                    node += -1.4979 * sin(2 * (a[0] - a[3])) - 0.1500 * sin(a[1]) - 0.1226 * sin(2 * a[0])
                            + 0.1176 * sin(2 * a[3]) - 0.0801 * sin(2 * (a[2] - a[3]));
                }
                p = new double[]{node, 0, 0.0025695552};
                break;
            }
            case 12:
                p = new double[]{83.3532465 + 4069.0137287 * t - 0.0103200 * t * t - t * t * t / 80053 + 180, 0, 0.0027106251};
                break;
            case 13:
                p = osculatingApogee(t);
                break;
            default:
                return null;
        }
        p[0] = degrees(p[0] + nut[0]);
        if ((flags & FLAG_TOPOCENTRIC) != 0) {
            p = topocentric(p, jd, meanObliquity(jd) + nut[1]);
        }
        if ((flags & FLAG_SIDEREAL) != 0) {
            p[0] = degrees(p[0] - ayanamsa(jd));
        }
        return p;
    }

    private double ayanamsa(double jd) {
        double t = (jd - 2415020.0) / 36525.0;
        return AYANAMSA_1900[siderealMode] + (5025.64 + 1.11 * t) * t / 3600.0 + nutation(jd)[0];
    }

    /** Heliocentric ecliptic (J2000) x, y, z in AU of planet index 0..8 of ELEMENTS. */
    private static double[] heliocentric(int index, double t) {
        double[] el = new double[6];
        for (int i = 0; i < 6; i++) el[i] = ELEMENTS[2 * index][i] + ELEMENTS[2 * index + 1][i] * t;
        double a = el[0], e = el[1];
        double inc = Math.toRadians(el[2]), node = Math.toRadians(el[5]);
        double peri = Math.toRadians(el[4] - el[5]);
        double m = Math.toRadians(degrees(el[3] - el[4]));
        double ecc = m;
        for (int i = 0; i < 30; i++) ecc = ecc - (ecc - e * Math.sin(ecc) - m) / (1 - e * Math.cos(ecc));
        double x1 = a * (Math.cos(ecc) - e), y1 = a * Math.sqrt(1 - e * e) * Math.sin(ecc);
        double cw = Math.cos(peri), sw = Math.sin(peri), cn = Math.cos(node), sn = Math.sin(node);
        double ci = Math.cos(inc), si = Math.sin(inc);
        return new double[]{
                (cw * cn - sw * sn * ci) * x1 + (-sw * cn - cw * sn * ci) * y1,
                (cw * sn + sw * cn * ci) * x1 + (-sw * sn + cw * cn * ci) * y1,
                sw * si * x1 + cw * si * y1};
    }

    /** Geocentric position of a planet, corrected for light time, on the ecliptic of date. */
    private static double[] planet(int index, double t) {
        double[] earth = heliocentric(2, t);
        double[] p = null;
        double lightTime = 0;
        for (int i = 0; i < 2; i++) {
            double[] h = heliocentric(index, t - lightTime / 36525.0);
            p = polar(h[0] - earth[0], h[1] - earth[1], h[2] - earth[2]);
            lightTime = 0.0057755183 * p[2];
        }
        p[0] += precession(t);
        return p;
    }

    private static double precession(double t) {
        return (5029.0966 * t + 1.11161 * t * t) / 3600.0;
    }

    /** Mean elongation D, Sun's anomaly M, Moon's anomaly M', argument of latitude F, and L'. */
    private static double[] moonArguments(double t) {
        double t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        return new double[]{
                297.8501921 + 445267.1114034 * t - 0.0018819 * t2 + t3 / 545868 - t4 / 113065000,
                357.5291092 + 35999.0502909 * t - 0.0001536 * t2 + t3 / 24490000,
                134.9633964 + 477198.8675055 * t + 0.0087414 * t2 + t3 / 69699 - t4 / 14712000,
                93.2720950 + 483202.0175233 * t - 0.0036539 * t2 - t3 / 3526000 + t4 / 863310000,
                218.3164477 + 481267.88123421 * t - 0.0015786 * t2 + t3 / 538841 - t4 / 65194000};
    }

    /** The Moon's longitude and latitude (mean equinox of date) and distance in AU (Meeus ch. 47). */
    private static double[] moon(double t) {
        double[] a = moonArguments(t);
        double d = a[0], m = a[1], mm = a[2], f = a[3], l = a[4];
        double e = 1 - 0.002516 * t - 0.0000074 * t * t;
        double sl = 0, sr = 0, sb = 0;
        for (int[] row : MOON_LR) {
            double arg = row[0] * d + row[1] * m + row[2] * mm + row[3] * f;
            double factor = Math.pow(e, Math.abs(row[1]));
            sl += factor * row[4] * sin(arg);
            sr += factor * row[5] * Math.cos(Math.toRadians(arg));
        }
        for (int[] row : MOON_B) {
            double arg = row[0] * d + row[1] * m + row[2] * mm + row[3] * f;
            sb += Math.pow(e, Math.abs(row[1])) * row[4] * sin(arg);
        }
        double a1 = 119.75 + 131.849 * t, a2 = 53.09 + 479264.290 * t, a3 = 313.45 + 481266.484 * t;
        sl += 3958 * sin(a1) + 1962 * sin(l - f) + 318 * sin(a2);
        sb += -2235 * sin(l) + 382 * sin(a3) + 175 * sin(a1 - f) + 175 * sin(a1 + f) + 127 * sin(l - mm) - 115 * sin(l + mm);
        return new double[]{degrees(l + sl / 1e6), sb / 1e6, (385000.56 + sr / 1000) / KM_PER_AU};
    }

    /** The apogee of the Moon's osculating orbit, from its position and velocity. */
    private static double[] osculatingApogee(double t) {
        double dt = 0.01;
        double[] r = rectangular(moon(t));
        double[] r1 = rectangular(moon(t - dt / 36525));
        double[] r2 = rectangular(moon(t + dt / 36525));
        double[] v = new double[3];
        for (int i = 0; i < 3; i++) v[i] = (r2[i] - r1[i]) / (2 * dt);
        double mu = 403503.2 * 86400.0 * 86400.0 / Math.pow(KM_PER_AU, 3);
        double rl = Math.sqrt(dot(r, r)), v2 = dot(v, v), rv = dot(r, v);
        double[] ecc = new double[3];
        for (int i = 0; i < 3; i++) ecc[i] = ((v2 - mu / rl) * r[i] - rv * v[i]) / mu;
        double[] p = polar(-ecc[0], -ecc[1], -ecc[2]);
        double semiMajor = 1 / (2 / rl - v2 / mu);
        p[2] = semiMajor * (1 + Math.sqrt(dot(ecc, ecc)));
        return p;
    }

    /** Moves a geocentric position to the observer set with setTopocentric. */
    private double[] topocentric(double[] p, double jd, double eps) {
        double lst = Math.toRadians(siderealTime(jd - deltaT(jd) / 86400.0) + topoLon);
        double lat = Math.toRadians(topoLat);
        double radius = (6378.137 + topoAlt / 1000.0) / KM_PER_AU;
        double x = radius * Math.cos(lat) * Math.cos(lst), y = radius * Math.cos(lat) * Math.sin(lst), z = radius * Math.sin(lat);
        double e = Math.toRadians(eps);
        double[] body = rectangular(p);
        return polar(body[0] - x, body[1] - (y * Math.cos(e) + z * Math.sin(e)), body[2] - (-y * Math.sin(e) + z * Math.cos(e)));
    }

    /** Greenwich mean sidereal time in degrees at jdUT. */
    private static double siderealTime(double jdUT) {
        double t = (jdUT - 2451545.0) / 36525.0;
        return degrees(280.46061837 + 360.98564736629 * (jdUT - 2451545.0) + 0.000387933 * t * t - t * t * t / 38710000);
    }

    private static double meanObliquity(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        return 23.4392911 - (46.8150 * t + 0.00059 * t * t - 0.001813 * t * t * t) / 3600.0;
    }

    /** Nutation in longitude and in obliquity, degrees. */
    private static double[] nutation(double jd) {
        double t = (jd - 2451545.0) / 36525.0;
        double node = 125.04452 - 1934.136261 * t, sun = 280.4665 + 36000.7698 * t, moon = 218.3165 + 481267.8813 * t;
        return new double[]{
                (-17.20 * sin(node) - 1.32 * sin(2 * sun) - 0.23 * sin(2 * moon) + 0.21 * sin(2 * node)) / 3600.0,
                (9.20 * cos(node) + 0.57 * cos(2 * sun) + 0.10 * cos(2 * moon) - 0.09 * cos(2 * node)) / 3600.0};
    }

    /** TT - UT in seconds (Espenak and Meeus polynomials, long-term parabola outside them). */
    static double deltaT(double jdUT) {
        double y = 2000 + (jdUT - 2451544.5) / 365.25;
        double t;
        if (y >= 2005 && y < 2050) {
            t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        } else if (y >= 1986 && y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * Math.pow(t, 4) + 0.00002373599 * Math.pow(t, 5);
        } else if (y >= 1961 && y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y >= 1941 && y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y >= 1920 && y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y >= 1900 && y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * Math.pow(t, 4);
        }
        double u = (y - 1820) / 100;
        return -20 + 32 * u * u;
    }

    private static double[] polar(double x, double y, double z) {
        return new double[]{degrees(Math.toDegrees(Math.atan2(y, x))),
                Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.sqrt(x * x + y * y + z * z)};
    }

    private static double[] rectangular(double[] p) {
        double l = Math.toRadians(p[0]), b = Math.toRadians(p[1]);
        return new double[]{p[2] * Math.cos(b) * Math.cos(l), p[2] * Math.cos(b) * Math.sin(l), p[2] * Math.sin(b)};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double midpoint(double a, double b) {
        return degrees(a + signedDegrees(b - a) / 2);
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    static double degrees(double d) {
        d %= 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    static double signedDegrees(double d) {
        d = degrees(d);
        return d > 180 ? d - 360 : d;
    }
}
