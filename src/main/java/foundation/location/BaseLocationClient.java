/*
 * Interface of a location source: it takes a LocationOption and a BaseLocationListener for either
 * one update or repeated updates, and also declares removeUpdates and shutdown.
 */
package foundation.location;

/**
 * A source of device locations.
 */
public interface BaseLocationClient {
    void requestSingleUpdate(LocationOption option, BaseLocationListener locationListener);

    void requestLocationUpdates(LocationOption option, BaseLocationListener locationListener);

    void removeUpdates();

    void shutdown();
}
