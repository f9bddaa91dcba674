package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void listsTheStubsStates() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner states = login.findViewById(R.id.spin_state);
        Screens.waitUntil(() -> states.getAdapter() != null);
        assertEquals("-Select-", states.getAdapter().getItem(0));
        assertEquals("Andhra Pradesh", states.getAdapter().getItem(1));
        login.findViewById(R.id.btn_submit).performClick();
        assertEquals("Select state", Screens.dialogMessage());
    }
}
