/*
 * A JUnit test that first calls the inherited startAndWaitForMarkers, then dumps the visible
 * screen both as text and as a PNG file. print walks the view tree depth-first and skips a hidden
 * view together with all its children.
 */
package com.evvirix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app for a person to look at, doing the host's part and no more: the backend
 * replacement, then MainActivity under Robolectric. Once the map tab has drawn the parks around the
 * stand-in location, it prints the texts on the screen and saves a screenshot to
 * target/screenshot.png. Run with: mvn test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestCase {
    @Test
    public void launch() throws Exception {
        startAndWaitForMarkers();
        System.out.println("=== On the screen ===");
        print(activity.getWindow().getDecorView());
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. A width or height of zero would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, which for a Maven test run is the module
        // root.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Screenshot: " + file.getAbsolutePath() + " ===");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView falls through to the content-description check, so an empty label that
        // has a description prints as a marker line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[marker] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
