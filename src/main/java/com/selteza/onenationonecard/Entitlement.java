/*
 * Fetches and shows what the stored card is entitled to. onCreate reads the card type and number
 * from the preferences and fills the date and card labels. fetchEntitlement then posts the card in
 * request headers and adds one two-cell row per returned commodity below the table's existing
 * rows. Every failure path ends in showAlert, whose OK button calls onBackPressed; that reopens
 * KnowYourEntitlement and finishes this screen. The progress dialog stays up from the request
 * until its response or error, and onDestroy closes it if the screen goes first.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the entitlement of the ration card ("st_rd_type" R, number in "ed_rc_id") or Aadhaar
 * number ("st_rd_type" U, number in "ed_uid") that KnowYourEntitlement stored: one table row per
 * commodity.
 */
public class Entitlement extends AppScreen {
    ProgressDialog progressDialog;
    TableLayout commodityTable;
    /**
     * Both fields are set in onCreate before fetchEntitlement runs, and getHeaders reads them when
     * the request is sent.
     */
    private String cardType, cardNumber;

    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setIcon(R.mipmap.alert)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> onBackPressed())
                .create()
                .show();
    }

    /**
     * Builds one bordered table cell. Padding is in pixels; the text size is 16 sp.
     */
    private TextView cell(String text) {
        TextView cell = new TextView(this);
        cell.setText(text);
        cell.setPadding(8, 8, 8, 8);
        cell.setBackgroundResource(R.drawable.ben_table_cell_shape);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(16);
        cell.setTextColor(Color.BLACK);
        return cell;
    }

    public void fetchEntitlement() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing Data...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Please Wait");
        progressDialog.show();
        // The body is null, so the card travels only in the "cardtype" and "cardno" headers from
        // getHeaders. The response must be a JSON array of objects, each with "commodity_name" and
        // "quantity".
        Request<JSONArray> request = new JsonArrayRequest(Request.Method.POST,
                "https://ration.example/ivr/getentitlement", null, response -> {
            progressDialog.dismiss();
            try {
                // An empty array means the card has no entitlement; the loop below then adds
                // nothing.
                if (response.length() == 0) {
                    showAlert("No entitlement found for card(" + cardNumber + ")");
                }
                // Rows are appended in response order, after whatever rows the layout already puts
                // in the table.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject item = response.getJSONObject(i);
                    TableRow row = new TableRow(this);
                    row.addView(cell(item.getString("commodity_name")));
                    row.addView(cell(item.getString("quantity")));
                    commodityTable.addView(row);
                }
            } catch (JSONException e) {
                // A missing key or a non-object element stops the loop. Rows already added stay
                // visible behind the alert.
                Log.v("Entitlement", e.getMessage());
                showAlert("No entitlement found for card(" + cardNumber + ")");
            }
        }, error -> {
            // Any Volley error, not only a timeout, ends here with the same message.
            progressDialog.dismiss();
            showAlert("Network connection timed out!");
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("cardtype", cardType);
                headers.put("cardno", cardNumber);
                return headers;
            }
        };
        // A 20000 ms timeout, zero retries and a backoff multiplier of 0 give one attempt that
        // fails after at most 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        // Each call creates a new request queue.
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), KnowYourEntitlement.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing after starting KnowYourEntitlement keeps this screen off the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.entitlement, R.string.entitlement, true);
        // The OK button of this dialog finishes the screen.
        if (!localeHelper.isNetworkAvailable()) {
            new AlertDialog.Builder(this)
                    .setIcon(R.mipmap.alert)
                    .setTitle(getString(R.string.alert))
                    .setMessage(R.string.internet_error)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> finish())
                    .create()
                    .show();
        }

        // A missing type counts as a ration card ("R"), and a missing number becomes the empty
        // string.
        cardType = prefs.getString("st_rd_type", "R");
        // Ration card numbers are upper-cased, so "dl0123456789" is shown and sent as
        // "DL0123456789". Aadhaar numbers are used as stored. The date label below uses a 12-hour
        // clock with an AM/PM marker.
        cardNumber = "U".equals(cardType) ? prefs.getString("ed_uid", "")
                : prefs.getString("ed_rc_id", "").toUpperCase();
        ((TextView) findViewById(R.id.text_date)).setText(
                new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date()));
        ((TextView) findViewById(R.id.text_card_no)).setText(cardNumber);
        commodityTable = findViewById(R.id.commodity_table);
        // Stretching makes the two columns share the full table width.
        commodityTable.setStretchAllColumns(true);
        fetchEntitlement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here avoids leaking the dialog's window when the screen is destroyed while a
        // request is still pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
