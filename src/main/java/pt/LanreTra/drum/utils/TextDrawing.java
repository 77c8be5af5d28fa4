/*
 * Draws a test grid that shows where Android places text for each horizontal and vertical
 * alignment, with a crosshair marking each anchor point. The activity only installs a
 * TextDrawingView. Its onDraw sizes the font and the crosshairs from the shorter view side, then
 * walks one column per Paint.Align value and one row per TextVertAlign value, calling
 * drawHvAlignedText and then drawCrosshairs at each anchor. crosshairSize is field state written
 * in onDraw and read by drawCrosshairs, so it must be set before any crosshair is drawn.
 */
package pt.LanreTra.drum.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

public class TextDrawing extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new TextDrawingView(this));
	}

	/**
	 * Vertical anchor choices, which drawHvAlignedText converts into the baseline y that
	 * Canvas.drawText expects.
	 */
	public enum TextVertAlign { Top, Middle, Baseline, Bottom}

	private static class TextDrawingView extends View
	{
		private static final String sampleText = "Glyph";
		private Paint bkgPaint  = new Paint();
		private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint crosshairPaint = new Paint();
		private int textColor  = 0xff000000; // black
		private int bkgColor   = 0xffdddddd; // light grey
		private int lineColor = 0xff0000ff; // blue
		private float lineStrokeSize = 3;
		private float fontScaleFactor = 0.08f;
		private float crosshairScaleFactor = 0.05f;


		public final int numTextColumns = Align.values().length;
		public int numTextRows = TextVertAlign.values().length;
		private float crosshairSize = 10;

		public TextDrawingView(Context context) {
			super(context);
			bkgPaint.setColor(bkgColor);
			textPaint.setColor(textColor);
			crosshairPaint.setColor(lineColor);
			crosshairPaint.setStrokeWidth(lineStrokeSize);
		}

		@Override protected void onDraw(Canvas canvas) {
			canvas.drawPaint(bkgPaint); // fill window with bkg color

			float viewWidth = getWidth();
			float viewHeight = getHeight();
            // Both sizes scale from the shorter side so the grid fits in either orientation; a
            // 400x800 view gives 20 px crosshair arms and a 32 px font.
            crosshairSize = (viewWidth<viewHeight) ?
                    crosshairScaleFactor * viewWidth :
                    crosshairScaleFactor * viewHeight;
            float fontSize = (viewWidth<viewHeight) ?
					fontScaleFactor* viewWidth :
					fontScaleFactor * viewHeight;
			textPaint.setTextSize(fontSize);
			float leftGutter     = crosshairSize * 2;
			float rightGutter    = crosshairSize * 2;
			float topGutter      = 0;
			// The width between the gutters is split into numTextColumns-1 gaps, so the first
			// anchor sits on the left gutter and the last on the right one; with width 400 and
			// crosshair 20, (400-40-40)/2 = 160 and the anchors fall at x = 40, 200, 360.
			float textBoxWidth  = (viewWidth - leftGutter - rightGutter)/(numTextColumns-1);
			// numTextRows+1 slices leave one empty slice below the last row; a height of 800 gives
			// 160, with anchors at y = 160, 320, 480, 640.
			float textBoxHeight = viewHeight/(numTextRows+1);

			// one column per horizontal alignment, one row per vertical alignment
			float currX = leftGutter;
			float currY = topGutter + textBoxHeight;
			for (Align horizAlign : Align.values()) {
				for (TextVertAlign vertAlign : TextVertAlign.values()) {
					drawHvAlignedText(canvas, currX, currY, sampleText, textPaint, horizAlign, vertAlign);
                    drawCrosshairs(canvas, currX, currY);
					currY += textBoxHeight;
				}
				// Rewinds y to the first row before the loop moves to the next column.
				currY -= textBoxHeight*numTextRows;
				currX += textBoxWidth;
			}
		}

		private static void drawHvAlignedText(Canvas canvas, float currX, float currY, String text, Paint textPaint, Align horizAlign, TextVertAlign  vertAlign)
		{
			textPaint.setTextAlign(horizAlign);
			Rect rect = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), rect);
			switch (vertAlign)
			{
				case Top:
					// Text bounds are measured from a baseline at y=0, so top is negative above
					// it; subtracting it moves the baseline down until the glyph top touches
					// currY.
					currY -= rect.top;
					break;
				case Middle:
					// Centres the bounds on currY; with top -24 and height 32, currY grows by 8,
					// and the box midpoint (baseline - 24 + 16) lands back on the anchor.
					currY -= rect.top + rect.height()/2;
					break;
				case Baseline:
					// x,y is already baseline coord
					break;
				case Bottom :
					// Moves the baseline so that rect.bottom (top + height) lands on currY.
					currY -= rect.top + rect.height();
					break;
			}
			canvas.drawText(text, currX, currY, textPaint);
		}

		private void drawCrosshairs(Canvas canvas, float centerX, float centerY) {
			canvas.drawLine(centerX, centerY-crosshairSize, centerX, centerY+crosshairSize, crosshairPaint);
			canvas.drawLine(centerX-crosshairSize, centerY, centerX+crosshairSize, centerY, crosshairPaint);
		}
	}
}
