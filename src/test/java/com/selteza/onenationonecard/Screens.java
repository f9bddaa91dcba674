package com.selteza.onenationonecard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: opening a screen from the hub, its fields, waiting for the stub server's answer, the dialog on top. */
final class Screens {
    private Screens() {
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds (20 s at most). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for a dialog other than the progress dialog (whose message view reads ""), and returns its message. */
    static String dialogMessage() throws InterruptedException {
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return message(ShadowDialog.getLatestDialog());
    }

    /** Opens a screen from MainScreen's button, as a user would. */
    static <T extends Activity> T open(int button, Class<T> screen) {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
