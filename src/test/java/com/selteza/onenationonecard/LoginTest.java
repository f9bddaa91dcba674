/*
 * Robolectric tests of an official's path through the app. LoginActivity loads the state list,
 * validates its fields in order, logs in and hands over to FPSEntry. FPSEntry looks up a shop and
 * opens FpsDetails; back from there leads to FPSEntry, and logout leads to MainScreen. The login
 * result is checked through the "ONOR" preferences, so the last test can seed them and start at
 * FPSEntry directly.
 */
package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginActivity loginWithStates() throws Exception {
        // setup runs the lifecycle through resume, which starts the state list loading.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner states = login.findViewById(R.id.spin_state);
        Screens.waitUntil(() -> states.getAdapter() != null);
        return login;
    }

    private static void chooseState(LoginActivity login, int position) {
        ((Spinner) login.findViewById(R.id.spin_state)).setSelection(position);
        // The selection listener runs on the main looper. Idling lets it record the state before
        // anything is submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String submit(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return Screens.dialogMessage();
    }

    private static Intent next(Activity screen, Class<?> expected) throws Exception {
        // peekNextStartedActivity doesn't consume, so the wait can poll. getNextStartedActivity
        // then consumes the intent, so the next call returns the following start.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsTheStubsStatesAndChecksTheFields() throws Exception {
        LoginActivity login = loginWithStates();
        Spinner states = login.findViewById(R.id.spin_state);
        // Index 0 is the placeholder, so position 1 is the first real state.
        assertEquals("-Select-", states.getAdapter().getItem(0));
        assertEquals("Andhra Pradesh", states.getAdapter().getItem(1));
        // The checks run in order: state, user ID, password. Each step fixes one field and exposes
        // the next check.
        assertEquals("Select state", submit(login, R.id.btn_submit));
        chooseState(login, 1);
        assertEquals("Enter valid User ID", submit(login, R.id.btn_submit));
        Screens.type(login, R.id.text_user_id, "fpsofficer");
        assertEquals("Enter valid Password", submit(login, R.id.btn_submit));
    }

    @Test
    public void officialLogsInWithTheChosenState() throws Exception {
        LoginActivity login = loginWithStates();
        chooseState(login, 2);
        Screens.type(login, R.id.text_user_id, "fpsofficer");
        Screens.type(login, R.id.text_password, "wrong");
        login.findViewById(R.id.btn_submit).performClick();
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid User ID or Password", ShadowToast.getTextOfLatestToast());
        // After a rejected login both fields are cleared, and concatenating them asserts that both
        // are empty at once.
        assertEquals("", Screens.text(login, R.id.text_user_id) + Screens.text(login, R.id.text_password));

        Screens.type(login, R.id.text_user_id, "fpsofficer");
        Screens.type(login, R.id.text_password, "Pass@123");
        login.findViewById(R.id.btn_submit).performClick();
        Intent fpsEntry = next(login, FPSEntry.class);
        SharedPreferences prefs = login.getSharedPreferences("ONOR", Context.MODE_PRIVATE);
        // The four values are joined into one string so a mismatch shows them all. The password is
        // stored as a 64-character hex string, not as typed, and the state code and name come from
        // the chosen spinner entry.
        assertEquals("fpsofficer b6bc7b58510319a151d168ba3d5aecb3ac0a9708d06dd930f37fbc89b6cdc697 07 Delhi", prefs.getString("user", null) + " " + prefs.getString("pass", null)
                + " " + prefs.getString("state_code", null) + " " + prefs.getString("state_name", null));
        FPSEntry entry = Robolectric.buildActivity(FPSEntry.class, fpsEntry).setup().get();
        assertEquals("Delhi", Screens.text(entry, R.id.text_state_name));
    }

    @Test
    public void looksUpAShopAndShowsItsDetails() throws Exception {
        // commit writes synchronously, so FPSEntry sees a logged-in official without going through
        // LoginActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("ONOR", Context.MODE_PRIVATE).edit()
                .putString("user", "fpsofficer").putString("pass", "b6bc7b58510319a151d168ba3d5aecb3ac0a9708d06dd930f37fbc89b6cdc697")
                .putString("state_code", "07").putString("state_name", "Delhi").commit();
        FPSEntry entry = Robolectric.buildActivity(FPSEntry.class).setup().get();
        // "12-3" is rejected on its format before any lookup.
        Screens.type(entry, R.id.fps_id, "12-3");
        assertEquals("Enter Valid FPS ID", submit(entry, R.id.submit));
        Screens.type(entry, R.id.fps_id, "FPS2901");
        // A well-formed id that the service doesn't know gives a dialog, not a new screen.
        assertEquals("FPS ID not found", submit(entry, R.id.submit));
        Screens.type(entry, R.id.fps_id, "FPS0701");
        entry.findViewById(R.id.submit).performClick();
        // FpsDetails is built from the intent FPSEntry started, and its labels come from the
        // preferences FPSEntry stored.
        FpsDetails details = Robolectric.buildActivity(FpsDetails.class, next(entry, FpsDetails.class)).setup().get();
        assertEquals("Delhi New Delhi FPS0701 Ram Ration Store 12 Janpath Road 28.6139 77.2090",
                String.join(" ", Screens.text(details, R.id.text_state_name), Screens.text(details, R.id.text_district),
                        Screens.text(details, R.id.text_fps_id), Screens.text(details, R.id.text_fps_name), Screens.text(details, R.id.text_address),
                        Screens.text(details, R.id.text_lati), Screens.text(details, R.id.text_longi)));

        // Calls onBackPressed directly, which starts FPSEntry and finishes FpsDetails.
        details.onBackPressed();
        FPSEntry back = Robolectric.buildActivity(FPSEntry.class, next(details, FPSEntry.class)).setup().get();
        back.findViewById(R.id.logout).performClick();
        // next asserts the class of the started activity, so this checks that logout leads to
        // MainScreen.
        next(back, MainScreen.class);
    }
}
