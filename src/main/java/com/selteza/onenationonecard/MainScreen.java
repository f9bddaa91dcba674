package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

/** The hub: one button for each of the app's screens. */
public class MainScreen extends AppCompatActivity {
    SharedPreferences prefs;
    HeaderBanner headerHelper;
    NetworkLocaleHelper localeHelper;

    private void showQuitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Confirmation")
                .setIcon(R.mipmap.alert)
                .setMessage("Are you sure to quit from this APP?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                })
                .setNegativeButton("No", (dialog, id) -> dialog.cancel())
                .create()
                .show();
    }

    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), screen)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String language = prefs.getString("lang", "en");
        localeHelper = new NetworkLocaleHelper(this);
        localeHelper.setLocale(language);
        setContentView(R.layout.main_screen);
        ImageView header = findViewById(R.id.img_header);
        headerHelper = new HeaderBanner(this);
        headerHelper.setHeaderImage(header, language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getWindow().setStatusBarColor(getColor(R.color.headfootblue));

        openOnClick(R.id.btn_login, LoginActivity.class);
        openOnClick(R.id.btn_individual_trans, IndividualTransEntry.class);
        openOnClick(R.id.btn_entitlement, KnowYourEntitlement.class);
        openOnClick(R.id.btn_nearby_fps, NearByFPS.class);
        openOnClick(R.id.btn_feedback, Feedback.class);
        openOnClick(R.id.btn_fps_feedback, FpsFeedback.class);
        openOnClick(R.id.btn_helpline, HelpLine.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            startActivityForResult(new Intent(getApplicationContext(), MainScreen.class), 0);
            return true;
        } else if (id == R.id.action_quit) {
            showQuitDialog();
        }
        new HeaderBanner(getApplicationContext()).handleMenuItem(
                new Intent(getApplicationContext(), MainScreen.class), id, prefs);
        return super.onOptionsItemSelected(item);
    }
}
