package foundation.location;

/**
 * Receives the locations a BaseLocationClient finds.
 */
public interface BaseLocationListener {
}
