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

/** Shows the helpline number (R.string.helpline_number). */
public class HelpLine extends AppCompatActivity {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", MODE_PRIVATE);
        String language = prefs.getString("lang", "en");
        new NetworkLocaleHelper(this).setLocale(language);
        setContentView(R.layout.helpline);
        ImageView header = findViewById(R.id.img_header);
        new HeaderBanner(this).setHeaderImage(header, language);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.helpline));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setStatusBarColor(getColor(R.color.headfootblue));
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
                new Intent(getApplicationContext(), HelpLine.class), id, prefs);
        return super.onOptionsItemSelected(item);
    }
}
