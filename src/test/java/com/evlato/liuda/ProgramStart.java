/*
 * Runs the app's whole start against the backend and records two screens. After start the guide is
 * printed and saved; then its checkbox is ticked and its button clicked. The home is saved once
 * the backend has received a request. Native graphics mode makes draw produce real pixels for the
 * saved PNGs.
 */
package com.evlato.liuda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (the README's start command runs it alone): starts the backend stand-in, launches the
 * launcher activity, lets the splash route on, prints the screen that shows and saves it as a PNG; on a first
 * start that is the guide, and after the guide (terms accepted) the home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void run() throws Exception {
        AppRun.start();
        Activity guide = AppRun.next();
        show(guide, "1-guide");
        ((CheckBox) guide.findViewById(R.id.checkbox)).setChecked(true);
        guide.findViewById(R.id.guide_btn).performClick();
        Activity home = AppRun.next();
        AppRun.waitFor(() -> !AppRun.backend().received().isEmpty());
        // Twenty rounds of idling with 50 ms sleeps, about one second, give replies from other
        // threads time to reach the home before it is drawn.
        for (int i = 0; i < 20; i++) {
            AppRun.idle();
            Thread.sleep(50);
        }
        show(home, "2-home");
    }

    private static void show(Activity a, String name) throws Exception {
        AppRun.idle();
        View root = a.getWindow().getDecorView();
        System.out.println("== screen: " + a.getClass().getName());
        for (String t : AppRun.shown(a)) {
            System.out.println("   " + t);
        }
        // A view not yet laid out has zero width or height, and createBitmap rejects zero, so each
        // side is at least 1 pixel.
        Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   saved " + out.getPath());
    }
}
