package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    private static int headerImage(android.app.Activity screen) {
        ImageView header = screen.findViewById(R.id.img_header);
        return shadowOf(header.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hindiItemSavesLanguageAndReopensScreenInHindi() {
        IndividualTransEntry screen = Robolectric.buildActivity(IndividualTransEntry.class).setup().get();
        assertEquals(R.drawable.header_en, headerImage(screen));
        shadowOf(screen).clickMenuItem(R.id.action_hindi);
        assertEquals("hi", app.getSharedPreferences("ONOR", Context.MODE_PRIVATE).getString("lang", null));
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(IndividualTransEntry.class.getName(), reopened.getComponent().getClassName());
        assertEquals(R.drawable.header_hi, headerImage(Robolectric.buildActivity(IndividualTransEntry.class, reopened).setup().get()));

        LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        splash.splashThread.interrupt();
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name_hi), ((TextView) root.getChildAt(1)).getText().toString());

        HelpLine helpLine = Robolectric.buildActivity(HelpLine.class).setup().get();
        assertEquals(R.drawable.header_hi, headerImage(helpLine));
        shadowOf(helpLine).clickMenuItem(R.id.action_english);
        assertEquals("en", app.getSharedPreferences("ONOR", Context.MODE_PRIVATE).getString("lang", null));
        assertEquals(HelpLine.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensMainScreenAndQuitAsksFirst() {
        KnowYourEntitlement screen = Robolectric.buildActivity(KnowYourEntitlement.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_home);
        assertEquals(MainScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.action_quit);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to quit from this APP?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(screen).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void offlineScreenShowsInternetError() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(IndividualTransEntry.class).setup();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_error), shadowOf(alert).getMessage().toString());
    }
}
