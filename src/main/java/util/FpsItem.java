/*
 * Immutable holder for the seven display strings of one nearby shop. FpsListAdapter shows all of
 * them except latitude and longitude.
 */
package util;

/** One shop of the nearby list, each field already labelled for display. */
public class FpsItem {
    /**
     * All fields are final and set only by the constructor, which stores the values as given, null
     * included.
     */
    private final String state, district, fpsId, dealerName, distance, latitude, longitude;

    public FpsItem(String state, String district, String fpsId, String dealerName, String distance,
                   String latitude, String longitude) {
        this.state = state;
        this.district = district;
        this.fpsId = fpsId;
        this.dealerName = dealerName;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getState() { return state; }
    public String getDistrict() { return district; }
    public String getFpsId() { return fpsId; }
    public String getDealerName() { return dealerName; }
    public String getDistance() { return distance; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
