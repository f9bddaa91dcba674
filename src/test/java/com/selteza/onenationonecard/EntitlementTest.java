/*
 * Robolectric tests of the entitlement flow started from MainScreen. KnowYourEntitlement's form
 * validates the input and starts Entitlement, whose card label, table rows and alerts are checked
 * against the service's answers. Each Entitlement is built from the intent the form started, so it
 * runs as it would after a real submit.
 */
package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EntitlementTest {

    /** From MainScreen: in KnowYourEntitlement picks the type (a radio button id), types the number, submits. */
    private static Intent submit(int type, String number) {
        // The number goes into R.id.ed_rc_id for both card types.
        KnowYourEntitlement entry = Screens.open(R.id.btn_entitlement, KnowYourEntitlement.class);
        entry.findViewById(type).performClick();
        Screens.type(entry, R.id.ed_rc_id, number);
        entry.findViewById(R.id.btn_submit).performClick();
        // This consumes the started intent. It is null when the form rejected the input and
        // started nothing.
        return shadowOf(entry).getNextStartedActivity();
    }

    /** The table's rows under the header, as "commodity=quantity" joined by ", ". */
    private static String rows(Entitlement screen) throws InterruptedException {
        TableLayout table = screen.findViewById(R.id.commodity_table);
        // Child 0 is the table's header row, so more than one child means the response rows have
        // arrived.
        Screens.waitUntil(() -> table.getChildCount() > 1);
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // The separator goes before every row except the first.
            rows.append(i > 1 ? ", " : "").append(((TextView) row.getChildAt(0)).getText())
                    .append('=').append(((TextView) row.getChildAt(1)).getText());
        }
        return rows.toString();
    }

    @Test
    public void cardAndItsAadhaarShowTheSameEntitlement() throws Exception {
        // setup runs onCreate through resume, which sends the request.
        Entitlement byCard = Robolectric.buildActivity(Entitlement.class, submit(R.id.rd_type_ration, "DL0123456789")).setup().get();
        assertEquals("DL0123456789", Screens.text(byCard, R.id.text_card_no));
        // Both cards must give the same two commodities in the same order.
        assertEquals("Wheat=12.0, Rice=8.0", rows(byCard));
        Entitlement byUid = Robolectric.buildActivity(Entitlement.class, submit(R.id.rd_type_uid, "123412341234")).setup().get();
        assertEquals("123412341234", Screens.text(byUid, R.id.text_card_no));
        assertEquals("Wheat=12.0, Rice=8.0", rows(byUid));
    }

    @Test
    public void rationCardTakesLettersAgainAfterAadhaar() {
        KnowYourEntitlement entry = Screens.open(R.id.btn_entitlement, KnowYourEntitlement.class);
        entry.findViewById(R.id.rd_type_uid).performClick();
        entry.findViewById(R.id.rd_type_ration).performClick();
        // Switching to Aadhaar and back must restore plain text input so that letters can be
        // typed.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) entry.findViewById(R.id.ed_rc_id)).getInputType());
    }

    @Test
    public void rejectsShortAadhaarAndAlertsOnUnknownCard() throws Exception {
        // A 5-digit Aadhaar number is blocked by the form, which starts nothing and shows a dialog
        // instead.
        assertNull(submit(R.id.rd_type_uid, "12345"));
        assertEquals("Aadhar No. should be 12 digits", Screens.dialogMessage());
        // "ZZ00000" passes the form, but the service returns no rows, so Entitlement's
        // empty-response alert is shown.
        Entitlement screen = Robolectric.buildActivity(Entitlement.class, submit(R.id.rd_type_ration, "ZZ00000")).setup().get();
        assertEquals("No entitlement found for card(ZZ00000)", Screens.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click is delivered through the main looper. Idling runs it, so
        // onBackPressed has started KnowYourEntitlement before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KnowYourEntitlement.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
