/*
 * A mutable pair of latitude and longitude, set by the constructor and freely reassigned.
 */
package foundation.location;

public class LocationData {
    public double latitude;
    public double longitude;

    public LocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
