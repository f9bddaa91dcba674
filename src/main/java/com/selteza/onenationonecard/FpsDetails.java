/*
 * Shows the shop that FPSEntry found by filling each label from the preference key FPSEntry
 * stored. Back returns to FPSEntry.
 */
package com.selteza.onenationonecard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Shows the shop that FPSEntry found, as it stored it in the preferences. */
public class FpsDetails extends AppScreen {

    /**
     * A missing key shows as an empty label. prefs is set by showScreen, so this must run after
     * it.
     */
    private void showPref(int viewId, String key) {
        ((TextView) findViewById(viewId)).setText(prefs.getString(key, ""));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), FPSEntry.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishing after starting FPSEntry keeps this screen off the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.fps_details, R.string.current_loc, true);
        showPref(R.id.text_state_name, "state_name");
        showPref(R.id.text_district, "district_name");
        showPref(R.id.text_fps_id, "fps_id");
        showPref(R.id.text_fps_name, "fps_name");
        showPref(R.id.text_address, "address");
        showPref(R.id.text_lati, "fps_lat");
        showPref(R.id.text_longi, "fps_long");
    }
}
