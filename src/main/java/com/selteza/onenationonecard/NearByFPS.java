/*
 * Shows the device's position, its reverse-geocoded address and a list of nearby shops fetched
 * from a remote JSON service, and opens map directions to a tapped shop. onCreate applies the
 * saved language, warns when the network or GPS is off, asks for fine location permission, and
 * reads a first fix from GpsTracker. It fills the address fields from that fix and then calls
 * fetchNearbyFps, which sends the coordinates as request headers and builds the list from the
 * returned array. In parallel, onMapReady builds a GoogleApiClient whose onConnected starts fused
 * updates. onLocationChanged overwrites currentLatitude and currentLongitude, which the request
 * headers and the directions link read later.
 */
package com.selteza.onenationonecard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DecimalRounder;
import util.FpsItem;
import util.FpsListAdapter;
import util.GpsTracker;
import util.HeaderBanner;
import util.NetworkLocaleHelper;

public class NearByFPS extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, LocationListener {
    /**
     * Set from the fix passed to onLocationChanged, or from the last known network location after
     * permission is granted.
     */
    Location currentLocation;
    HeaderBanner headerHelper;
    LocationManager locationManager;
    ProgressDialog progressDialog;
    SharedPreferences preferences;
    NetworkLocaleHelper connectionHelper;
    AlertDialog.Builder alertBuilder;
    SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    LocationRequest locationRequest;
    GoogleApiClient apiClient;
    /**
     * Removed on each location change when present.
     */
    Marker locationMarker;
    /**
     * Start at 0 until GpsTracker fills them in onCreate; onLocationChanged replaces them with
     * later fixes.
     */
    double currentLatitude = 0;
    double currentLongitude = 0;
    /**
     * Stay empty strings when the geocoder returns no address; otherwise each becomes the geocoded
     * value or "Not Available".
     */
    String stateName = "", addressLine = "", cityName = "", landmarkName = "";
    TextView stateText, addressText, cityText, landmarkText, latitudeText, longitudeText;
    ListView shopListView;
    /**
     * Rebuilt on every response, and the item click handler indexes it by list position, so it
     * must match what the adapter shows.
     */
    ArrayList<FpsItem> shopList;
    /**
     * Static, and replaced with a new adapter for each parsed response row.
     */
    private static FpsListAdapter shopAdapter;

    /**
     * Only opens the settings dialog when neither the GPS nor the network provider is on; it does
     * not wait for the user's choice.
     */
    private void ensureLocationEnabled() {
        if (!isLocationEnabled())
            showLocationSettingsDialog();
        isLocationEnabled();
    }

    /**
     * "Yes" launches the home screen with a HOME intent, which moves the app to the background
     * rather than finishing this activity.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Confirmation");
        builder1.setIcon(R.mipmap.alert);
        builder1.setMessage("Are you sure to quit from this APP?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Yes",
                (dialog, id) -> {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                });

        builder1.setNegativeButton(
                "No",
                (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Location.distanceTo returns metres as a float, so dividing by 1000 gives kilometres; for
     * example 2500 m becomes 2.5.
     */
    private double distanceInKm(double latA, double longA, double latB, double longB) {
        android.location.Location locationA = new android.location.Location("locationA");
        locationA.setLatitude(latA);
        locationA.setLongitude(longA);
        android.location.Location locationB = new android.location.Location("locationA");
        locationB.setLatitude(latB);
        locationB.setLongitude(longB);
        float distance = locationA.distanceTo(locationB);
        return distance / 1000;
    }

    /**
     * Refreshes the locationManager field on every call, and returns true if either the GPS or the
     * network provider is enabled.
     */
    private boolean isLocationEnabled() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showLocationSettingsDialog() {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (!isFinishing()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Enable Location");
            builder.setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app");
            builder.setPositiveButton("Location Settings",
                    (dialog, which) -> {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    });
            // Cancel leaves through onBackPressed, which returns to MainScreen.
            builder.setNegativeButton("Cancel",
                    (dialog, which) -> onBackPressed());
            builder.show();
        }
    }

    private void showDefaultLocationToast() {
        Toast.makeText(this, "Location permission not granted, " +
                "showing default location", Toast.LENGTH_SHORT).show();
    }

    /**
     * The Settings button also asks the fragment for the map again, so onMapReady runs once more
     * and can build the location client.
     */
    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Settings", (dialog, id) -> {
                    Intent callGPSSettingIntent = new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                    if (mapFragment != null) {
                        mapFragment.getMapAsync(this);
                    }
                });
        builder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each call replaces apiClient; connect() is asynchronous, and the location request starts
     * only when onConnected runs.
     */
    protected synchronized void buildApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
        apiClient.connect();
    }

    public void requestLocationPermission() {
        // Request code 101 is the value onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    /**
     * The title is fixed to "Alert" whatever is passed, and Ok leaves the screen through
     * onBackPressed.
     */
    private void showAlert(String msg, String title) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Alert");
        builder1.setIcon(R.mipmap.alert);
        builder1.setMessage(msg);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                (dialog, id) -> onBackPressed());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied before setContentView, so the inflated layout and the
        // later getString calls use that locale; the default is "en".
        preferences = getSharedPreferences("ONOR", MODE_PRIVATE);
        String lang = preferences.getString("lang", "en");
        connectionHelper = new NetworkLocaleHelper(this);
        connectionHelper.setLocale(lang);
        setContentView(R.layout.nearbyfps);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        ImageView headerImage = findViewById(R.id.img_header);
        headerHelper = new HeaderBanner(this);
        headerHelper.setHeaderImage(headerImage, lang);
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.nearbyfps));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The dialog does not block, so the rest of onCreate still runs; only pressing OK finishes
        // the activity.
        if (!connectionHelper.isNetworkAvailable()) {
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(getString(R.string.alert));
            alertBuilder.setMessage(R.string.internet_error)
                    .setPositiveButton(
                            "OK",
                            (dialog, which) -> finish()
                    ).create().show();
        }

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked here, while ensureLocationEnabled below also accepts
        // the network provider.
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            showGpsDisabledDialog();
        }

        // Context.getColor(int) needs API 23, hence the version guard around the status bar
        // colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }

        // The permission request is asynchronous, so the GpsTracker read below runs before the
        // user answers.
        requestLocationPermission();
        ensureLocationEnabled();
        GpsTracker gpsTracker = new GpsTracker(NearByFPS.this);
        currentLatitude = gpsTracker.getLatitude();
        currentLongitude = gpsTracker.getLongitude();
        Log.v("NearByFPS", "currentlat" + currentLatitude + "currentlong===" + currentLongitude);
        List<Address> addresses = null;
        Geocoder geocoder;
        // Asks for a single address at the GpsTracker coordinates, and each field falls back to
        // "Not Available" when the geocoder leaves it null.
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
            if (addresses != null && addresses.size() > 0) {
                stateName = addresses.get(0).getAdminArea() == null ?
                        "Not Available" : addresses.get(0).getAdminArea();
                cityName = addresses.get(0).getLocality() == null ?
                        "Not Available" : addresses.get(0).getLocality();
                addressLine = addresses.get(0).getAddressLine(0) == null ?
                        "Not Available" : addresses.get(0).getAddressLine(0);
                landmarkName = addresses.get(0).getFeatureName() == null ?
                        "Not Available" : addresses.get(0).getFeatureName();
            }
        } catch (IOException e1) {
            Log.v("NearByFPS", String.valueOf(e1));
            stateName = "Not Available";
            cityName = "Not Available";
            addressLine = "Not Available";
            landmarkName = "Not Available";
        }


        stateText = findViewById(R.id.text_state);
        addressText = findViewById(R.id.text_address);
        cityText = findViewById(R.id.text_city);
        landmarkText = findViewById(R.id.text_landmark);
        latitudeText = findViewById(R.id.text_lati);
        longitudeText = findViewById(R.id.text_longi);
        stateText.setText(stateName.toUpperCase());
        cityText.setText(cityName.toUpperCase());
        addressText.setText(addressLine.toUpperCase());
        landmarkText.setText(landmarkName.toUpperCase());
        latitudeText.setText(String.valueOf(currentLatitude));
        longitudeText.setText(String.valueOf(currentLongitude));
        shopListView = findViewById(R.id.list_near_by_fps);
        // The request is sent with whatever coordinates GpsTracker supplied.
        fetchNearbyFps();
        shopListView.setOnItemClickListener((parent, view, position, id) -> {
            String lati_val;
            String long_val;
            String stringsLati[];
            String stringsLong[];
            FpsItem fpsItem1 = shopList.get(position);
            // Item coordinates are stored as "Lat:<value>" and "Long:<value>", so splitting at the
            // first colon into at most two parts leaves the number at index 1; for example
            // "Lat:12.97" gives "12.97".
            stringsLati = fpsItem1.getLatitude().split(":", 2);
            stringsLong = fpsItem1.getLongitude().split(":", 2);
            lati_val = stringsLati[1];
            long_val = stringsLong[1];
            // The origin is the latest stored position, which may have been updated by
            // onLocationChanged since the list was loaded.
            Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + currentLatitude + "," + currentLongitude + "&destination=" + lati_val + "," + long_val);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limits the intent to the Google Maps app rather than any handler of the link.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog that is still showing, so it is not left attached to the
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Serves both the fused listener and the platform listener, and only stores the new position;
     * the text views and list keep their onCreate values.
     */
    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        if (locationMarker != null) {
            locationMarker.remove();
        }
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        // Stops fused updates after the first fix, so the client delivers one position; platform
        // updates registered after a permission grant are not removed here.
        if (apiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        HeaderBanner bannerHelper = new HeaderBanner(
                getApplicationContext());
        Intent intent = new Intent(getApplicationContext(), MainScreen.class);
        // Home and action_home return at once, while action_quit falls through after its dialog;
        // it and every other id reach HeaderBanner.handleMenuItem along with an intent for this
        // activity and the preferences.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_home) {
            startActivityForResult(intent, 0);
            return true;
        } else if (id == R.id.action_quit) {
            showQuitDialog();
        }
        bannerHelper.handleMenuItem(new Intent(
                getApplicationContext(), NearByFPS.class), id, preferences);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Updates start only when the first result is granted and the permission check agrees;
        // otherwise a toast says a default location is shown.
        if (requestCode == 101) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Network-provider updates with a 1 ms minimum time and a 1 m minimum distance
                // deliver fixes to onLocationChanged.
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 1, 1, this);
                if (locationManager != null) {
                    currentLocation = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (currentLocation != null) {
                        double lat = currentLocation.getLatitude();
                        double lng = currentLocation.getLongitude();
                    }
                }
            } else {
                showDefaultLocationToast();
            }
        }
    }

    public void fetchNearbyFps() {
        // The progress dialog stays up until the success or error callback dismisses it.
        showProgressDialog();
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        String url = "https://impds.nic.in/impdsmobileapi/api/getFpslist";

        // GET with no body; the coordinates travel in the headers built by getHeaders below.
        Request<JSONArray> shopListRequest = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            try {
                progressDialog.dismiss();
                shopList = new ArrayList<>();
                // A null or empty array shows the "(10R)" alert and leaves the list empty, and the
                // alert's Ok leaves the screen.
                if (null != response && response.length() > 0) {
                    Log.v("NearByFPS", response.length() + "&&&&&" + response.toString());
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String statename = "";
                        String districtname = "";
                        String fpsname = "";
                        String remarks = "";
                        String lat = "";
                        String lng = "";
                        String fpsid = "";
                        // getString throws JSONException when a key is missing, which ends the
                        // loop; rows parsed before it stay in the list and the "(10E)" alert
                        // appears.
                        statename = jsonObject.getString("statename");
                        districtname = jsonObject.getString("districtname");
                        fpsname = jsonObject.getString("fps_name");
                        remarks = jsonObject.getString("remark");
                        fpsid = jsonObject.getString("fps_id");
                        // The value under "lagnitude" goes to lat and the value under "lattitude"
                        // goes to lng, and the item below labels lng "Lat:" and lat "Long:", which
                        // the click handler splits.
                        lat = jsonObject.getString("lagnitude");
                        lng = jsonObject.getString("lattitude");
                        // Starts at zero and is replaced by the remark value rounded by
                        // DecimalRounder with scale 2.
                        BigDecimal new_dist = new BigDecimal(0);
                        try {
                            // the "remark" field carries the distance in km
                            new_dist = DecimalRounder.round(Double.parseDouble(remarks), 2);
                        } catch (Exception e) {
                            // A non-numeric remark sets the dealer name to "NA" and the distance
                            // to 0, but the row is still added.
                            Log.v("NearByFPS", e.getMessage());
                            fpsname = "NA";
                            new_dist = new BigDecimal(0);
                        }
                        // This distance is only logged; the distance shown in the list comes from
                        // the "remark" field. Double.parseDouble here throws on a non-numeric
                        // coordinate, which the handler below shows as a malformed entry.
                        Log.v("NearByFPS", distanceInKm(currentLatitude, currentLongitude, Double.parseDouble(lng), Double.parseDouble(lat)) + "---new_dist=======" + new_dist);
                        // Each field gets a localized label followed by "  : ", and the distance
                        // string ends in " KM".
                        FpsItem fpsItem = new FpsItem(getString(R.string.state) + "  : " + statename,
                                getString(R.string.district) + "  : " + districtname,
                                getString(R.string.fpsid) + "  : " + fpsid,
                                getString(R.string.dealer_name) + "  : " + fpsname,
                                getString(R.string.distance) + " :" + new_dist + " KM",
                                "Lat:" + lng, "Long:" + lat);
                        shopList.add(fpsItem);
                        // The adapter is rebuilt and set after each row, so the list shows every
                        // row parsed so far.
                        shopAdapter = new FpsListAdapter(shopList, getApplicationContext());
                        shopListView.setAdapter(shopAdapter);
                    }

                } else {
                    showAlert("No shops found near your location(10R)", "Alert");
                }
            } catch (JSONException | NumberFormatException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.v("NearByFPS", e.getMessage());
                showAlert("No shops found near your location(10E)", "Alert");
            }


        }, error -> {
            // Any Volley error, including a timeout, dismisses the progress dialog and shows the
            // generic alert.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showAlert("No shops found near your location", "Alert");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=UTF-8");
                params.put("lattitude", String.valueOf(currentLatitude));
                params.put("lagnitude", String.valueOf(currentLongitude));
                return params;
            }

            @Override
            public int getMethod() {
                try {
                    getParams();
                } catch (AuthFailureError e) {
                    Log.v("NearByFPS", e.getMessage());
                }
                return super.getMethod();
            }
        };
        // A 20000 ms timeout with zero retries and no backoff means one attempt, with the error
        // callback running after 20 seconds without a reply.
        shopListRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0.0f));
        requestQueue.add(shopListRequest);
    }

    public void showProgressDialog() {
        // Also replaces alertBuilder with a fresh builder, and the dialog cannot be cancelled, so
        // the user waits for a callback.
        alertBuilder = new AlertDialog.Builder(NearByFPS.this);
        progressDialog = new ProgressDialog(NearByFPS.this);
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
    }

    /**
     * Connection failure and suspension are ignored, so no location updates arrive if the client
     * fails to connect.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            buildApiClient();
            NearByFPS.this.googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to MainScreen with CLEAR_TOP and CLEAR_TASK, then finishes this activity, so it
        // does not stay on the back stack.
        Intent intent = new Intent(getBaseContext(), MainScreen.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for one-second updates at balanced power accuracy, requested only while the
        // permission is held; onLocationChanged removes them after the first fix.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }
}
