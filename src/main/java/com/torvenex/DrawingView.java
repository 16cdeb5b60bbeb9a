/*
 * Shows a freehand drawing layer that paints touch strokes into a square off-screen bitmap and
 * displays that bitmap as the view's image. A touch is handled only while StaticItems.isPaint is
 * true: a down starts the path, each move extends it with a smoothed curve and redraws it, and an
 * up finishes and resets it. normalPaint and eraser each replace mPaint, so the stroke style is
 * whichever of them ran last. Both set the stroke width from paintSize in dp.
 */
package com.torvenex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.util.StaticItems;

public class DrawingView extends ImageView {

	private Paint mPaint;

	private Path mPath;

	private Bitmap bitmap;

	private Canvas drawingCanvas;

	private float mX, mY;

	// minimum distance in pixels before a move extends the path
	private static final float TOUCH_TOLERANCE = 4;

	public int paintSize = 10;
	Context mContext;
	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DrawingView(Context context) {
		super(context);
		this.mContext=context;
		mPaint = new Paint();
		// The bitmap is square, with both sides set to StaticItems.defDisplayW.
		bitmap = Bitmap.createBitmap(StaticItems.defDisplayW, StaticItems.defDisplayW, Bitmap.Config.ARGB_8888);
		drawingCanvas = new Canvas(bitmap);
		drawingCanvas.drawColor(Color.TRANSPARENT);
		setImageBitmap(bitmap);
		mPath = new Path();
		normalPaint();
	}

	public void normalPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(StaticItems.color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// applyDimension turns paintSize from dp into pixels, and the cast truncates the result;
		// for example, 10 dp at density 2.0 gives a 20 px stroke.
		int strokeWidth = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paintSize, mContext.getResources()
						.getDisplayMetrics()));
		mPaint.setStrokeWidth(strokeWidth);
	}

	public void eraser() {

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		
		int eraserSize = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, paintSize, mContext.getResources()
						.getDisplayMetrics()));
		mPaint.setStrokeWidth(eraserSize);
		// CLEAR mode wipes the bitmap pixels under the stroke to transparent. The blur radius of
		// half the width softens the edge; a 20 px eraser gets a radius of 10.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaint.setColor(Color.TRANSPARENT);
		mPaint.setMaskFilter(new BlurMaskFilter(eraserSize/2,BlurMaskFilter.Blur.NORMAL));
	}

	private void touch_start(float x, float y) {
		// The start point is recorded only when x or y is at least 4 px. A down at (2,3) keeps the
		// previous mX/mY and path start.
		if (x >= TOUCH_TOLERANCE || y >= TOUCH_TOLERANCE) {
			mX = x;
			mY = y;
			mPath.moveTo(x, y);
		}
	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			
			
			// The curve ends at the midpoint between the last point and the new one, with the last
			// point as control. For example, last (10,10) and new (20,30) curve to (15,20).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;

			
		}
		// The whole path is redrawn onto the bitmap on every move, even when the move is below the
		// tolerance.
		drawingCanvas.drawPath(mPath, mPaint);
		setImageBitmap(bitmap);
	}

	private void touch_up() {
		mPath.lineTo(mX, mY);
		drawingCanvas.drawPath(mPath, mPaint);
		// The path is reset after it is drawn so that the next stroke does not repaint this one.
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(StaticItems.isPaint){
				touch_start(x, y);
			}
			
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if(StaticItems.isPaint){
				touch_move(x, y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if(StaticItems.isPaint){
				touch_up();
			}
			invalidate();
			break;
		}
		// When isPaint is false the down is not consumed, so the view does not receive the later
		// moves and the up.
		return StaticItems.isPaint;
	}

}
