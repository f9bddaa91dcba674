/*
 * Base activity for the app's screens. A subclass's onCreate calls showScreen, which reads the
 * "ONOR" preferences, applies the saved language, inflates the layout, and sets up the header,
 * toolbar and status bar. The prefs and localeHelper fields are set only there, so subclasses must
 * call showScreen before they use either field. The shared options menu sends the up arrow to each
 * screen's onBackPressed, the home item to MainScreen, and the quit item to a confirmation dialog.
 * The language items go to HeaderBanner, which saves the choice and reopens the current screen.
 */
package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

/**
 * What MainScreen, HelpLine, FpsDetails and Entitlement share with the other screens: the language,
 * the header image, the toolbar and the menu R.menu.action_list.
 */
public abstract class AppScreen extends AppCompatActivity {
    SharedPreferences prefs;
    NetworkLocaleHelper localeHelper;

    /** Applies the saved language, then shows the layout with its header image and toolbar title. */
    void showScreen(int layout, int title, boolean upButton) {
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String language = prefs.getString("lang", "en");
        localeHelper = new NetworkLocaleHelper(this);
        // The locale must be set before setContentView. Otherwise the layout's strings are
        // resolved in the previous language.
        localeHelper.setLocale(language);
        setContentView(layout);
        ImageView header = findViewById(R.id.img_header);
        new HeaderBanner(this).setHeaderImage(header, language);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setTitle(getString(title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(upButton);
        getSupportActionBar().setDisplayShowHomeEnabled(upButton);
        // Context.getColor(int) needs API 23, so older devices keep the theme's status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.headfootblue));
        }
    }

    private void showQuitDialog() {
        // setCancelable(false) means back presses and outside taps don't dismiss the dialog; only
        // the two buttons close it.
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setIcon(R.mipmap.alert)
                .setMessage("Are you sure to quit from this APP?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    // "Yes" brings the home screen to the front, so the app goes to the
                    // background. No activity is finished.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                .create()
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Subclasses override onBackPressed to open their parent screen, so the up arrow goes
            // where back goes.
            onBackPressed();
            return true;
        } else if (id == R.id.action_home) {
            // Request code 0 is the same for every screen.
            startActivityForResult(new Intent(getApplicationContext(), MainScreen.class), 0);
            return true;
        } else if (id == R.id.action_quit) {
            showQuitDialog();
        }
        // Reached by the quit item and by every item not matched above. handleMenuItem acts only
        // on the two language items and reopens an intent for this same screen class.
        new HeaderBanner(getApplicationContext()).handleMenuItem(
                new Intent(getApplicationContext(), getClass()), id, prefs);
        return super.onOptionsItemSelected(item);
    }
}
