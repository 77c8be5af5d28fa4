/*
 * Renders the TextDrawing screen's view into a bitmap and checks three things: the background
 * colour, a blue crosshair centre at each of twelve anchor points, and enough black text pixels
 * around them. Native graphics mode makes the pixels real.
 */
package pt.LanreTra.drum.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The TextDrawing screen: the sample text in every alignment, each with its crosshair. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawingTest {

    @Test
    public void drawsTheSampleTextInEveryAlignmentWithCrosshairs() {
        TextDrawing screen = Robolectric.buildActivity(TextDrawing.class).setup().get();
        ShadowLooper.idleMainLooper();
        View view = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        int width = view.getWidth(), height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The bottom-left pixel is the light grey background.
        assertEquals(0xffdddddd, bitmap.getPixel(1, height - 1));
        float crosshair = 0.05f * Math.min(width, height);
        // Anchors lie in three columns at 2c, 2c+w and 2c+2w and four rows at height k/5. For
        // example, 320 by 470 gives c 16 and w 128, so x is 32, 160 and 288 and y is 94, 188, 282
        // and 376.
        float columnWidth = (width - 4 * crosshair) / 2, rowHeight = height / 5f;
        int text = 0;
        for (int column = 0; column < 3; column++) {
            for (int row = 1; row <= 4; row++) {
                int x = (int) (2 * crosshair + column * columnWidth), y = (int) (row * rowHeight);
                // Clamped so the right column stays inside the bitmap.
                assertEquals(0xff0000ff, bitmap.getPixel(Math.min(x, width - 1), y));
                for (int dx = -60; dx <= 60; dx++)
                    for (int dy = -40; dy <= 40; dy++) {
                        int px = x + dx, py = y + dy;
                        // Counts pure black pixels in a 121 by 81 box around each anchor.
                        if (px >= 0 && px < width && py >= 0 && py < height && bitmap.getPixel(px, py) == 0xff000000) text++;
                    }
            }
        }
        assertTrue(text > 100);
    }
}
