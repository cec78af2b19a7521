package ephemeris;

/**
 * Stand-in for the ephemeris library's calendar conversion: the Julian day of a calendar date and
 * hour (Meeus, Astronomical Algorithms, ch. 7).
 */
public class JulianDay {

    public static double calculate(int year, int month, int day, double hour, boolean gregorian) {
        if (month < 1 || month > 12) throw new EphemerisException("Invalid month " + month);
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double b = 0;
        if (gregorian) {
            double a = Math.floor(year / 100.0);
            b = 2 - a + Math.floor(a / 4);
        }
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5 + hour / 24.0;
    }
}
