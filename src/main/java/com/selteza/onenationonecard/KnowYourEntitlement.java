/*
 * Collects either a ration-card number or a 12-digit UID, checks its format, and passes it on to
 * the Entitlement screen through the shared "ONOR" preferences. onCreate applies the stored "lang"
 * locale before inflating the layout. A radio group switches the single input field between the
 * two card types, changing its filters, keyboard and label. Submit writes the value under "ed_uid"
 * or "ed_rc_id" and the type under "st_rd_type", then starts Entitlement and finishes, so the next
 * screen must read those keys.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

public class KnowYourEntitlement extends AppCompatActivity {

    HeaderBanner headerHelper;

    SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;
    AlertDialog.Builder alertBuilder;

    ProgressDialog progressDialog;

    NetworkLocaleHelper networkLocaleHelper;
    RadioGroup cardTypeGroup;
    /**
     * Current card type, "R" for ration card or "U" for UID. It starts as "R" to match the
     * ration-card filters and label that onCreate sets up, and both the submit checks and the
     * stored "st_rd_type" follow it.
     */
    String cardType = "R";

    TextView cardLabel;

    InputFilter cardFilter;
    EditText cardInput;

    /**
     * Seeded from preferences in onCreate. Submit overwrites only the value for the current type
     * but writes both back, so the other type's earlier value is kept.
     */
    private String uidValue,rationCardValue;


    /**
     * "Yes" sends an ACTION_MAIN/CATEGORY_HOME intent, which brings up the home screen without
     * finishing this activity. "No" only cancels the dialog.
     */
    private void showQuitConfirmation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setIcon(R.mipmap.alert);
        builder.setMessage("Are you sure to quit from this APP?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {

        // Back never returns to the previous screen: it always launches MainScreen with these
        // flags and finishes this activity, so this form is not left behind.
        Intent main = new Intent(getBaseContext(), MainScreen.class);
        main.addCategory(Intent.CATEGORY_HOME);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(main);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // Lifts all main-thread policy checks for this thread. It is installed before
        // super.onCreate, so it applies from the start of creation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("ONOR",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The language defaults to "en" when unset. It is applied before setContentView, so the
        // layout is inflated after the locale change, and the same value picks the header image.
        String appLanguage = prefs.getString("lang", "en");
        networkLocaleHelper = new NetworkLocaleHelper(this);
        networkLocaleHelper.setLocale(appLanguage);
        setContentView(R.layout.knowyourentitle);
        ImageView headerImageView = findViewById(R.id.img_header);
        headerHelper = new HeaderBanner(this);
        headerHelper.setHeaderImage(headerImageView, appLanguage);

        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.entitlement));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // With no network, a non-cancelable alert appears whose OK finishes the activity. The rest
        // of onCreate still runs underneath it.
        if (!networkLocaleHelper.isNetworkAvailable()) {
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(getString(R.string.alert));
            alertBuilder.setMessage(R.string.internet_error)
                    .setPositiveButton("OK", (dialog, id) -> {
                        finish();
                    })
                    .create()
                    .show();
        }
        // Context.getColor(int) needs API 23, hence the version guard around the status-bar
        // colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }


        // Day-month-year followed by 12-hour time and an AM/PM marker. It is set once and never
        // refreshed while the screen stays open.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(new Date());
        TextView dateView = findViewById(R.id.text_date);
        dateView.setText(currentDate);
        cardLabel = findViewById(R.id.rc_label);
        cardTypeGroup = findViewById(R.id.rg_type);

        cardInput = findViewById(R.id.ed_rc_id);

        rationCardValue = prefs.getString("ed_rc_id", "");

        uidValue = prefs.getString("ed_uid", "");

        // Rejects any input chunk that contains a non-alphanumeric character
        cardFilter = new InputFilter() {
            // Returning "" drops the whole inserted chunk if any character in it is not a letter
            // or digit, while null keeps it unchanged. For example, pasting "AB-12" inserts
            // nothing, but typing "AB12" is kept.
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // Initial ration-card mode: at most 25 characters, letters and digits only.
        cardInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(25),
                cardFilter
        });

        cardLabel.setText(R.string.card);
        cardLabel.setHint(R.string.entercard);

        // Each switch replaces the whole filter array, so UID mode drops the alphanumeric filter
        // and relies on the number keyboard plus a 12-character cap. Filters act only on new
        // input, so text already in the field stays when the type changes.
        cardTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rd_type_ration) {
                cardType = "R";
                cardInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(25),
                        cardFilter
                });
                cardInput.setInputType(InputType.TYPE_CLASS_TEXT);
                cardLabel.setText(R.string.card);
                cardLabel.setHint(R.string.entercard);
            }
            if (checkedId == R.id.rd_type_uid) {
                cardType = "U";
                cardInput.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(12)
                });
                cardInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                cardLabel.setText(R.string.uid);
                cardLabel.setHint(R.string.enteruid);

            }
        });
        Button btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(
                (v) -> {

                    // Only the value for the selected type is read from the field. The other keeps
                    // whatever came from preferences or an earlier submit.
                    if(cardType != null && cardType.equals("U")) {
                        uidValue = cardInput.getText().toString();
                    } else {
                        rationCardValue = cardInput.getText().toString();
                    }
                    // The trimmed length must be 12 and the raw text all digits. "12345" fails on
                    // length, and "1234567890ab" fails the pattern. Text padded with spaces can
                    // pass the trimmed length test but still fails the digit-only pattern.
                    if (cardType.equals("U") && uidValue != null && (uidValue.trim().length() != 12 || !uidValue.matches("^[0-9]*$"))) {
                        new AlertDialog.Builder(KnowYourEntitlement.this)
                                .setMessage("Aadhar No. should be 12 digits")
                                .setCancelable(true)
                                .create()
                                .show();
                        return;
                    }

                    // A ration card needs only at least 5 characters; the filters already limit
                    // typing to 25 letters or digits. For example, "AB12" is rejected and "AB123"
                    // passes.
                    if (cardType.equals("R") && rationCardValue != null && rationCardValue.length() < 5) {
                        new AlertDialog.Builder(KnowYourEntitlement.this)
                                .setMessage("Enter Valid Ration Card No")
                                .setCancelable(true)
                                .create()
                                .show();
                        return;
                    }

                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so Entitlement reading the same "ONOR" file sees these values
                    // when it starts.
                    prefsEditor.putString("ed_uid", uidValue);
                    prefsEditor.putString("ed_rc_id", rationCardValue);
                    prefsEditor.putString("st_rd_type", cardType);
                    prefsEditor.apply();
                    Intent entitlement = new Intent(getApplicationContext(), Entitlement.class);
                    startActivity(entitlement);
                    finish();
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // action_home opens MainScreen and the toolbar up arrow acts as back; both return early.
        // action_quit breaks instead of returning, so after its dialog opens it also reaches
        // handleMenuItem. Any other id goes to handleMenuItem with an intent for this screen and
        // the preferences.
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

        Intent screen = new Intent(getApplicationContext(), KnowYourEntitlement.class);
        hb.handleMenuItem(screen, id, prefs);

        return super.onOptionsItemSelected(item);
    }

}
