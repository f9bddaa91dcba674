package com.selteza.onenationonecard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: LoadingScreen for its five seconds, then MainScreen, each saved as a
 * PNG in target/screens. Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void save(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + screen.getClass().getSimpleName() + " saved as " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        LoadingScreen splash = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        save(splash, "1-LoadingScreen");
        splash.splashThread.join();
        MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        save(main, "2-MainScreen");
    }
}
