/*
 * Shows the sale transactions of one ration card. onCreate reads the language and card number from
 * the "ONOR" preferences, sets up the toolbar, header image and report date, and then calls
 * fetchTransactions. fetchTransactions shows a blocking progress dialog and posts one Volley
 * request that carries the card number in a header. Each record in the JSON array reply becomes a
 * six-cell row in commodityTable, and the home state, scheme and member text views are filled from
 * the records. An empty reply, a parse failure or a network error closes the progress dialog and
 * shows an alert whose OK button leads back through onBackPressed to IndividualTransEntry.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

/**
 * Fields are shared between onCreate and the Volley callbacks, which Volley delivers on the main
 * thread, so the callbacks can touch views directly.
 */
public class CardTransactions extends AppCompatActivity {
    /**
     * showProgressDialog builds a new dialog on each call; the response listener, the error
     * listener and onDestroy all dismiss it.
     */
    ProgressDialog progressDialog ;
    private String cardNumber;
    AlertDialog.Builder alertBuilder;
    /**
     * Bound in onCreate before fetchTransactions runs, because the response listener adds rows to
     * it.
     */
    TableLayout commodityTable;
    /**
     * These cells are replaced for each record, so after the loop they refer to the cells of the
     * last row added.
     */
    private TextView
            stateCodeView,
            transTypeView,
            fpsIdView,
            saleDateView,
            riceView,
            wheatView;
    TableRow transactionRow;
    HeaderBanner headerBanner;
    NetworkLocaleHelper networkLocale;
    /**
     * Index at which the next row is inserted. Starting at 1 puts the first record after the
     * table's first child, and each record increments it, so three records land at indices 1, 2
     * and 3 in response order.
     */
    public int rowCount  = 1;
    SharedPreferences prefs;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A new HeaderBanner is built on every selection; ids not handled above reach
        // handleMenuItem together with an intent for this activity and prefs.
        HeaderBanner headerBanner = new HeaderBanner(getApplicationContext());
        Intent intent_home = new Intent(getApplicationContext(), MainScreen.class);
        // The toolbar up arrow returns through onBackPressed, the same path the system back button
        // takes.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        switch (id) {
            case R.id.action_home:
                startActivityForResult(intent_home, 0);
                return true;
            // Quit only breaks out of the switch, so after its dialog is shown the id still goes
            // on to handleMenuItem and the superclass.
            case R.id.action_quit:
                showQuitConfirmation();
                break;
        }
        headerBanner.handleMenuItem(new Intent(getApplicationContext(), CardTransactions.class),id,
                prefs);
        return super.onOptionsItemSelected(item);
    }
    /**
     * Yes sends the home-screen intent, which brings the launcher to the front without finishing
     * this activity; No only closes the dialog.
     */
    private void showQuitConfirmation() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.mipmap.alert);
        builder.setMessage("Are you sure to quit from this APP?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * OK calls onBackPressed, so dismissing any message here leaves this screen for
     * IndividualTransEntry.
     */
    private void showAlert(String message,String title){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setIcon(R.mipmap.alert);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                CardTransactions.this.onBackPressed();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Only one request is sent per call, and the reply is turned into table rows on the main
     * thread by the listener below.
     */
    public void fetchTransactions(){
        this.showProgressDialog();
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url="https://ration-service.example/api/getRcSaleTrans6MonthData";
        // This is a POST with a null body; the card number travels in a request header instead.
        Request<JSONArray> transactionsRequest = new JsonArrayRequest(Request.Method.POST,url,null, new Response.Listener<JSONArray>() {
             // These values live on the listener object and are overwritten for each record.
             String state_code,sale_date,trans_type,sale_fps_id,member_name,wheat,rice,home_state,scheme_name;
             @Override
             public void onResponse(JSONArray response) {
                 try {
                     // An empty array means the card has no sales to show; the alert's OK leaves
                     // the screen.
                     if(response==null||response.length()<=0){
                         showAlert("No transactions found for card("+cardNumber+")","Alert");
                     }else{
                         for(int i=0;i<response.length();i++){
                             JSONObject jsonObject = response.getJSONObject(i);
                             // Only these three keys fall back to "NA" when absent. The getString
                             // calls below throw JSONException for a missing key, which stops the
                             // loop and jumps to the catch block.
                             sale_date = jsonObject.has("sale_date") ? jsonObject.getString("sale_date") : "NA";
                             home_state = jsonObject.has("home_state_name") ? jsonObject.getString("home_state_name") : "NA";
                             state_code = jsonObject.has("sale_state_short_namee") ? jsonObject.getString("sale_state_short_namee") : "NA";
                             trans_type = jsonObject.getString("transType");
                             sale_fps_id = jsonObject.getString("sale_fps_id");
                             member_name = jsonObject.getString("member_name");
                             wheat = jsonObject.getString("wheat");
                             rice = jsonObject.getString("rice");
                             scheme_name = jsonObject.getString("scheme_name");
                             // These header views are set on every pass, so they end up showing
                             // the last record's home state, scheme and member.
                             TextView homeState = findViewById(R.id.text_home_state);
                             TextView scheme = findViewById(R.id.text_scheme);
                             TextView member = findViewById(R.id.text_member);
                             homeState.setText(home_state);
                             scheme.setText(scheme_name);
                             member.setText(member_name);
                             // Each record needs new cells, because a view can have only one
                             // parent and adding it to a second row would throw.
                             CardTransactions.this.stateCodeView = new TextView(CardTransactions.this);
                             CardTransactions.this.transTypeView = new TextView(CardTransactions.this);
                             CardTransactions.this.fpsIdView = new TextView(CardTransactions.this);
                             CardTransactions.this.saleDateView = new TextView(CardTransactions.this);
                             CardTransactions.this.riceView = new TextView(CardTransactions.this);
                             CardTransactions.this.wheatView = new TextView(CardTransactions.this);
                             CardTransactions.this.stateCodeView.setText(state_code);
                             CardTransactions.this.stateCodeView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.stateCodeView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.stateCodeView.setGravity(Gravity.CENTER);
                             CardTransactions.this.stateCodeView.setTextSize(16);
                             CardTransactions.this.stateCodeView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.transTypeView.setText(trans_type);
                             CardTransactions.this.transTypeView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.transTypeView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.transTypeView.setGravity(Gravity.CENTER);
                             CardTransactions.this.transTypeView.setTextSize(16);
                             CardTransactions.this.transTypeView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.fpsIdView.setText(sale_fps_id);
                             CardTransactions.this.fpsIdView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.fpsIdView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.fpsIdView.setGravity(Gravity.CENTER);
                             CardTransactions.this.fpsIdView.setTextSize(16);
                             CardTransactions.this.fpsIdView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.saleDateView.setText(sale_date);
                             CardTransactions.this.saleDateView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.saleDateView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.saleDateView.setGravity(Gravity.CENTER);
                             CardTransactions.this.saleDateView.setTextSize(16);
                             CardTransactions.this.saleDateView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.riceView.setText(rice);
                             CardTransactions.this.riceView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.riceView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.riceView.setGravity(Gravity.CENTER);
                             CardTransactions.this.riceView.setTextSize(16);
                             CardTransactions.this.riceView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.wheatView.setText(wheat);
                             CardTransactions.this.wheatView.setPadding(8, 8, 8, 8);
                             CardTransactions.this.wheatView.setBackgroundResource(R.drawable.ben_table_cell_shape);
                             CardTransactions.this.wheatView.setGravity(Gravity.CENTER);
                             CardTransactions.this.wheatView.setTextSize(16);
                             CardTransactions.this.wheatView.setTextColor(Color.parseColor("#000000"));
                             CardTransactions.this.transactionRow = new TableRow(CardTransactions.this);
                             // Rows wrap their content, and setStretchAllColumns in onCreate
                             // spreads the columns across the table width.
                             TableRow.LayoutParams rowparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                             CardTransactions.this.transactionRow.setLayoutParams(rowparams);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.stateCodeView);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.transTypeView);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.fpsIdView);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.saleDateView);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.riceView);
                             CardTransactions.this.transactionRow.addView(CardTransactions.this.wheatView);
                             // The cell order here (state, type, shop id, date, rice, wheat) has
                             // to match the columns of the table's first row.
                             CardTransactions.this.commodityTable.addView(CardTransactions.this.transactionRow, rowCount);
                             rowCount++;
                         }
                     }
                     // Runs after the loop and also after the empty-reply alert, so the progress
                     // dialog never stays open on a parsed reply.
                     CardTransactions.this.progressDialog.dismiss();
                 } catch (JSONException exception) {
                     Log.v("CardTransactions",exception.getMessage());
                     CardTransactions.this.progressDialog.dismiss();
                     showAlert("No transactions found for card("+cardNumber+")","Alert");
                 }
             }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure arrives here, not only timeouts, and all of them get the
                // same message.
                if (progressDialog != null && CardTransactions.this.progressDialog.isShowing())
                    progressDialog.dismiss();
                showAlert("Network connection timed out!","Alert");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userAuthentication","YOUR_USER_AUTHENTICATION");
                params.put("rationcardid",cardNumber);
                return params;
            }
        };
        // A 20000 ms timeout with zero retries and no backoff gives a single attempt; if no reply
        // comes within 20 s, the error listener runs.
        transactionsRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0F));
        requestQueue.add(transactionsRequest);

    }
    public void showProgressDialog(){
        // alertBuilder is replaced with a new, unconfigured builder; the network alert in onCreate
        // was already created from the earlier one.
        alertBuilder = new AlertDialog.Builder(CardTransactions.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing Data...");
        // Not cancelable, so the user cannot dismiss it; only the listeners or onDestroy close it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back always opens IndividualTransEntry rather than returning to whatever came before,
        // and finish() removes this screen from the stack.
        Intent intent = new Intent(getBaseContext(), IndividualTransEntry.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme);
        // Allows every operation on the main thread without StrictMode penalties.
        StrictMode.ThreadPolicy thePolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(thePolicy);
        super.onCreate(savedInstanceState);
         // Both the language and the card number come from these preferences; missing values
         // default to "en" and to an empty card number.
         prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String locale = prefs.getString("lang", "en");
        networkLocale = new NetworkLocaleHelper(this);
        // The locale is applied before setContentView, so the layout is inflated after the change.
        networkLocale.setLocale(locale);
        setContentView(R.layout.activity_card_transactions);
        ImageView imageWidget = findViewById(R.id.img_header);
        headerBanner = new HeaderBanner(this);
        headerBanner.setHeaderImage(imageWidget,locale);
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.individualtrans));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This dialog does not stop onCreate, so the request below is still sent; pressing OK
        // finishes the activity.
        if(!networkLocale.isNetworkAvailable()){
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(this.getString(R.string.alert));
            alertBuilder.setMessage(R.string.internet_error)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            CardTransactions.this.finish();
                        }
                    }).create().show();
        }

        // Context.getColor(int) exists only from API 23, hence the version check around the status
        // bar colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusbar_color =  getColor(R.color.headfootblue);
            window.setStatusBarColor(statusbar_color);
        }
        this.cardNumber = prefs.getString("ed_rc_id", "");
        // Upper-cased once here, using the default locale; the same string is shown in
        // text_card_no and sent in the rationcardid header.
        this.cardNumber = cardNumber.toUpperCase();
        // hh is the 12-hour field that the a marker completes: 14:05 prints as "02:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        Date today = new Date();
        // Using DateFormat format method we can create a string
        // representation of a date with the defined format.
        String reportDate = sdf.format(today);
        TextView reportedDate = findViewById(R.id.text_date);
        reportedDate.setText(reportDate);
        TextView cardText = findViewById(R.id.text_card_no);
        cardText.setText(this.cardNumber);
        // Stretching all columns lets the six cells of each row share the full table width.
        this.commodityTable = findViewById(R.id.commodity_table);
        this.commodityTable.setStretchAllColumns(true);
        // Called last, because the listener reads commodityTable and the header code reads
        // cardNumber, and both are set only just above.
        this.fetchTransactions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity window it
        // is attached to.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
