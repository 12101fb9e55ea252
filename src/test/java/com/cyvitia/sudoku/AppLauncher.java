/*
 * A single manual test boots SplashActivity, waits 5 s of app time and records the screen through
 * show. If the guest button is showing, it taps it, waits again and records a second screen. show
 * prints the screen texts collected by AppHost.texts and draws the decor view into a PNG file.
 */
package com.cyvitia.sudoku;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvitia.sudoku.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, against the game-server stand-in: the manifest's application
 * and launcher activity, then the main looper for some seconds of app time. Prints the screen's
 * texts and writes target/start-1.png; a first start then plays as a guest, as offered, and
 * writes the menu to target/start-2.png. Not part of the test run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppHost {

    @Test
    public void start() throws Exception {
        ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        run(5000);
        show(app.get(), "target/start-1.png");
        View guest = app.get().findViewById(R.id.btn_start_first);
        // isShown is false if the view or any ancestor is hidden, so a start that offers no guest
        // button produces only the first picture.
        if (guest.isShown()) {
            guest.performClick();
            run(5000);
            show(app.get(), "target/start-2.png");
        }
    }

    private static void show(Activity activity, String file) throws Exception {
        System.out.println(file + ": " + texts(activity));
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view after layout; a zero width or height would make createBitmap
        // throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
