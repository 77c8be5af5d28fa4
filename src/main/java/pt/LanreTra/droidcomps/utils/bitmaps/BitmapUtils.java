package pt.lanretra.droidcomps.utils.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Base64;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringDef;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitmapUtils {

    /**
     * Apply an mask on backgroudImage. The first object is the image that the mask
     * will be aplied, the backgroudImage Must be call first or it will the BOTTOM layer.
     * @param context
     * @param backgroudImage
     * @param mask
     * @return
     */
    public static Bitmap putMask(Context context,@DrawableRes int backgroudImage, @DrawableRes int mask) {
        Bitmap bottomImage = getBitmap(context, backgroudImage);
        Bitmap maskImage = getBitmap(context, mask);
        return putMask(bottomImage, maskImage);
    }

    /**
     * Apply an mask on backgroudImage. The first object is the image that the mask
     * will be aplied, the backgroudImage Must be call first or it will the BOTTOM layer.
     *
     * @param backgroudImage
     * @param maskImage
     * @return
     */
    public static Bitmap putMask(Bitmap backgroudImage, Bitmap maskImage) {
        // The result takes the mask's size. The background is drawn unscaled, and any part of it
        // outside the mask is cut off.
        Bitmap resultImage = Bitmap.createBitmap(maskImage.getWidth(), maskImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultImage);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the already drawn background only where the mask has alpha. The background
        // must therefore be drawn before the mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(backgroudImage, 0, 0, null);
        canvas.drawBitmap(maskImage, 0, 0, paint);
        paint.setXfermode(null);
        return resultImage;
    }

    private static Drawable getDrawable(Context context, int resourceId) {
        try {
            // Any exception from the framework lookup falls back to AppCompatResources.
            return context.getResources().getDrawable(resourceId);
        } catch (Exception e) {
            return AppCompatResources.getDrawable(context, resourceId);
        }
    }

    /**
     * Get bitmap from VectorDrawableCompat.
     *
     * @param vectorDrawableCompat
     * @return
     */
    private static Bitmap getBitmap(VectorDrawableCompat vectorDrawableCompat) {
        // createBitmap rejects an intrinsic width or height of 0 or less.
        Bitmap bm = Bitmap.createBitmap(vectorDrawableCompat.getIntrinsicWidth(), vectorDrawableCompat.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawableCompat.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawableCompat.draw(canvas);
        return bm;
    }


    /**
     * Get bitmap from VectorDrawable.
     *
     * @param vectorDrawable
     * @return
     */
    public static Bitmap getBitmap(VectorDrawable vectorDrawable) {
        Bitmap bm = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bm;
    }


    /**
     * For gets an Bitmap from an GradientDrawable.
     *
     * @param gradientDrawable
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getBitmap(GradientDrawable gradientDrawable, int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        gradientDrawable.setBounds(0, 0, width, height);
        gradientDrawable.draw(canvas);
        return bm;
    }

    /**
     * For gets an Bitmap from an LayerDrawable.
     *
     * @param layerDrawable
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getBitmap(LayerDrawable layerDrawable, int width, int height) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layerDrawable.setBounds(0, 0, width, height);
        layerDrawable.draw(canvas);
        return bm;
    }

    /**
     * Get bitmap from R.
     *
     * @param context
     * @param id
     * @return null if the drawable is a GradientDrawable or a LayerDrawable
     */
    public static Bitmap getBitmap(Context context, @DrawableRes int id) {

        Drawable drawable = getDrawable(context, id);

        if (drawable instanceof BitmapDrawable) {
            // The caller gets the bitmap held by the drawable itself.
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return getBitmap((VectorDrawableCompat) drawable);
        } else if (drawable instanceof VectorDrawable) {
            return getBitmap((VectorDrawable) drawable);
        } else if (drawable instanceof GradientDrawable || drawable instanceof LayerDrawable) {
            // shapes need a size, use getBitmap(Context, int, float, float)
            return null;
        } else {
            throw new IllegalArgumentException("\n" +
                    "************************\n" +
                    "Unsupported drawable type " + drawable.getClass().getSimpleName() + "." + "\n" +
                    "************************");

        }
    }

    /**
     * Get bitmap from R with the given size.
     *
     * @param context
     * @param id
     * @param width
     * @param height
     * @return null if width and height are both 0
     */
    public static Bitmap getBitmap(Context context, @DrawableRes int id, float width, float height) {

        // Only both sides being zero returns null. A single zero side is passed on to resize.
        if (width == 0 && height == 0) {
            return null;
        }

        Bitmap bmp = getBitmap(context, id);
        // The drawable is fetched again because getBitmap(Context, int) returns only null for
        // shapes. Sizes are truncated, so 10.7 becomes 10.
        if (bmp == null) {// shapes are drawn directly with the given size
            Drawable drawable = getDrawable(context, id);
            if (drawable instanceof GradientDrawable) {
                return getBitmap((GradientDrawable) drawable, (int) width, (int) height);
            } else if (drawable instanceof LayerDrawable) {
                return getBitmap((LayerDrawable) drawable, (int) width, (int) height);
            }
        }
        bmp = resize(bmp, width, height);
        return bmp;
    }

    public static Bitmap resize(Bitmap bmp, float width, float height) {
        if (bmp == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept. Example: 200x100 to 50x50
        // gives x=0.25 and y=0.5.
        float x = width / bmp.getWidth();
        float y = height / bmp.getHeight();
        matrix.postScale(x, y);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return bmp;
    }

    @StringDef({MeasureBasedIn.WIDTH, MeasureBasedIn.HEIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MeasureBasedIn {
        String WIDTH = "W";
        String HEIGHT = "H";
    }

    /**
     * Get bitmap from R, scaled by keeping the aspect ratio.
     *
     * @param context
     * @param id
     * @param size
     * @param measureBasedIn the side that gets the given size
     * @return
     */
    public static Bitmap getBitmap(Context context, @DrawableRes int id, float size, @MeasureBasedIn String measureBasedIn) {

        // MeasureBasedIn is checked only by lint. Any value other than "W" or "H" returns the
        // bitmap unscaled.
        if (size == 0) {
            return null;
        }
        Bitmap bmp = getBitmap(context, id);
        if (bmp != null) {
            switch (measureBasedIn) {
                case MeasureBasedIn.HEIGHT:
                    // Example: 200x100 with HEIGHT and size 50 gives width 100.
                    float width = bmp.getWidth() * size / bmp.getHeight();
                    bmp = resize(bmp, width, size);
                    break;
                case MeasureBasedIn.WIDTH:
                    float height = bmp.getHeight() * size / bmp.getWidth();
                    bmp = resize(bmp, size, height);
                    break;
            }
        } else { // null bmp means that the resource is a shape.
            // Shapes have no intrinsic size from which to take a ratio.
            throw new IllegalArgumentException("\n" +
                    "************************\n" +
                    "Unsupported drawable type!\nThe Resource is an Shape? If YES not use the methode." + "\n" +
                    "************************");
        }
        return bmp;
    }


    /**
     * Create rounded and crop image.
     *
     * @param scaleBitmapImage
     * @return
     */
    public static Bitmap getRoundedCropped(Bitmap scaleBitmapImage) {
        int targetWidth = scaleBitmapImage.getWidth();
        int targetHeight = scaleBitmapImage.getHeight();
        Bitmap targetBitmap = Bitmap.createBitmap(
                scaleBitmapImage.getWidth(),
                scaleBitmapImage.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Radii of half of each side turn the rect into a circle for square input. Example: 100x60
        // gives radii 50 and 30, which draws an ellipse.
        canvas.drawRoundRect(new RectF(new Rect(0, 0, targetWidth, targetHeight)), targetWidth / 2, targetHeight / 2, paint);
        paint = new Paint();

        // SRC_ATOP draws the image only where the shape already has alpha, so the shape must be
        // drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(scaleBitmapImage, 0, 0, paint);

        return targetBitmap;
    }


    /**
     * Paint all non transparent pixels with the given color.
     *
     * @param bitmap
     * @param color
     * @return
     */
    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps each pixel's alpha and replaces its color. Transparent pixels stay
        // transparent, and half-transparent pixels keep their alpha.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }

    /**
     * Create Bitmap with the given Width , Height and color.
     *
     * @param width
     * @param height
     * @param color
     * @return
     */
    public static Bitmap createImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0, 0, width, height, paint);

        return bitmap;
    }

    /**
     * Rotate Bitmap in degrees.
     *
     * @param source
     * @param angle
     * @return
     */
    public static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // For angles that are not multiples of 90, the output grows to the rotated bounding box.
        // Example: 100x100 at 45 degrees gives about 142x142.
        source = Bitmap.createScaledBitmap(source, source.getWidth(), source.getHeight(), true);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Convert the base64 image to a Bitmap.
     *
     * @param encodedImage base64
     * @return the Bitmap already decoded.
     */
    public static Bitmap convertFromBase64(String encodedImage) throws IllegalArgumentException {
        // Everything up to the first comma is dropped, which strips a data URI prefix. With no
        // comma, indexOf gives -1 and the whole string is decoded. decodeByteArray returns null
        // for bytes that are not an image.
        byte[] decodedString = Base64.decode(encodedImage.substring(encodedImage.indexOf(",") + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Convert the Bitmap as PNG format to base64.
     *
     * @param bitmap the bitmap to convert
     * @return null the bitmap is null
     */
    public static String convertToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored. Base64.DEFAULT inserts line breaks
            // into the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            return Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
        return null;
    }


    /**
     * Extract an Bitmap from an View.
     *
     * @param view
     * @return an Bitmap with the view's drawing cache.
     */
    public static Bitmap getBitmapFromView(View view) {
        // The drawing cache stays enabled after this call.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return Bitmap.createBitmap(view.getDrawingCache());
    }


}
