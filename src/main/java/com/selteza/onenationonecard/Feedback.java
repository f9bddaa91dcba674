/*
 * Collects a ration card number, a mobile number, free-text feedback and a star rating, then posts
 * them as JSON to a remote service. onCreate builds the screen, limits what can be typed into the
 * card field and wires the submit button. The submit handler checks the fields in a fixed order
 * and stops at the first failure with a cancelable message. Only when all checks pass does it call
 * submitFeedback. That method sends the values with a fixed authentication header and shows the
 * server's result in a dialog whose OK leads to MainScreen. Network failures only show a toast and
 * leave the entries in place.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

public class Feedback extends AppCompatActivity {

    EditText cardNoField, mobileField, feedbackField;
    RatingBar ratingBar;
    Button submitButton;

    /**
     * These are filled by the submit handler just before submitFeedback reads them; they are never
     * set anywhere else.
     */
    String cardNo, mobileNumber, feedbackText;
    /**
     * These hold the code and message from the most recent successful response.
     */
    String responseCode, responseMessage;


    InputFilter alphanumFilter;
    protected ProgressDialog progressDialog;
    private androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
    private NetworkLocaleHelper connectionChecker;

    private SharedPreferences prefs;
    HeaderBanner imageHelper;

    /**
     * A value of 0 means no star was chosen, and the submit handler refuses it.
     */
    float rating = 0.0f;

    /**
     * "Yes" starts the home-screen intent without finishing this activity.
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
     * Builds a body of the shape
     * {"parms":[{"rationcardid":…,"mobile_number":…,"Remark":…,"Rating":…}]}. If building fails,
     * the exception is only logged and the request still goes out with whatever the parent object
     * holds.
     */
    private void submitFeedback() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        JSONObject jsonObjectParent = new JSONObject();

        try {
            jsonObject = new JSONObject();

            // The card number is sent in upper case, so "ab12cd34ef" becomes "AB12CD34EF".
            jsonObject.put("rationcardid", cardNo.toUpperCase());
            jsonObject.put("mobile_number", mobileNumber);
            jsonObject.put("Remark", feedbackText);
            // The rating goes as a string; for example, 3.5 stars becomes "3.5".
            jsonObject.put("Rating", String.valueOf(rating));

            jsonArray.put(jsonObject);
            jsonObjectParent.put("parms", jsonArray);

        } catch (Exception e) {
            Log.e("Feedback", e.getMessage());

        }

        Log.v("Feedback", "RQ--" + jsonObjectParent.toString());
        showProgressDialog();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        Request jsonReq = new JsonObjectRequest(Request.Method.POST, "https://ration.example/ivr/savefeedbackdetail", jsonObjectParent, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If respCode or respMessage is missing, getString throws, the catch shows a
                    // toast and no result dialog appears.
                    progressDialog.dismiss();

                    Log.v("Feedback", "IMPDS_FEEDBACK details--" + response.toString());
                    responseCode = response.getString("respCode");
                    responseMessage = response.getString("respMessage");
                    String alertMessage = responseMessage;
                    String responseStatus = "Alert";

                    // Only "001", compared ignoring case, yields the fixed success text under the
                    // title "Status". Any other code shows the server's own message under "Alert",
                    // and both cases leave through MainScreen.
                    if(responseCode!= null && responseCode.equalsIgnoreCase("001"))
                    {
                        alertMessage="Feedback posted successfully";
                        responseStatus = "Status";
                    }
                    showAlert(alertMessage,responseStatus);
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    Log.e("Feedback", e.getMessage());
                    Toast.makeText(getApplicationContext(), "Unable to send feedback data", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The user stays on the form with every entry intact, so tapping submit again
                // retries the request.
                if(progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Unable to send feedback data", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap();
                // This header is a fixed literal, unlike FPSEntry, which builds its header from
                // the stored user and password.
                params.put("userAuthentication", "YOUR_USER,YOUR_AUTH_TOKEN");

                return params;
            }
        };

        // The request makes a single attempt with a 20000 ms timeout and no retries.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 0f));
        queue.add(jsonReq);



    }

    /**
     * The dialog cannot be dismissed without OK, and OK calls the overridden onBackPressed, which
     * leads to MainScreen.
     */
    private void showAlert(String msg, String title) {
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void showProgressDialog() {
        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        Intent myIntent0 = new Intent(getBaseContext(), MainScreen.class);
        myIntent0.addCategory(Intent.CATEGORY_HOME);
        myIntent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(myIntent0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String language = prefs.getString("lang", "en");
        connectionChecker = new NetworkLocaleHelper(this);
        // The locale is set before setContentView so that the layout is inflated afterwards.
        connectionChecker.setLocale(language);
        setContentView(R.layout.feedback);

        ImageView img_header = findViewById(R.id.img_header);

        imageHelper = new HeaderBanner(this);
        imageHelper.setHeaderImage(img_header, language);

        dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);

        cardNoField = findViewById(R.id.ed_card_no);
        mobileField = findViewById(R.id.ed_mobile_no);
        feedbackField = findViewById(R.id.ed_feedback);

        ratingBar = findViewById(R.id.ratingBar);

        submitButton = findViewById(R.id.btn_submit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString( R.string.fb));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }

        connectionChecker = new NetworkLocaleHelper(this);

        // The OK button finishes the activity, but setup below still runs while the dialog is
        // shown.
        if(!connectionChecker.isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString( R.string.alert));
            builder.setIcon(R.mipmap.alert);
            builder.setMessage(getString( R.string.internet_error))
                    .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }


        // If any character in an inserted chunk is not a letter or digit, the whole chunk is
        // dropped by returning "". Returning null keeps the input unchanged. For example, pasting
        // "AB-12" adds nothing. Character.isLetterOrDigit also accepts non-ASCII letters and
        // digits.
        alphanumFilter = new InputFilter() {

            @Override

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {

                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }

                return null;
            }

        };

        // The length filter runs first and caps the field at 25 characters; the alphanumeric
        // filter then checks what remains.
        cardNoField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), alphanumFilter});

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cardNo = cardNoField.getText().toString().trim();
                // After trimming, a card number must have at least 10 characters; the filter above
                // already limits it to 25 letters or digits.
                if(cardNo == null || cardNo.length() < 10) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this);
                    builder.setMessage("Please enter valid card number!").setCancelable(true).create().show();
                } else {
                    mobileNumber = mobileField.getText().toString().trim();
                    // The number must have exactly 10 characters, start with 6, 7, 8 or 9, and
                    // contain no run of six or more identical digits from 1 to 9. For example,
                    // "9876543210" passes, while "9111111234" fails on the six 1s; runs of 0 are
                    // not checked.
                    if(mobileNumber == null
                            || mobileNumber.length() != 10
                            || mobileNumber.contains("111111")
                            || mobileNumber.contains("1111111")
                            || mobileNumber.contains("11111111")
                            || mobileNumber.contains("111111111")
                            || mobileNumber.contains("222222")
                            || mobileNumber.contains("2222222")
                            || mobileNumber.contains("22222222")
                            || mobileNumber.contains("222222222")
                            || mobileNumber.contains("333333")
                            || mobileNumber.contains("3333333")
                            || mobileNumber.contains("33333333")
                            || mobileNumber.contains("333333333")
                            ||mobileNumber.contains("444444")
                            || mobileNumber.contains("4444444")
                            || mobileNumber.contains("44444444")
                            || mobileNumber.contains("444444444")
                            || mobileNumber.contains("555555")
                            || mobileNumber.contains("5555555")
                            || mobileNumber.contains("55555555")
                            || mobileNumber.contains("555555555")
                            || mobileNumber.contains("666666")
                            || mobileNumber.contains("6666666")
                            || mobileNumber.contains("66666666")
                            || mobileNumber.contains("666666666")
                            || mobileNumber.contains("777777")
                            || mobileNumber.contains("7777777")
                            ||mobileNumber.contains("77777777")
                            || mobileNumber.contains("777777777")
                            || mobileNumber.contains("888888")
                            || mobileNumber.contains("8888888")
                            || mobileNumber.contains("88888888")
                            || mobileNumber.contains("888888888")

                            || mobileNumber.contains("999999")
                            || mobileNumber.contains("9999999")
                            ||mobileNumber.contains("99999999")
                            || mobileNumber.contains("999999999")
                            || !(mobileNumber.startsWith("6") || mobileNumber.startsWith("7")
                            || mobileNumber.startsWith("8") || mobileNumber.startsWith("9"))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this);
                        builder.setMessage("Please enter valid mobile number!").setCancelable(true).create().show();
                    } else {
                        feedbackText=feedbackField.getText().toString().trim();
                        // After trimming, the feedback text must be non-empty.
                        if(feedbackText==null || feedbackText.length() == 0)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this);
                            builder.setMessage("Please give feedback!").setCancelable(true).create().show();
                        }
                        else
                        {
                            // getRating returns the number of stars shown, and any value above 0
                            // leads to submitFeedback.
                            rating = ratingBar.getRating();
                            if (rating == 0f) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Feedback.this);
                                builder.setMessage("Please give rating!").setCancelable(true).create().show();
                            } else
                                submitFeedback();

                        }
                    }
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
     * Dismissing the spinner here keeps it from outliving the destroyed activity's window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The up arrow returns to MainScreen through onBackPressed and the home item starts
     * MainScreen. Quit shows the confirmation dialog and then, like any other id, falls through to
     * HeaderBanner.handleMenuItem with an intent for this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuItemSelected = menuItem.getItemId();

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

        Intent intent = new Intent(getApplicationContext(), Feedback.class);
        headerHelper.handleMenuItem(intent, menuItemSelected, prefs);
        return super.onOptionsItemSelected(menuItem);
    }
}
