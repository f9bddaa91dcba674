/*
 * Robolectric tests of the two feedback forms opened from MainScreen. A successful submit is
 * checked twice: by its dialog text and by finding the posted JSON in stubs/.work/feedback.log.
 * The check tests change one field at a time on a filled form, so each submit trips the next
 * validation in the form's order. The last step of each passes all local checks and shows the
 * service's refusal instead.
 */
package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Returns the message of the dialog that the submit produces.
     */
    private static String submit(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.btn_submit).performClick();
        return Screens.dialogMessage();
    }

    private static String stored() throws Exception {
        // Reads the whole log each time. The assertions use contains, so earlier entries in the
        // file don't matter.
        return Files.readString(Paths.get("stubs/.work/feedback.log"));
    }

    private static Feedback filledFeedback() {
        Feedback feedback = Screens.open(R.id.btn_feedback, Feedback.class);
        Screens.type(feedback, R.id.ed_card_no, "DL0123456789");
        Screens.type(feedback, R.id.ed_mobile_no, "9876543210");
        Screens.type(feedback, R.id.ed_feedback, "Good service");
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        return feedback;
    }

    @Test
    public void feedbackIsStored() throws Exception {
        assertEquals("Feedback posted successfully", submit(filledFeedback()));
        assertTrue(stored().contains("{\"rationcardid\":\"DL0123456789\",\"mobile_number\":\"9876543210\","
                + "\"Remark\":\"Good service\",\"Rating\":\"4.0\"}"));
    }

    @Test
    public void feedbackChecks() throws Exception {
        Feedback feedback = filledFeedback();
        // At 9 characters, the card number check fails first.
        Screens.type(feedback, R.id.ed_card_no, "DL0123456");
        assertEquals("Please enter valid card number!", submit(feedback));
        // "ZZ0000000000" passes the local card check. The mobile number is broken in the same
        // step, so the next message comes from the mobile check.
        Screens.type(feedback, R.id.ed_card_no, "ZZ0000000000");
        Screens.type(feedback, R.id.ed_mobile_no, "5123456789");
        assertEquals("Please enter valid mobile number!", submit(feedback));
        Screens.type(feedback, R.id.ed_mobile_no, "9876543210");
        // Whitespace alone counts as no feedback.
        Screens.type(feedback, R.id.ed_feedback, "  ");
        assertEquals("Please give feedback!", submit(feedback));
        Screens.type(feedback, R.id.ed_feedback, "Good service");
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(0);
        // A rating of 0 counts as no rating.
        assertEquals("Please give rating!", submit(feedback));
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(3);
        // Every local check passes here, and the refusal comes from the service for an
        // unregistered card.
        assertEquals("Ration card not registered", submit(feedback));
    }

    @Test
    public void feedbackNotSentIsTold() throws Exception {
        Feedback feedback = filledFeedback();
        // Saved so the finally block can restore it and later tests reach the stub again.
        String stubPort = System.getProperty("https.proxyPort");
        System.setProperty("https.proxyPort", "1"); // nothing listens there: the request fails
        try {
            feedback.findViewById(R.id.btn_submit).performClick();
            // A failed send is reported as a toast, not a dialog, so the test waits for a toast.
            Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("https.proxyPort", stubPort);
        }
        assertEquals("Unable to send feedback data", ShadowToast.getTextOfLatestToast());
    }

    private static FpsFeedback filledFpsFeedback(String fpsId) throws InterruptedException {
        FpsFeedback screen = Screens.open(R.id.btn_fps_feedback, FpsFeedback.class);
        Spinner states = screen.findViewById(R.id.spin_state);
        // The state list loads asynchronously, and the adapter is set only once it arrives.
        Screens.waitUntil(() -> states.getAdapter() != null);
        assertEquals("Delhi", states.getAdapter().getItem(2));
        states.setSelection(2);
        // Lets the selection listener run before the fields are typed.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.type(screen, R.id.ed_fps, fpsId);
        Screens.type(screen, R.id.ed_mob_no, "9876543210");
        return screen;
    }

    @Test
    public void fpsFeedbackIsStored() throws Exception {
        FpsFeedback screen = filledFpsFeedback("FPS0701");
        Screens.type(screen, R.id.ed_remarks, "Closed at noon");
        // With two boxes ticked, the expected JSON has one feedbacklist entry per box, with its
        // number as "feedback_id". The typed remark goes on the first entry and the other entry
        // gets "NA".
        screen.findViewById(R.id.cb2).performClick();
        screen.findViewById(R.id.cb4).performClick();
        assertEquals("Feedback received !", submit(screen));
        assertTrue(stored().contains("{\"state_name\":\"Delhi\",\"fpsid\":\"FPS0701\",\"mobile_no\":\"9876543210\",\"feedbacklist\":["
                + "{\"remark\":\"Closed at noon\",\"feedback_id\":\"2\",\"feedback_value\":\"true\"},"
                + "{\"remark\":\"NA\",\"feedback_id\":\"4\",\"feedback_value\":\"true\"}]}"));
    }

    @Test
    public void fpsFeedbackChecks() throws Exception {
        FpsFeedback screen = filledFpsFeedback("FPS2901");
        // With no box ticked, the form refuses before the shop id is checked.
        assertEquals("Please choosse a feedback option !", submit(screen));
        screen.findViewById(R.id.cb1).performClick();
        // Once a box is ticked, "FPS2901" under Delhi is refused.
        assertEquals("Fps id not correct", submit(screen));
    }
}
