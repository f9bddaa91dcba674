/*
 * Reads the last known location once, at construction. The getters return that snapshot and never
 * refresh it.
 */
package util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position: the GPS fix, else the network fix; 0, 0 without either. */
public class GpsTracker {
    private Location location;

    public GpsTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only cached fixes are read and no updates are requested, so a device with no cached
            // fix gets null from both providers.
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null; // permission not granted yet
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
