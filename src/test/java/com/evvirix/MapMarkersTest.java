/*
 * Checks the first draw of markers around HOME: which parks appear, and the colour of each marker,
 * read from a pixel of its bitmap. Native graphics mode makes the bitmaps hold real pixels, so
 * getPixel returns the drawn colour. The test then waits for the timer to draw the same parks
 * again.
 */
package com.evvirix;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The parks that the map draws around the location fix, in their colours. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapMarkersTest extends AppTestCase {
    /**
     * Opaque ARGB values, compared directly with the ints returned by getPixel.
     */
    private static final int RED = 0xFFEF5350;
    private static final int YELLOW = 0xFFFFEE58;
    private static final int GREEN = 0xFF66BB6A;

    private int colourOf(String park) {
        // Expects the marker's image to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) marker(park).getDrawable()).getBitmap();
        // Samples the pixel two columns in from the left edge, at half the height; for a bitmap 40
        // high that is (2, 20).
        return bitmap.getPixel(2, bitmap.getHeight() / 2);
    }

    @Test
    public void fixDrawsTheParksWithinFiveKilometresColouredByFreeSpacesAndTheTimerRepeats() {
        startAndWaitForMarkers();
        // Compared as sets, so the order of the map's children does not matter.
        assertEquals(new HashSet<>(Arrays.asList("人民广场停车场", "聚龙湖停车场", "万达广场停车场", "市政府停车场",
                "盐都汽车站停车场", "城南公园停车场", "第一人民医院停车场", "东进路停车场")), new HashSet<>(markers()));
        assertEquals(RED, colourOf("人民广场停车场"));
        assertEquals(RED, colourOf("市政府停车场"));
        assertEquals(YELLOW, colourOf("盐都汽车站停车场"));
        assertEquals(YELLOW, colourOf("东进路停车场"));
        assertEquals(GREEN, colourOf("城南公园停车场"));
        assertEquals(GREEN, colourOf("万达广场停车场"));

        // The timer asks for the same centre again.
        waitForTheTimersMarkers();
    }
}
