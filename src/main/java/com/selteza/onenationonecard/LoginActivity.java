/*
 * Lets a user pick a state and sign in. onCreate fetches the state list into a spinner,
 * onItemSelected maps the chosen label to its two-character code, and submit validates the fields
 * and posts the credentials as request headers. A respCode of "001" stores the user, the encrypted
 * password and the state code and name in the "ONOR" preferences, then opens FPSEntry; any other
 * reply clears the fields and shows the server's message. A failed state fetch sends the user back
 * to MainScreen.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HeaderBanner;
import util.NetworkLocaleHelper;
import util.PasswordEncryptor;
import util.StateListParser;

public class LoginActivity extends AppCompatActivity implements
        Serializable, AdapterView.OnItemSelectedListener {

    HeaderBanner headerHelper;
    EditText userIdInput;
    EditText passwordInput;
    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    AlertDialog.Builder alertBuilder;
    ProgressDialog progressDialog;
    NetworkLocaleHelper networkLocaleHelper;
    int selectedIndex = 0;
    String userId = "", password = "";
    Spinner stateSpinner;
    Button submitButton;
    String selectedState = "";
    /**
     * stateName is shared: the fetch loop leaves it holding the last state in the response, and
     * onItemSelected overwrites it with the chosen label. The login handler saves whichever value
     * it holds at that moment.
     */
    String stateCode, stateName;
    /**
     * Filled only by the state response. stateNames and spinnerLabels start with "-Select-",
     * stateCodeList and stateCodeSuffixes do not, so spinner position p matches code index p-1.
     * displayStates holds "name : code" strings from which the label and code lists are cut.
     */
    ArrayList<String> stateNames, stateCodeList;
    ArrayList<String> parsedStates, displayStates, spinnerLabels, stateCodeSuffixes;
    /**
     * Stays null until a real state is picked, and is saved as "state_code" on a successful login.
     */
    private String selectedStateCode;

    /**
     * "Yes" sends the home-screen intent without finishing this activity; "No" only cancels the
     * dialog.
     */
    private void showQuitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.mipmap.alert);
        builder.setMessage("Are you sure to quit from this APP?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the progress dialog, then sends one GET for the state list. Volley calls both
     * listeners on the main thread, and each one dismisses the dialog before doing anything else.
     */
    private void loadStates() {

        showProgress();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "http://service.example/api/getStatelist", null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            progressDialog.dismiss();


                            // The placeholder goes only into the name and label lists, never the
                            // code lists, which creates the one-position offset onItemSelected
                            // relies on.
                            stateNames.add("-Select-");
                            spinnerLabels.add("-Select-");
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject json_data = response.getJSONObject(i);


                                // Every element needs both "statename" and "statecode". A missing
                                // key throws JSONException, which leads to the toast and the
                                // return to MainScreen below.
                                stateName = json_data.getString("statename");
                                stateCode = json_data.getString("statecode");

                                stateNames.add(stateName);
                                stateCodeList.add(stateCode);

                                displayStates.add(stateName + " : " + stateCode);
                            }

                            StateListParser parser = new StateListParser(displayStates);
                            parsedStates = parser.parse();


                            // Split each "name : code" entry into the label and its two-character code
                            for (int x = 0; x < displayStates.size(); x++) {
                                String item = displayStates.get(x);

                                // The split expects a two-character code: " : XY" is 5 characters,
                                // so "Abc : XY" yields label "Abc" and code "XY". Only
                                // two-character codes split cleanly.
                                String name = item.substring(0, item.length() - 5);
                                spinnerLabels.add(name);

                                String code = item.substring(item.length() - 2);
                                stateCodeSuffixes.add(code);


                            }


                            // Because spinnerLabels starts with "-Select-", the spinner opens on
                            // the placeholder at position 0.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, R.layout.support_simple_spinner_dropdown_item, spinnerLabels);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            stateSpinner.setAdapter(adapter);


                        } catch (JSONException e) {
                            Log.e(LoginActivity.class.getSimpleName(), e.getMessage());
                            Toast.makeText(getApplicationContext(), "Unable to fetch states.Please try again!", Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or the timeout ends this screen: the dialog is dismissed, a
                // toast is shown and back returns to MainScreen.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                }

                Toast.makeText(getApplicationContext(), "Connection Timeout error!", Toast.LENGTH_LONG).show();

                onBackPressed();
            }
        });
        // A 20,000 ms timeout, zero retries and no backoff multiplier, so the list is requested
        // exactly once per screen.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));

        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Clears both fields, so a failed attempt must be retyped, then shows the message briefly.
     */
    private void resetWithMessage(String message) {
        userIdInput.getText().clear();
        passwordInput.getText().clear();

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects showProgress to have run first, because the response listener dismisses
     * progressDialog without a null check. Sends a POST with no body; the credentials travel in
     * headers built by getHeaders. The reply is a JSON array of objects with "respCode" and
     * "respMessage".
     */
    private void validateLogin() {
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {


                    progressDialog.dismiss();
                    Log.v(LoginActivity.class.getSimpleName(), response.length() + "---&&&&&" + response.toString());
                    // Elements are checked in order. The first with respCode "001" (any case)
                    // saves the session and returns, and each non-matching element before it
                    // clears the fields and toasts its own message.
                    if (response != null && response.length() > 0) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject json_data = response.getJSONObject(i);
                            String respCode = json_data.getString("respCode");
                            String respMessage = json_data.getString("respMessage");

                            Log.v(LoginActivity.class.getSimpleName(), respMessage + "---usercheck respMessage--" + respCode + "****" + stateName);
                            if (respCode != null && respCode.equalsIgnoreCase("001")) {

                                prefsEditor.putString("user", userId);
                                // The password is stored in the form returned by
                                // PasswordEncryptor.encrypt, the same form sent in the header, not
                                // as typed.
                                prefsEditor.putString("pass", PasswordEncryptor.encrypt(new PasswordEncryptor().toBytes(password)));
                                prefsEditor.putString("state_code", selectedStateCode);
                                prefsEditor.putString("state_name", stateName);
                                prefsEditor.apply();
                                prefsEditor.apply();

                                Intent fpsEntry = new Intent(getApplicationContext(), FPSEntry.class);
                                startActivity(fpsEntry);
                                finish();

                                return;

                            } else {
                                resetWithMessage(respMessage);
                            }

                        }
                    } else {
                        // An empty array is treated as wrong credentials.
                        userIdInput.setText("");
                        passwordInput.setText("");

                        resetWithMessage("Incorrect Username/password");
                    }

                } catch (JSONException | NoSuchAlgorithmException e) {
                    Log.e(LoginActivity.class.getSimpleName(), e.getMessage());
                    Toast.makeText(getApplicationContext(), "Unable to validate username/password", Toast.LENGTH_LONG).show();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                }
                Toast.makeText(getApplicationContext(), "Unable to validate username/password", Toast.LENGTH_LONG).show();
            }
        };

        JsonArrayRequest loginRequest = new JsonArrayRequest(Request.Method.POST,
                "https://service.example/api/getuserpasscheckdetail", null, responseListener, errorListener) {

            // Volley calls this while building the request, so userId and password must already
            // hold the submitted values. If encryption throws, the "Password" header is put with a
            // null value.
            @Override
            public Map<String, String> getHeaders() {
                String encryptedPassword = null;
                PasswordEncryptor passEncryptor = new PasswordEncryptor();
                Map<String, String> params = new HashMap<String, String>();
                try {
                    encryptedPassword = PasswordEncryptor.encrypt(passEncryptor.toBytes(password));
                } catch (Exception e) {
                    Log.e(LoginActivity.class.getSimpleName(), e.getMessage());
                }
                params.put("Username", userId);
                params.put("Password", encryptedPassword);
                return params;
            }

        };
        // A single attempt with a 20,000 ms timeout, so the credentials are posted only once per
        // submit.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));

        requestQueue.add(loginRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Creates a fresh non-cancelable dialog and keeps it in progressDialog. The network listeners
     * and onDestroy dismiss it through that field, so each call should be paired with one request.
     */
    public void showProgress() {
        alertBuilder = new AlertDialog.Builder(this);

        progressDialog = new ProgressDialog(this);

        // Set progressbar message
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        // Set progressbar title
        progressDialog.setTitle("Please Wait");

        // Show progressbar
        progressDialog.show();
    }
    @Override
    public void onBackPressed() {

        // Back always goes to MainScreen with these flags and finishes this activity instead of
        // returning to the previous screen.
        Intent main = new Intent(getBaseContext(), MainScreen.class);
        main.addCategory(Intent.CATEGORY_HOME);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(main);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // Lifts all main-thread policy checks for this thread before super.onCreate runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("ONOR", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Language defaults to "en". It is applied before setContentView and also selects the
        // header image.
        String appLanguage = prefs.getString("lang", "en");
        networkLocaleHelper = new NetworkLocaleHelper(this);
        networkLocaleHelper.setLocale(appLanguage);

        setContentView(R.layout.activity_login);

        ImageView headerImageView = findViewById(R.id.img_header);
        headerHelper = new HeaderBanner(this);
        headerHelper.setHeaderImage(headerImageView, appLanguage);

        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.official));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With no network, a non-cancelable alert appears whose OK finishes the activity.
        // loadStates is still called afterwards and will reach its error path.
        if (!networkLocaleHelper.isNetworkAvailable()) {
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(getString(R.string.alert));
            alertBuilder.setMessage(R.string.internet_error)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }
        // The lists must exist before loadStates, because its response listener appends to them.
        stateNames = new ArrayList<String>();
        stateCodeList = new ArrayList<String>();
        spinnerLabels = new ArrayList<String>();
        stateCodeSuffixes = new ArrayList<>();
        displayStates = new ArrayList<String>();

        // Volley delivers responses on the main thread, so they cannot arrive until onCreate
        // returns. The views bound below are therefore ready before the spinner is filled.
        loadStates();
        userIdInput = findViewById(R.id.text_user_id);
        passwordInput = findViewById(R.id.text_password);

        stateSpinner = findViewById(R.id.spin_state);
        // This activity handles the spinner's selections itself, through onItemSelected.
        stateSpinner.setOnItemSelectedListener(this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Submission is refused while the "-Select-" placeholder is the chosen item.
                if (stateSpinner != null && stateSpinner.getSelectedItem() != null
                        && stateSpinner.getSelectedItem().equals("-Select-")) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Select state")
                            .setCancelable(true)
                            .create()
                            .show();
                    return;
                }

                // Stored in fields rather than locals because both the response listener and
                // getHeaders read them later.
                userId = userIdInput.getText().toString();

                if (userId == null || userId.length() == 0) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Enter valid User ID")
                            .setCancelable(true)
                            .create()
                            .show();
                    return;
                }
                password = passwordInput.getText().toString();
                if (password == null || password.length() == 0) {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setMessage("Enter valid Password")
                            .setCancelable(true)
                            .create()
                            .show();
                    return;
                }


                if (password != null && password.length() > 0) {
                    if (userId != null && userId.length() > 0) {
                        // Shows the progress dialog first, since validateLogin's listeners dismiss
                        // it.
                        showProgress();

                        validateLogin();
                    }

                }


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity goes away, for example if it closes
        // during a request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder and is ignored, so the previous code and name stay.
        // Otherwise the label is looked up again with indexOf, so with duplicate labels the first
        // match wins. Position 3 gives k = 3, code index 2.
        if (parent == stateSpinner) {
            selectedIndex = position;
            if (position > 0) {
                selectedState = spinnerLabels.get(position).toString().trim();

                if (spinnerLabels.contains(selectedState)) {

                    // The code list has no entry for the "-Select-" placeholder, hence the offset
                    int k = spinnerLabels.indexOf(selectedState);
                    selectedStateCode = stateCodeSuffixes.get(k - 1);
                    stateName = spinnerLabels.get(k);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // action_home opens MainScreen and the up arrow acts as back; both return early.
        // action_quit breaks, so it also reaches handleMenuItem. Every other id goes to
        // handleMenuItem with an intent for this screen and the preferences.
        int id = item.getItemId();
        prefsEditor = prefs.edit();
        HeaderBanner hb = new HeaderBanner(getApplicationContext());
        Intent main = new Intent(getApplicationContext(), MainScreen.class);
        switch (id) {

            case R.id.action_home:
                startActivityForResult(main, 0);
                return  true;
            case R.id.action_quit:
                showQuitConfirmation();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;

        }

        Intent screen = new Intent(getApplicationContext(), LoginActivity.class);
        hb.handleMenuItem(screen, id, prefs);

        return super.onOptionsItemSelected(item);
    }


}
