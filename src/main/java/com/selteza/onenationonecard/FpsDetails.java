package com.selteza.onenationonecard;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.HeaderBanner;
import util.NetworkLocaleHelper;

/** Shows the shop that FPSEntry found, as it stored it in the preferences. */
public class FpsDetails extends AppCompatActivity {
    SharedPreferences prefs;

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

    private void showPref(int viewId, String key) {
        ((TextView) findViewById(viewId)).setText(prefs.getString(key, ""));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), FPSEntry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String language = prefs.getString("lang", "en");
        new NetworkLocaleHelper(this).setLocale(language);
        setContentView(R.layout.fps_details);
        ImageView header = findViewById(R.id.img_header);
        new HeaderBanner(this).setHeaderImage(header, language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.current_loc));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setStatusBarColor(getColor(R.color.headfootblue));

        showPref(R.id.text_state_name, "state_name");
        showPref(R.id.text_district, "district_name");
        showPref(R.id.text_fps_id, "fps_id");
        showPref(R.id.text_fps_name, "fps_name");
        showPref(R.id.text_address, "address");
        showPref(R.id.text_lati, "fps_lat");
        showPref(R.id.text_longi, "fps_long");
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
            onBackPressed();
            return true;
        } else if (id == R.id.action_home) {
            startActivityForResult(new Intent(getApplicationContext(), MainScreen.class), 0);
            return true;
        } else if (id == R.id.action_quit) {
            showQuitDialog();
        }
        new HeaderBanner(getApplicationContext()).handleMenuItem(
                new Intent(getApplicationContext(), FpsDetails.class), id, prefs);
        return super.onOptionsItemSelected(item);
    }
}
