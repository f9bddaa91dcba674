/*
 * Builds the screen through AppScreen.showScreen with the helpline layout, the helpline title
 * string and true.
 */
package com.selteza.onenationonecard;

import android.os.Bundle;

/** Shows the helpline number (R.string.helpline_number). */
public class HelpLine extends AppScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.helpline, R.string.helpline, true);
    }
}
