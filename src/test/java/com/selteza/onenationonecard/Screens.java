package com.selteza.onenationonecard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** What the tests share: waiting for the stub server's answer, and reading the dialog on top. */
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

    /**
     * Waits for a dialog other than the progress dialog, and returns its message. (The progress
     * dialog's android.R.id.message reads "", not its message, so it is told by its class.)
     */
    static String dialogMessage() throws InterruptedException {
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
