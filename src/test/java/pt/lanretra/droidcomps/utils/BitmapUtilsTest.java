/*
 * Runs in NATIVE graphics mode, so drawables are really rasterised and pixel reads return drawn
 * colours. The first test takes bitmaps from resources at their own size, at an explicit size, or
 * at one given side with the other kept in proportion ("W" or "H"). A shape with no size of its
 * own gives null without a size, and a zero size also gives null. The second test builds solid
 * images and checks resizing, rotating, masking, round cropping, tinting, a Base64 round trip and
 * capturing a view.
 */
package pt.lanretra.droidcomps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import pt.LanreTra.drum.R;
import pt.lanretra.droidcomps.utils.bitmaps.BitmapUtils;

/** droidcomps BitmapUtils on the app's own drawables: a bitmap, a vector and a shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares "WxH" strings so a failure shows both sizes at once.
     */
    static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void bitmapsFromBitmapVectorAndShapeResourcesWithTheirSizes() {
        assertSize(16, 16, BitmapUtils.getBitmap(context, R.drawable.batida_on));
        assertSize(200, 50, BitmapUtils.getBitmap(context, R.drawable.ic_titulo_drum));
        // An explicit width and height are used as given, even when they change the 1:1 shape of
        // batida_on.
        assertSize(30, 12, BitmapUtils.getBitmap(context, R.drawable.batida_on, 30, 12));
        // ic_titulo_drum is 200 by 50. Fixing the width at 100 gives height 100 * 50 / 200 = 25.
        // Fixing the height at 10 gives width 10 * 200 / 50 = 40.
        assertSize(100, 25, BitmapUtils.getBitmap(context, R.drawable.ic_titulo_drum, 100, "W"));
        assertSize(40, 10, BitmapUtils.getBitmap(context, R.drawable.ic_titulo_drum, 10, "H"));

        // a shape has no size of its own: only the call with a size draws it
        assertNull(BitmapUtils.getBitmap(context, R.drawable.bg_splash_scrren_gradient));
        Bitmap gradient = BitmapUtils.getBitmap(context, R.drawable.bg_splash_scrren_gradient, 30, 20);
        assertSize(30, 20, gradient);
        // The gradient runs from a redder top row to a less red bottom row, sampled at column 15,
        // rows 0 and 19.
        assertTrue(Color.red(gradient.getPixel(15, 0)) > Color.red(gradient.getPixel(15, 19)));
        // With one side and "W" the other side must come from the drawable's own proportions,
        // which a shape lacks, so the call throws instead of returning null.
        assertThrows(IllegalArgumentException.class,
                () -> BitmapUtils.getBitmap(context, R.drawable.bg_splash_scrren_gradient, 30, "W"));
        assertNull(BitmapUtils.getBitmap(context, R.drawable.batida_on, 0, 0));
        assertNull(BitmapUtils.getBitmap(context, R.drawable.batida_on, 0, "W"));
    }

    @Test
    public void pixelOperationsMaskCropTintRotateAndBase64() {
        Bitmap red = BitmapUtils.createImage(40, 20, Color.RED);
        assertEquals(Color.RED, red.getPixel(39, 19));
        // resize takes the target size as given; rotating by 90 degrees swaps the sides, so 40 by
        // 20 becomes 20 by 40.
        assertSize(80, 10, BitmapUtils.resize(red, 80, 10));
        assertSize(20, 40, BitmapUtils.rotateImage(red, 90));

        // The mask is transparent except pixel (2, 2). The result takes the mask's 10 by 10 size
        // and keeps the source colour only where the mask is opaque.
        Bitmap mask = BitmapUtils.createImage(10, 10, Color.TRANSPARENT);
        mask.setPixel(2, 2, Color.BLACK);
        Bitmap masked = BitmapUtils.putMask(red, mask);
        assertSize(10, 10, masked);
        assertEquals(Color.RED, masked.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, masked.getPixel(5, 5));

        Bitmap round = BitmapUtils.getRoundedCropped(BitmapUtils.createImage(20, 20, Color.RED));
        assertEquals(Color.RED, round.getPixel(10, 10));
        // The corner pixel (0, 0) lies outside the inscribed circle, so it becomes fully
        // transparent while the centre keeps its colour.
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));

        // Tinting replaces the colour but keeps alpha, so the transparent pixel stays transparent.
        Bitmap tinted = BitmapUtils.tintImage(masked, Color.BLUE);
        assertEquals(Color.BLUE, tinted.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, tinted.getPixel(5, 5));

        // convertFromBase64 accepts a "data:image/png;base64," prefix. PNG is lossless, so the red
        // pixel comes back exact.
        Bitmap back = BitmapUtils.convertFromBase64("data:image/png;base64," + BitmapUtils.convertToBase64(masked));
        assertSize(10, 10, back);
        assertEquals(Color.RED, back.getPixel(2, 2));
        assertNull(BitmapUtils.convertToBase64(null));

        View view = new FrameLayout(context);
        view.setBackgroundColor(Color.GREEN);
        // getBitmapFromView takes the view's laid-out size, 12 by 8, and its drawn background.
        view.layout(0, 0, 12, 8);
        Bitmap shot = BitmapUtils.getBitmapFromView(view);
        assertSize(12, 8, shot);
        assertEquals(Color.GREEN, shot.getPixel(6, 4));
    }
}
