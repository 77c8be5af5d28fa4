/*
 * Checks droidcomps BaseView drawing and maths helpers. The xhdpi qualifier gives a density of 2,
 * so each dp is 2 px and every expected size below is doubled. NATIVE graphics mode makes pixel
 * reads return what was actually drawn. The first test draws and measures text and an arc. The
 * second covers hit tests with inclusive edges, dp and px conversion, clamping and linear mapping.
 */
package pt.lanretra.droidcomps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** droidcomps BaseView helpers, as DrumPadView and MesaView use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class BaseViewTest {

    /**
     * The view is not attached to any window. Tests that need a size lay it out by hand.
     */
    final BaseView view = new BaseView(RuntimeEnvironment.getApplication());

    @Test
    public void drawsAlignedRotatedTextOutlineArcsAndMeasuresText() {
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        // The arguments are a point at (100, 50), text with outer spaces, 10 dp, centred,
        // vertically middle, rotated 90 degrees. The returned rect is the bounds of the trimmed
        // "Drum", and the call leaves the paint's text size in px.
        Rect drawn = view.drawText(canvas, paint, 100, 50, "  Drum ", 10, Paint.Align.CENTER, BaseView.TextVertAlign.Middle, 90);
        assertEquals(20f, paint.getTextSize(), 0); // 10 dp at density 2
        assertEquals(view.getTextDimensions(paint, "Drum", null), drawn);
        assertTrue(canvas.getMatrix().isIdentity()); // the rotation is undone
        // The rect is the unrotated bounds, wider than tall, even though the ink on the bitmap is
        // rotated.
        assertTrue(drawn.width() > drawn.height());
        // Finds the box around every pixel that received any ink.
        int minX = 200, maxX = 0, minY = 100, maxY = 0;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
        assertTrue(maxY - minY > maxX - minX); // rotated: the text runs down, around the point
        assertTrue(minX < 100 && maxX > 100 && minY < 50 && maxY > 50);

        // Sets the paint to a size at which "Drum" measures about 150 px and returns that same
        // size.
        int size = view.getTextSizeForWidth(paint, 150, "Drum");
        assertEquals(size, paint.getTextSize(), 0);
        assertEquals(150, view.getTextDimensions(paint, "Drum", null).width(), 15);

        // text with a line break: the lines only, in the paint's colour, with no outline around them
        Bitmap lines = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        paint.setColor(Color.WHITE);
        // The multi-line call passes no rotation. Every inked pixel must have full red, which a
        // white paint gives, so no darker outline was drawn.
        view.drawText(new Canvas(lines), paint, 100, 20, "Drum\nKit", 10, Paint.Align.CENTER, BaseView.TextVertAlign.Middle, null);
        int inked = 0;
        for (int y = 0; y < 100; y++)
            for (int x = 0; x < 200; x++)
                if (Color.alpha(lines.getPixel(x, y)) > 0) {
                    inked++;
                    assertEquals(255, Color.red(lines.getPixel(x, y)));
                }
        assertTrue(inked > 0);

        paint.setStyle(Paint.Style.STROKE);
        // Expected value: 100 - 2 * px(2) - 2 * px(5) = 100 - 8 - 20 = 72. The call also sets the
        // stroke width to px(5) = 10.
        assertEquals(100 - 2 * 2 * 2 - 2 * 5 * 2, view.drawOutlineArc(canvas, 0, 100, null, null, 5, 2, paint));
        assertEquals(10f, paint.getStrokeWidth(), 0);
    }

    @Test
    public void hitTestsConversionsLimitsAndMaps() {
        // The edges are inclusive: x = 20 on the right edge is inside, x = 21 is not.
        assertTrue(view.insideRectangle(10, 10, 20, 20, 20, 15));
        assertFalse(view.insideRectangle(10, 10, 20, 20, 21, 15));
        // A 20 by 10 rectangle centred on (50, 50) reaches 5 px up and down, so y = 54 is inside
        // and y = 56 is not.
        assertTrue(view.insideRectByCenter(50, 50, 20, 10, 59, 54));
        assertFalse(view.insideRectByCenter(50, 50, 20, 10, 59, 56));
        // The distance from (50, 50) to (57, 57) is about 9.9, inside radius 10. To (59, 59) it is
        // about 12.7. The MotionEvent at (50, 41) is 9 away.
        assertTrue(view.insideCircle(50, 50, 10, 57, 57));
        assertFalse(view.insideCircle(50, 50, 10, 59, 59)); // inside the square, outside the circle
        assertTrue(view.insideCircle(50, 50, 10, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 41, 0)));

        // Density 2: 10 dp is 20 px and 20 px is 10 dp. The float forms keep fractions, so 1.5 dp
        // is 3 px and 1.5 px is 0.75 dp.
        assertEquals(20, view.px(10));
        assertEquals(10, view.dpi(20));
        assertEquals(3f, view.px(1.5f), 0);
        assertEquals(0.75f, view.dpi(1.5f), 0);

        // Clamps to the closed range [0, 3].
        assertEquals(3, view.limited(5, 0, 3), 0);
        assertEquals(0, view.limited(-1, 0, 3), 0);
        assertEquals(2, view.limited(2, 0, 3), 0);

        // Maps linearly, e.g. 5 in [0, 10] to 50 in [0, 100] and to 150 in [100, 200]. Double
        // division by zero does not throw in Java, so the exception for the empty input range 1..1
        // is raised by map itself.
        assertEquals(50, view.map(5.0, 0.0, 10.0, 0.0, 100.0), 1e-9);
        assertEquals(150f, view.map(5f, 0f, 10f, 100f, 200f), 1e-6);
        assertThrows(ArithmeticException.class, () -> view.map(5.0, 1.0, 1.0, 0.0, 100.0));
    }
}
