package ephemeris;

/**
 * Stand-in for the ephemeris library's coordinate rotation with speeds. in and out hold
 * longitude, latitude, distance and their daily speeds. A positive eps turns equatorial into
 * ecliptic coordinates, a negative one ecliptic into equatorial.
 */
public class CoordinateConverter {
    private static final double STEP = 1e-3;

    public void transform(double[] in, double[] out, double eps) {
        double[] now = rotate(in[0], in[1], eps);
        double[] later = rotate(in[0] + in[3] * STEP, in[1] + in[4] * STEP, eps);
        out[0] = now[0];
        out[1] = now[1];
        out[2] = in[2];
        out[3] = EphemerisEngine.signedDegrees(later[0] - now[0]) / STEP;
        out[4] = (later[1] - now[1]) / STEP;
        out[5] = in[5];
    }

    private static double[] rotate(double lon, double lat, double eps) {
        double l = Math.toRadians(lon), b = Math.toRadians(lat), e = Math.toRadians(eps);
        double x = Math.cos(b) * Math.cos(l), y = Math.cos(b) * Math.sin(l), z = Math.sin(b);
        double y2 = y * Math.cos(e) + z * Math.sin(e);
        double z2 = -y * Math.sin(e) + z * Math.cos(e);
        return new double[]{EphemerisEngine.degrees(Math.toDegrees(Math.atan2(y2, x))),
                Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, z2))))};
    }
}
