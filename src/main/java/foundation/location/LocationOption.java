/*
 * Holds a single write-only flag, locationOnce, set through its setter.
 */
package foundation.location;

public class LocationOption {
    private boolean locationOnce;

    public void setLocationOnce(boolean locationOnce) {
        this.locationOnce = locationOnce;
    }
}
