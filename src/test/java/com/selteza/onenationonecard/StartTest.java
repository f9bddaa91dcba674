package com.selteza.onenationonecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreen() throws Exception {
        ActivityController<LoadingScreen> controller = Robolectric.buildActivity(LoadingScreen.class);
        controller.get().splashDelay = 10;
        LoadingScreen splash = controller.setup().get();
        splash.splashThread.join();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashGoneBeforeItsDelayOpensNothing() throws Exception {
        ActivityController<LoadingScreen> controller = Robolectric.buildActivity(LoadingScreen.class);
        controller.get().splashDelay = 500;
        LoadingScreen splash = controller.setup().get();
        controller.pause().stop().destroy();
        splash.splashThread.join();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void hubOpensEachScreen() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        int[] buttons = {R.id.btn_login, R.id.btn_individual_trans, R.id.btn_entitlement, R.id.btn_nearby_fps,
                R.id.btn_feedback, R.id.btn_fps_feedback, R.id.btn_helpline};
        Class<?>[] screens = {LoginActivity.class, IndividualTransEntry.class, KnowYourEntitlement.class,
                NearByFPS.class, Feedback.class, FpsFeedback.class, HelpLine.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
