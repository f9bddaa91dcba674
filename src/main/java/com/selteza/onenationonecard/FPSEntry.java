/*
 * Lets the user enter an FPS ID, looks it up on a remote service, and on a match stores the
 * returned shop details in the "ONOR" shared preferences before opening FpsDetails. onCreate loads
 * the language, state code, state name, user and password from those preferences, builds the
 * screen and wires the submit button. The submit button validates the typed ID and calls
 * fetchFpsData. That method shows a blocking progress dialog and sends a Volley POST whose headers
 * carry the credentials, state code and ID. The response either saves the first record and moves
 * on, or shows a dialog that clears the field or returns to LoginActivity.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

public class FPSEntry extends AppCompatActivity{

    EditText fpsIdField;

    /**
     * fpsId is reassigned on every submit click and read later by getHeaders and the success
     * handler; the other strings are read once in onCreate.
     */
    String fpsId, stateCode, stateName, userName, language, password;

    SharedPreferences prefs;
    HeaderBanner imageHelper;

    Button logoutButton, submitButton;

    NetworkLocaleHelper connectionChecker;
    AlertDialog.Builder alertBuilder;
    /**
     * Stays null until the first submit, which is why onDestroy and the error handler check it
     * before dismissing.
     */
    ProgressDialog progressDialog;
    TextView stateNameView;


    /**
     * Created in onCreate and reused by the success handler; onOptionsItemSelected replaces it
     * with a fresh editor on every menu tap.
     */
    private SharedPreferences.Editor prefsEditor;


    /**
     * "Yes" does not finish this activity; it starts the home-screen intent, so the app's task is
     * only moved behind the launcher.
     */
    private void showQuitDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Confirmation");
        alertDialog.setIcon(R.mipmap.alert);
        alertDialog.setMessage("Are you sure to quit from this APP?");
        alertDialog.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Every call builds a new RequestQueue, and the request body is null, so all lookup input
     * travels in the headers built by getHeaders.
     */
    private void fetchFpsData() {
        showProgressDialog();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        Request jsonReq = new JsonArrayRequest(Request.Method.POST, "https://ration.example/ivr/getfpsdata", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONObject jsonObject;
                try {
                    // The spinner is dismissed first so that any dialog shown next is not hidden
                    // behind it.
                    progressDialog.dismiss();
                    Log.v("FPSEntry", response.length()+"&&&FPS_CHECK&&"+response.toString());
                    // Only the first element is ever examined, because both inner branches break.
                    // For example, [{"error":"x"}, {full record}] reports "FPS ID not found" and
                    // never reaches the second object.
                    if(response != null && response.length() > 0) {
                        for(int i = 0; i < response.length(); i++) {
                            jsonObject = response.getJSONObject(i);
                            Log.v("FPSEntry", jsonObject.toString()+"----&&&jsonObject.length()&&"+jsonObject.length());
                            // An object with more than one key counts as a real record; an empty
                            // or single-key object counts as a miss.
                            if(jsonObject != null && jsonObject.length() > 1) {

                                // getString throws JSONException if any of these keys is absent.
                                // Control then jumps to the catch, so nothing is saved because
                                // apply comes later.
                                String districtName = jsonObject.getString("Districtname");
                                String fpsShopName = jsonObject.getString("fps_name");
                                String address = jsonObject.getString("address");
                                String stateName = jsonObject.getString("Statename");
                                String fps_lat = jsonObject.getString("lattitude");
                                String fps_long = jsonObject.getString("lagnitude");


                                Log.v("FPSEntry", districtName+"---FPS_CHECK Districtname--"+stateName);
                                // The saved state_name comes from the server and replaces the
                                // value that onCreate read. The saved fps_id is the text the user
                                // typed, not a server value.
                                prefsEditor.putString("district_name", districtName);
                                prefsEditor.putString("fps_name", fpsShopName);
                                prefsEditor.putString("address", address);
                                prefsEditor.putString("fps_id", fpsId);;
                                prefsEditor.putString("state_name", stateName);
                                prefsEditor.putString("fps_lat", fps_lat);
                                prefsEditor.putString("fps_long", fps_long);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so FpsDetails sees these values as soon
                                // as it starts.
                                prefsEditor.apply();

                                Intent myIntent = new Intent(getBaseContext(), FpsDetails.class);
                                myIntent.addCategory(Intent.CATEGORY_HOME);
                                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // finish() closes this entry screen after FpsDetails is launched.
                                startActivity(myIntent);
                                finish();
                                break;

                            } else {

                                showErrorDialog("FPS ID not found", "Alert");
                                break;

                            }

                        }
                    } else {
                        showErrorDialog("FPS ID not found", "Alert");
                    }

                } catch (JSONException e) {
                    // On malformed data the spinner is already gone; only a toast appears, the
                    // field keeps its text and the user stays here to retry.
                    Log.e("FPSEntry", e.getMessage());

                    Toast.makeText(getApplicationContext(), "FPS ID not found(E)", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network, timeout and HTTP errors all end here. After the alert, the user leaves
                // for LoginActivity instead of staying on this screen.
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                String msg = "FPS ID not found(E)";
                showAlertAndExit(msg, "Alert");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // LoginActivity stores the password encrypted, in the form that travels
                Map<String, String> params = new HashMap();
                // The value has the form user,password. The user name is trimmed, while the
                // password goes exactly as read from preferences.
                params.put("userAuthentication", userName.trim() + "," + password);
                params.put("statecode",stateCode);
                // fpsId has already passed the alphanumeric check in the submit handler, so it
                // holds only letters and digits.
                params.put("fpsid", fpsId);

                return params;
            }
        };

        // The request gets a 20000 ms timeout with 0 retries and a 0 backoff multiplier, so it
        // makes exactly one attempt before onErrorResponse runs.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 0f));
        queue.add(jsonReq);
    }

    /**
     * Used for a "not found" result; OK empties the ID field and keeps the user on this screen to
     * type another ID.
     */
    private void showErrorDialog(String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.alert);
        builder.setMessage(msg);
        builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                fpsIdField.getText().clear();
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * OK calls the overridden onBackPressed, so this dialog always ends in LoginActivity.
     */
    private void showAlertAndExit(String msg, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.alert);
        builder.setMessage(msg);
        builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * The dialog cannot be cancelled, which blocks further taps until a response handler dismisses
     * it. Each call replaces the previous dialog in the field.
     */
    public void showProgressDialog() {
        alertBuilder = new AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
    }

    /**
     * Replaces the default back behaviour: it always opens LoginActivity and finishes this screen.
     * The toolbar up button, the home menu id and showAlertAndExit all route through here.
     */
    @Override
    public void onBackPressed() {

        Intent myIntent0 = new Intent(getBaseContext(), LoginActivity.class);
        myIntent0.addCategory(Intent.CATEGORY_HOME);
        myIntent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        this.setTheme(R.style.AppTheme);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Keys that are missing from preferences fall back to the literal defaults given here.
        language = prefs.getString("lang", "en");
        stateCode = prefs.getString("state_code", "28");
        stateName = prefs.getString("state_name", "28");
        userName = prefs.getString("user", "");

        password = prefs.getString("pass", "YOUR_DEFAULT_PASSWORD");

        connectionChecker = new NetworkLocaleHelper(this);

        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);

        // setLocale runs before setContentView, so the layout is inflated after the locale change.
        connectionChecker.setLocale(language);
        setContentView(R.layout.activity_fps_entry);

        ImageView img_header = findViewById(R.id.img_header);

        imageHelper = new HeaderBanner(this);
        imageHelper.setHeaderImage(img_header, language);

        fpsIdField = findViewById(R.id.fps_id);

        stateNameView = findViewById(R.id.text_state_name);
        stateNameView.setText(stateName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString( R.string.current_loc));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The OK button finishes the activity, but the rest of onCreate still runs while the
        // dialog is showing.
        if(!connectionChecker.isNetworkAvailable()) {
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(getString( R.string.alert));
            alertBuilder.setMessage(R.string.internet_error)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }).create().show();
        }

        // Context.getColor(int) needs API 23, hence the check; older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }

        // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker. The date is
        // formatted once at creation and never refreshed.
        DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        String currentDate = dateFormatter.format(new Date());
        TextView dateBox = findViewById(R.id.text_date);
        dateBox.setText(currentDate);

        logoutButton = findViewById(R.id.logout);
        // Logout leads to MainScreen, not LoginActivity, and clears this screen with finish().
        logoutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent0 = new Intent(getBaseContext(), MainScreen.class);
                myIntent0.addCategory(Intent.CATEGORY_HOME);
                myIntent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myIntent0);
                finish();
            }
        });

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                fpsId=fpsIdField.getText().toString();

                Log.v("FPSEntry",fpsId+"*****"+language);
                // The regex is tested on the untrimmed text, so an ID such as "AB12 " with a
                // trailing space is rejected. Punctuation, empty input and input made only of
                // spaces are refused as well.
                if(fpsId == null || fpsId.trim().length() < 1 || !(fpsId.matches("[a-zA-Z0-9]+"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FPSEntry.this);
                    builder.setMessage("Enter Valid FPS ID").setCancelable(true).create().show();
                } else {
                    fetchFpsData();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dismissing the spinner keeps it from outliving the destroyed activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


    /**
     * The up arrow goes back to LoginActivity and the home item opens MainScreen. The quit item
     * shows the dialog and then, like any other id, falls through to HeaderBanner.handleMenuItem
     * with an intent for this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemSelected = menuItem.getItemId();
        prefsEditor = prefs.edit();
        HeaderBanner headerHelper = new HeaderBanner(getApplicationContext());
        Intent iGotoMainscreen = new Intent(getApplicationContext(), MainScreen.class);
        if (menuItemSelected == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(menuItemSelected == R.id.action_home) {
            startActivityForResult(iGotoMainscreen, 0);
            return true;
        } else {

            if (menuItemSelected == R.id.action_quit) {
                showQuitDialog();
            }
        }

        Intent intent = new Intent(getApplicationContext(), FPSEntry.class);
        headerHelper.handleMenuItem(intent, menuItemSelected, prefs);
        return super.onOptionsItemSelected(menuItem);
    }
}
