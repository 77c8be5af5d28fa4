/*
 * Gives custom views shared drawing and hit-test helpers: text drawn with horizontal and vertical
 * alignment, optional rotation and multi-line layout, text sizing, centered outline arcs, bitmap
 * loading through BitmapUtils, point-in-shape tests and dp/px conversion. Sizes passed in dp are
 * multiplied by density before use. Several helpers change the passed Paint's textSize, textAlign
 * or strokeWidth and leave it changed. Every hit test reduces to insideRectangle with inclusive
 * bounds.
 */
package pt.lanretra.droidcomps.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import pt.lanretra.droidcomps.utils.bitmaps.BitmapUtils
import kotlin.math.abs
import kotlin.math.min

open class BaseView  : View {
    constructor(context: Context) : this(context, null, 0) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Chooses how the y passed to drawText is shifted: Top puts the text's top edge at y, Middle
     * its vertical center, Baseline leaves y as the baseline, and Bottom puts the bottom edge at
     * y.
     */
    enum class TextVertAlign {
        Top, Middle, Baseline, Bottom
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Redraws only when both dimensions are non-zero, so a collapsed view is not invalidated.
        if(w!=0&&h!=0) postInvalidate()
    }

    /**
     * Pixels per dp from the display metrics, used for every dp-to-px conversion here.
     */
    @JvmField
    var density = resources.displayMetrics.density

    protected fun drawText(
        canvas: Canvas,
        paint: Paint,
        x: Float,
        y: Float,
        text: String?,
        size: Int? = null,
        align: Paint.Align? = Paint.Align.CENTER,
        align1: TextVertAlign? = TextVertAlign.Middle,
        rotate: Int? = null
    ): Rect {
        // A null size keeps the paint's current text size; otherwise size is in dp.
        if (size != null) paint.textSize = size * density
        try {
            // The canvas is rotated about the anchor point, and the finally block rotates it back
            // by the same angle, so later drawing is unrotated even if drawing throws.
            rotate?.let {
                canvas.rotate(it.toFloat(), x, y)
            }
            return drawText(canvas, x, y, text, paint, align ?: Paint.Align.CENTER, align1?:TextVertAlign.Middle)
        } finally {
            rotate?.let {
                canvas.rotate(-it.toFloat(), x, y)
            }
        }
    }

    private fun drawText(
        canvas: Canvas, x: Float, y1: Float, s: String?, p: Paint,
        horizAlign: Paint.Align = Paint.Align.CENTER,
        vertAlign: TextVertAlign = TextVertAlign.Middle
    ): Rect {
        var y = y1
        // Strips leading and trailing characters at or below the space code, including newlines,
        // so a trailing newline adds no empty line.
        val t = (s ?: "").trim { it <= ' ' }
        p.textAlign = horizAlign
        val r: Rect = Rect()
        // Bounds are relative to the baseline, so r.top is usually negative.
        p.getTextBounds(t, 0, t.length, r)


        when (vertAlign) {
            TextVertAlign.Top -> y -= r.top
            // For example, with r.top = -30 and height 40, y grows by 30 - 20 = 10, so the text's
            // middle lands on the original y.
            TextVertAlign.Middle -> y = y - r.top - r.height() / 2
            TextVertAlign.Baseline -> {}
            TextVertAlign.Bottom -> y -= r.height() + r.top
        }

        // The vertical offset comes from the bounds of the whole string, and only the first line
        // is drawn at it; each later line moves down by the font's ascent plus descent.
        if (t.contains("\n")) {
            var maxW = 0
            // Spaces next to a newline are removed before splitting, and trailing empty pieces are
            // dropped.
            val lines = t.replace(" \n", "\n").replace("\n ", "\n").split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            for (line in lines) {
                p.getTextBounds(line, 0, line.length, r)
                if (r.width() > maxW) maxW = r.width()

                canvas.drawText(line, x, y, p)

                y += -p.ascent() + p.descent()
            }
        } else {
            canvas.drawText(t, x, y, p)
        }
        // For multi-line text r holds the bounds of the last line measured, not the whole block.
        return r
    }
    protected fun getTextDimensions(paint: Paint, text: String, size: Int?=null): Rect {
        // A non-null size, in dp, also changes the paint's text size as a side effect.
        if (size != null) paint.textSize = (size * density)

        val r: Rect = Rect()
        val trimmed = text.trim()
        paint.getTextBounds(trimmed, 0, trimmed.length, r)

        return r
    }
    /**
     * Measures the text at a fixed size and scales linearly: if it is 96 px wide at 48, a desired
     * width of 200 gives 48 * 200 / 96 = 100. The paint keeps the truncated result as its text
     * size.
     */
    protected fun getTextSizeForWidth(paint: Paint, desiredWidth: Float, text: String): Int {
        // Pick a reasonably large value for the test. Larger values produce
        // more accurate results.
        val testTextSize = 48f

        paint.textSize = testTextSize

        val bounds: Rect = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)

        // Calculate the desired size as a proportion of our testTextSize.
        var desiredTextSize = testTextSize * desiredWidth / bounds.width()

        // Set the paint for that size.
        paint.textSize = desiredTextSize.toInt().toFloat()

        // Return the result.
        return desiredTextSize.toInt()
    }
    /**
     * Draws an unfilled arc inside a centered square and returns its diameter in px. Start
     * defaults to -90 (top) and sweep to 360 (full circle). For width 300, height 200, density 2,
     * stroke 5 and inner 10, the diameter is 200 - 40 - 20 = 140.
     */
    protected fun drawOutlineArc(canvas: Canvas, top: Int, bottom:  Int, mStartAngle: Int?, mSweepAngle: Int?, strokeWidth: Int, strokeInner:Int, paint: Paint): Int {
        val startAngle = mStartAngle?:-90
        val sweepAngle = mSweepAngle?:360
        val mStrokeWidth: Int = (strokeWidth*density).toInt()
        val diameter = (min(width.toDouble(), (bottom - top).toDouble()) - (strokeInner*density).toInt()*2 - mStrokeWidth * 2).toInt()
        val mDrawArea = RectF(
            mStrokeWidth.toFloat(),
            mStrokeWidth.toFloat(),
            diameter.toFloat(),
            diameter.toFloat()
        )
        // Centers horizontally in the view's width and vertically at half of bottom - top,
        // measured from 0, not from top.
        mDrawArea.set(
            (width / 2 - diameter / 2).toFloat(),
            ((bottom-top) / 2 - diameter / 2).toFloat(),
            (width / 2 + diameter / 2).toFloat(),
            ((bottom-top) / 2 + diameter / 2).toFloat()
        )
        paint.strokeWidth = mStrokeWidth.toFloat()
        canvas.drawArc(
            mDrawArea,
            startAngle.toFloat(),
            sweepAngle.toFloat(),
            false,
            paint
        )
        return diameter
    }

    /**
     * These wrappers pass the view's context to BitmapUtils where the call needs one.
     */
    protected fun putMask(original_image: Int, mask_image: Int): Bitmap {
        return BitmapUtils.putMask(context, original_image, mask_image)
    }
    protected fun tintImage(bitmap: Bitmap?, color: Int): Bitmap {
        return BitmapUtils.tintImage(bitmap, color)
    }
    protected fun getBitmap(drawableId: Int): Bitmap? {
        return BitmapUtils.getBitmap(context, drawableId)
    }
    protected fun getBitmap(vectorDrawable: VectorDrawable?): Bitmap {
        return BitmapUtils.getBitmap(vectorDrawable)
    }
    protected fun getBitmap(rsc: Int, newWidth: Float, newHeight: Float): Bitmap? {
        return BitmapUtils.getBitmap(context, rsc, newWidth, newHeight)
    }
    protected fun resize(image: Bitmap?, newWidth: Float, newHeight: Float): Bitmap? {
        return BitmapUtils.resize(image, newWidth, newHeight)
    }
    protected fun getBitmap(rsc:Int, baseMeasure:Float, isFrom:String?):Bitmap?{
        return BitmapUtils.getBitmap(context, rsc, baseMeasure, isFrom)
    }
    protected fun getBitmap(rsc: Int, baseMeasure: Int, isFrom: String?): Bitmap? = getBitmap(rsc, baseMeasure.toFloat(), isFrom)
    /**
     * Reads the color through the given context, not the view's own.
     */
    protected fun getResourceColor(context: Context, id: Int): Int {
        return context.resources.getColor(id)
    }
    protected fun insideRectangle(
        xInit: Double,
        yInit: Double,
        xFim: Double,
        yFim: Double,
        event: MotionEvent
    ): Boolean {
        return insideRectangle(xInit, yInit, xFim, yFim, event.x.toDouble(), event.y.toDouble())
    }

    /**
     * Tests a square whose side is width, centered on the point.
     */
    protected fun insideRectByCenter(
        centerX: Double,
        centerY: Double,
        width: Double,
        event: MotionEvent
    ): Boolean {
        return insideRectByCenter(
            centerX,
            centerY,
            width,
            width,
            event.x.toDouble(),
            event.y.toDouble()
        )
    }

    protected fun insideRectByCenter(
        centerX: Double,
        centerY: Double,
        width: Double,
        x: Double,
        y: Double
    ): Boolean {
        return insideRectByCenter(centerX, centerY, width, width, x, y)
    }

    protected fun insideRectByCenter(
        centerX: Double,
        centerY: Double,
        width: Double,
        heigth: Double,
        event: MotionEvent
    ): Boolean {
        return insideRectByCenter(
            centerX,
            centerY,
            width,
            heigth,
            event.x.toDouble(),
            event.y.toDouble()
        )
    }

    protected fun insideRectByCenter(
        centerX: Double,
        centerY: Double,
        width: Double,
        heigth: Double,
        x: Double,
        y: Double
    ): Boolean {
        // Converts center and size into corners, half the size on each side.
        return insideRectangle(
            centerX - width / 2,
            centerY - heigth / 2,
            centerX + width / 2,
            centerY + heigth / 2,
            x,
            y
        )
    }

    protected fun insideCircle(
        centerX: Double,
        centerY: Double,
        radius: Double,
        event: MotionEvent
    ): Boolean {
        return insideCircle(centerX, centerY, radius, event.x.toDouble(), event.y.toDouble())
    }

    protected fun insideCircle(
        centerX: Double,
        centerY: Double,
        radius: Double,
        x: Double,
        y: Double
    ): Boolean {
        // The bounding-square test rejects far points before the squared-distance test, whose
        // boundary is included: center (0,0), radius 5 and point (3,4) give 9 + 16 = 25 <= 25, so
        // it is inside.
        return insideRectByCenter(centerX, centerY, radius * 2, x, y) &&
                (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y) <= radius * radius
    }

    protected fun insideRectangle(
        xInit: Double,
        yInit: Double,
        xFim: Double,
        yFim: Double,
        x: Double,
        y: Double
    ): Boolean {
        // All four bounds are inclusive, and xInit must not exceed xFim, nor yInit exceed yFim, or
        // nothing matches.
        return (x >= xInit && x <= xFim
                &&
                y >= yInit && y <= yFim)
    }

    /**
     * Int versions truncate toward zero: at density 2.75, 10 px gives 3 dp.
     */
    protected fun dpi(px: Int): Int {
        return (px / density).toInt()
    }

    protected fun px(dpi: Int): Int {
        return (dpi * density).toInt()
    }

    protected fun dpi(px: Float): Float {
        return px / density
    }

    protected fun px(dpi: Float): Float {
        return dpi * density
    }

    protected fun limited(input: Double, min: Double, max: Double): Double {
        // Clamps input; the min check comes first, so min wins when input is below it.
        if (input < min) return min
        return if (input > max) max else input
    }

    // Linearly maps value1 from [start1, end1] to [start2, end2]; an empty source range is rejected.
    protected fun map(value1: Double, start1: Double, end1: Double, start2: Double, end2: Double): Double {
        val range = end1 - start1
        // Ranges closer to zero than 1e-12 count as empty.
        if (abs(range) < 1e-12) throw ArithmeticException("/ 0")
        // For example map(5, 0, 10, 100, 200) = 100 / 10 * 5 + 100 = 150.
        return (end2 - start2) / range * (value1 - start1) + start2
    }

    protected fun map(value: Float, fromMin: Float, fromMax: Float, toMin: Float, toMax: Float): Float {
        // The same mapping in Float, without the empty-range check.
        return (value - fromMin) * (toMax - toMin) / (fromMax - fromMin) + toMin
    }
}
