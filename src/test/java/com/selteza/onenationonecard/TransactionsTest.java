package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /** From MainScreen: types the card into IndividualTransEntry, submits, and returns the started screen's intent. */
    private static Intent submitCard(String card) {
        Activity entry = Screens.open(R.id.btn_individual_trans, IndividualTransEntry.class);
        Screens.type(entry, R.id.ed_rc_id, card);
        entry.findViewById(R.id.btn_submit).performClick();
        return shadowOf(entry).getNextStartedActivity();
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void knownCardShowsItsSalesOfTheLastSixMonths() throws Exception {
        CardTransactions screen = Robolectric.buildActivity(CardTransactions.class, submitCard("dl0123456789")).setup().get();
        TableLayout table = screen.findViewById(R.id.commodity_table);
        Screens.waitUntil(() -> table.getChildCount() > 1);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals(LocalDate.now().format(day), Screens.text(screen, R.id.text_date).substring(0, 10));
        assertEquals("DL0123456789", Screens.text(screen, R.id.text_card_no));
        assertEquals("Delhi", Screens.text(screen, R.id.text_home_state));
        assertEquals("PHH", Screens.text(screen, R.id.text_scheme));
        assertEquals("Sita Devi", Screens.text(screen, R.id.text_member));
        // the header row, then the sales of 10 and 40 days ago; the one of 250 days ago stays out
        assertEquals(3, table.getChildCount());
        assertEquals(screen.getString(R.string.state), cell(table, 0, 0));
        assertEquals(LocalDate.now().minusDays(10).format(day), cell(table, 1, 3));
        assertEquals("FPS2701", cell(table, 2, 2));
        assertEquals(LocalDate.now().minusDays(40).format(day), cell(table, 2, 3));
        assertEquals("2.0", cell(table, 2, 4));
        assertEquals("4.0", cell(table, 2, 5));
    }

    @Test
    public void rejectsShortCardsAndReportsCardsWithoutSales() throws Exception {
        assertNull(submitCard("AB1"));
        assertEquals("Enter valid Ration Card No", Screens.dialogMessage());
        CardTransactions screen = Robolectric.buildActivity(CardTransactions.class, submitCard("MH1111122222")).setup().get();
        assertEquals("No transactions found for card(MH1111122222)", Screens.dialogMessage());
        assertEquals(1, ((TableLayout) screen.findViewById(R.id.commodity_table)).getChildCount());
    }
}
