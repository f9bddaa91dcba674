/*
 * Lets the user type a ration card number and hands it to CardTransactions through shared
 * preferences. onCreate applies the language saved under "lang" in the "ONOR" preferences, sets
 * the header image for it, and warns and closes the screen when there is no network. The field
 * accepts up to 25 letters or digits; on submit, a value of five or more characters is saved under
 * "ed_rc_id" before CardTransactions is started and this screen finishes. Back and up navigation
 * return to MainScreen with the task cleared, and the toolbar menu can go home, ask to quit, or
 * pass the item to HeaderBanner.handleMenuItem.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

public class IndividualTransEntry extends AppCompatActivity {
    EditText rcIdInput;
    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String rcId;
    ProgressDialog progressDialog;
    HeaderBanner headerHelper;
    InputFilter alnumFilter;
    AlertDialog.Builder alertBuilder;
    NetworkLocaleHelper localeHelper;

    /**
     * Yes opens the device home screen, which sends the app to the background without finishing
     * this activity; No just closes the dialog.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Confirmation");
        builder1.setIcon(R.mipmap.alert);
        builder1.setMessage("Are you sure to quit from this APP?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startMain);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    @Override
    public void onBackPressed() {
        // Clears the task and restarts MainScreen, then finishes this screen.
        Intent i = new Intent(getBaseContext(), MainScreen.class);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // permitAll turns off StrictMode's thread checks for the main thread of this process.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        // The same "ONOR" preferences later receive the card number for CardTransactions; the
        // language defaults to "en" when none was saved.
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String language = prefs.getString("lang", "en");

        localeHelper=new NetworkLocaleHelper(IndividualTransEntry.this);
        // The locale is applied before setContentView, so the layout is inflated after the
        // language is set.
        localeHelper.setLocale(language);
        setContentView(R.layout.card_entry);
        ImageView header=findViewById(R.id.img_header);
        headerHelper=new HeaderBanner(IndividualTransEntry.this);
        headerHelper.setHeaderImage(header,language);

        alertBuilder=new AlertDialog.Builder(IndividualTransEntry.this);
        alertBuilder.setCancelable(false);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getString(R.string.individualtrans));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With no network, the alert's OK button finishes this screen.
        if(!localeHelper.isNetworkAvailable()) {
            alertBuilder.setIcon(R.mipmap.alert);
            alertBuilder.setTitle(getString(R.string.alert));
            alertBuilder.setMessage(R.string.internet_error).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                   ;
            AlertDialog alert11 = alertBuilder.create();
            alert11.show();
        }
        // Context.getColor(int) needs API 23, hence the version check before colouring the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getColor(R.color.headfootblue));
        }
        // 12-hour time with an AM/PM marker, shown once at creation and not refreshed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String curDate = dateFormat.format(new Date());
        TextView dateView = findViewById(R.id.text_date);
        dateView.setText(curDate);

        rcIdInput=findViewById(R.id.ed_rc_id);

        // accept letters and digits only
        alnumFilter = new InputFilter() {
            // Any character that is not a letter or digit rejects the whole inserted chunk
            // (returning "" replaces it with nothing), while null keeps the input as typed;
            // pasting "AB-12" therefore inserts nothing. Character.isLetterOrDigit also accepts
            // non-ASCII letters and digits.
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                for (int k = i; k < i1; k++)
                {
                    if(!Character.isLetterOrDigit(source.charAt(k)))
                    {
                        return "";
                    }
                }
                return null;
            }
        };
        // The length filter runs first, so input beyond 25 characters is cut before the character
        // check sees it.
        rcIdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25), alnumFilter});

        Button submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rcId=rcIdInput.getText().toString();
                // Five characters is the only check on the card number; anything shorter shows a
                // dialog and keeps the screen open.
                if(rcId!=null && rcId.length()>=5) {
                    // apply() writes in the background; the value is stored under "ed_rc_id" for
                    // CardTransactions to read.
                    prefsEditor.putString("ed_rc_id", rcId);
                    prefsEditor.apply();
                    Intent intent=new Intent(getApplicationContext(),CardTransactions.class);
                    startActivity(intent);
                    finish();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(IndividualTransEntry.this);
                    builder.setMessage("Enter valid Ration Card No")
                            .setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }


    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Home and up are handled and return at once. Quit shows the confirmation dialog and then,
     * like any other item, falls through to handleMenuItem with an IndividualTransEntry intent,
     * the item id and the preferences, before the superclass handles it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int value=item.getItemId();
        Intent intent;
        HeaderBanner headerhelper=new HeaderBanner(getApplicationContext());
        intent=new Intent(getApplicationContext(),MainScreen.class);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_home:
                // Starts MainScreen with request code 0 but keeps this screen on the stack, unlike
                // onBackPressed.
                startActivityForResult(intent, 0);
                return true;
            case R.id.action_quit:
                showQuitDialog();
                break;
        }
        intent=new Intent(getApplicationContext(),IndividualTransEntry.class);
        headerhelper.handleMenuItem(intent,value,prefs);
        return super.onOptionsItemSelected(item);
    }
}
