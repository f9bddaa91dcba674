/*
 * Root screen, where each button starts its screen as a new activity on top of this one.
 * showScreen gets no up arrow because this screen has no parent.
 */
package com.selteza.onenationonecard;

import android.content.Intent;
import android.os.Bundle;

/** The hub: one button for each of the app's screens. */
public class MainScreen extends AppScreen {

    /**
     * Each listener captures its target class. findViewById returns null for an id missing from
     * R.layout.main_screen, and setting the listener would then throw.
     */
    private void openOnClick(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), screen)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.main_screen, R.string.app_name, false);
        openOnClick(R.id.btn_login, LoginActivity.class);
        openOnClick(R.id.btn_individual_trans, IndividualTransEntry.class);
        openOnClick(R.id.btn_entitlement, KnowYourEntitlement.class);
        openOnClick(R.id.btn_nearby_fps, NearByFPS.class);
        openOnClick(R.id.btn_feedback, Feedback.class);
        openOnClick(R.id.btn_fps_feedback, FpsFeedback.class);
        openOnClick(R.id.btn_helpline, HelpLine.class);
    }
}
