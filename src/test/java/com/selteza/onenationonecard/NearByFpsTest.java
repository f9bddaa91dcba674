package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearByFpsTest.OneAddressGeocoder.class)
public class NearByFpsTest {

    /** ShadowGeocoder's address list belongs to one Geocoder, and the screen makes its own in onCreate. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAdminArea("Delhi");
            address.setLocality("New Delhi");
            address.setAddressLine(0, "Janpath Road");
            address.setFeatureName("India Gate");
            return Collections.singletonList(address);
        }
    }

    private static NearByFPS openAt(String provider, double latitude, double longitude) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return Robolectric.buildActivity(NearByFPS.class).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNearestShopsAndStartsDirections() throws Exception {
        NearByFPS screen = openAt(LocationManager.GPS_PROVIDER, 28.62, 77.21);
        assertNotNull(screen.mapFragment);
        View root = screen.getWindow().getDecorView();
        assertEquals("28.62", text(root, R.id.text_lati));
        assertEquals("77.21", text(root, R.id.text_longi));
        assertEquals("DELHI", text(root, R.id.text_state));
        assertEquals("NEW DELHI", text(root, R.id.text_city));
        assertEquals("JANPATH ROAD", text(root, R.id.text_address));
        assertEquals("INDIA GATE", text(root, R.id.text_landmark));

        ListView list = screen.findViewById(R.id.list_near_by_fps);
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("State  : Delhi", text(first, R.id.text_state));
        assertEquals("District  : New Delhi", text(first, R.id.text_district));
        assertEquals("FPS ID  : FPS0701", text(first, R.id.text_fps_id));
        assertEquals("Dealer Name  : Ram Ration Store", text(first, R.id.text_dealer));
        assertEquals("Distance :0.69 KM", text(first, R.id.text_distance));
        assertEquals("Distance :3.94 KM", text(list.getAdapter().getView(1, null, list), R.id.text_distance));

        list.performItemClick(first, 0, 0);
        Intent directions = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=28.62,77.21&destination=28.6139,77.2090",
                directions.getDataString());
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }

    @Test
    public void farFromEveryShopSaysNoneFound() throws Exception {
        openAt(LocationManager.GPS_PROVIDER, 21.15, 79.09);
        assertEquals("No shops found near your location(10R)", Screens.dialogMessage());
    }

    @Test
    public void permissionResultTakesTheNetworkFix() throws Exception {
        NearByFPS screen = openAt(LocationManager.NETWORK_PROVIDER, 28.62, 77.21);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        screen.onRequestPermissionsResult(101, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission not granted, showing default location", ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(101, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(28.62, screen.currentLocation.getLatitude(), 1e-9);
    }
}
