package ephemeris;

/**
 * Stand-in for the ephemeris library's exception (unchecked, as the callers expect).
 */
public class EphemerisException extends RuntimeException {
    public EphemerisException(String message) {
        super(message);
    }
}
