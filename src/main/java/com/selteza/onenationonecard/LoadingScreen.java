/*
 * Shows a splash layout chosen by the stored "lang" preference ("en" gets the English layout,
 * anything else the alternate one). After splashDelay milliseconds, a background thread starts
 * MainScreen and finishes this activity. Pressing back sets backPressed and onDestroy interrupts
 * the thread, and the thread checks both before navigating.
 */
package com.selteza.onenationonecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class LoadingScreen extends Activity {
    private SharedPreferences prefs;
    protected int splashDelay = 5000;

    public Thread splashThread;
    /**
     * volatile because the main thread writes it and the splash thread reads it.
     */
    volatile boolean backPressed = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backPressed = true;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("ONOR", Context.MODE_PRIVATE);
        String appLanguage = prefs.getString("lang", "en");
        if (appLanguage.equals("en")) {
            this.setContentView(R.layout.loading_screen);
        } else {
            this.setContentView(R.layout.loading_screen_hi);
        }

        // thread for displaying the SplashScreen
        splashThread = new Thread() {
            @Override
            public void run() {

                try {
                    // wait() needs the thread's own monitor, hence the synchronized block. An
                    // interrupt from onDestroy ends the wait early and falls through to finally,
                    // where the flags decide whether to navigate.
                    synchronized (this) {
                        // Wait given period of time
                        wait(splashDelay);
                    }
                } catch (InterruptedException e) {

                } finally {

                    if (backPressed || isDestroyed()) {
                        return;
                    }


                    // Run next activity
                    finish();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),
                            MainScreen.class);
                    startActivity(intent);
                    LoadingScreen.this.finish();
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
    }
}
