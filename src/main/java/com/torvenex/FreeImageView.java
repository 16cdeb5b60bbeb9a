/*
 * Places a bitmap inside a RelativeLayout that can be dragged, pinch-scaled and rotated. Gesture
 * listeners update the shared focus point, scale factor and rotation. onDraw centres a rectangle
 * on the focus, rotates the canvas and draws the rounded-corner copy. It then rebuilds a rotated
 * Polygon of the rectangle's corners, so the hit test in onTouchEvent depends on a draw having
 * happened. Selection is marked by view id 100, which moves from the previously selected view to
 * the newly touched one.
 */
package com.torvenex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvenix.gesture.handler.MoveGestureDetector;
import com.fenvenix.gesture.handler.RotateGestureDetector;
import com.veldatra.Polygon;
import com.util.AppUtils;
import com.util.StaticItems;

public class FreeImageView extends ImageView {

	private RelativeLayout parentLay;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	private GestureDetector mSingleTapDetector;
	public Bitmap bmp;
	private int mImageWidth;
	private int mImageHeight;
	int sizeWidth;
	int sizeHeight;
	public Rect rect;
	/**
	 * The starting scale of 1.5 applies to half the bitmap size. A 200 px wide bitmap gives
	 * mImageWidth 100, so it is drawn 150 px wide.
	 */
	public float mScaleFactor = 1.5f;
	public float mRotationDegrees = 0.f;
	public float mFocusX = 0.f;
	public float mFocusY = 0.f;
	private Paint bitmapPaint;
	private Context con;
	private ImageView v;
	boolean touch = false;
	private Bitmap local;
	private Bitmap filter;

	public FreeImageView(Context context) {
		super(context);
	}

	public FreeImageView(Context con, Bitmap b, RelativeLayout parent,
			float focusx, float focusy) {
		super(con);
		this.con = con;
		v = this;
		parentLay = parent;
		bmp = b;
		setBitmap(bmp);

		this.mFocusX = focusx;
		this.mFocusY = focusy;
		// This rectangle is overwritten in onDraw before it is used.
		rect = new Rect((int) focusx, (int) focusy, bmp.getWidth(),
				bmp.getHeight());
		mImageWidth = bmp.getWidth() / 2;
		mImageHeight = bmp.getHeight() / 2;
		setSize();
		// Setup Scale Listener
		mScaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getContext(),
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(getContext(), new MoveListener());
		mSingleTapDetector = new GestureDetector(getContext(),
				new SingleTapGestureListener());

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(false);
		bitmapPaint.setFilterBitmap(true);
	}

	public Bitmap getBitmap() {
		return bmp;
	}

	public void setBitmap(Bitmap bitmap) {
		local = bitmap;
		filter = local;

		// local holds the AppUtils.getRoundedCornerBitmap result that onDraw draws. filter keeps
		// the unmodified input that getFilterBitmap returns.
		local = AppUtils.getRoundedCornerBitmap(filter, Color.WHITE, 1, 8, con);
	}

	public Bitmap getFilterBitmap() {
		return filter;
	}

	public float getcRotation() {
		return mRotationDegrees;
	}

	public void setcRotation(float cRotation) {
		this.mRotationDegrees = cRotation;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		this.mScaleFactor = scaleFactor;
		setSize();
	}

	public void setSize() {
		sizeWidth = Math.round(mImageWidth * (getScaleFactor()));
		sizeHeight = Math.round(mImageHeight * (getScaleFactor()));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();
		// The rectangle is centred on the focus and shifted by 50 px. For example, focus (300,400)
		// and size 150x120 give left 300-75+50=275 and top 400-60+50=390.
		int left = (int) (mFocusX - sizeWidth / 2) + 50;
		int top = (int) (mFocusY - sizeHeight / 2) + 50;

		rect.set(left, top, left + sizeWidth, top + sizeHeight);

		// The rotation is about the rectangle's own centre, and restore keeps it from affecting
		// super.onDraw.
		canvas.rotate(getcRotation(), rect.exactCenterX(), rect.exactCenterY());
		canvas.drawBitmap(local, null, rect, bitmapPaint);
		canvas.restore();
		// The polygon is rebuilt after each draw so that hit testing matches where the image now
		// appears.
		init(rect);

		super.onDraw(canvas);
	}

	private int[] xpoints;
	private int[] ypoints;

	private float vertices[] = new float[8];
	Polygon poly;

	private float point1[] = new float[2];
	private float point2[] = new float[2];
	private float point3[] = new float[2];
	private float point4[] = new float[2];

	private float apoint1[] = new float[2];
	private float apoint2[] = new float[2];
	private float apoint3[] = new float[2];
	private float apoint4[] = new float[2];

	/**
	 * The corners are taken clockwise from top-left, then passed to findPolygon to be turned by
	 * the current rotation.
	 */
	private void init(Rect rect) {
		xpoints = new int[4];
		ypoints = new int[4];

		xpoints[0] = rect.left;
		xpoints[1] = rect.right;
		xpoints[2] = rect.right;
		xpoints[3] = rect.left;

		ypoints[0] = rect.top;
		ypoints[1] = rect.top;
		ypoints[2] = rect.bottom;
		ypoints[3] = rect.bottom;
		vertices[0] = xpoints[0];
		vertices[1] = ypoints[0];
		vertices[2] = xpoints[1];
		vertices[3] = ypoints[1];
		vertices[4] = xpoints[2];
		vertices[5] = ypoints[2];
		vertices[6] = xpoints[3];
		vertices[7] = ypoints[3];
		poly = new Polygon(vertices);

		point1[0] = xpoints[0];
		point1[1] = ypoints[0];
		point2[0] = xpoints[1];
		point2[1] = ypoints[1];
		point3[0] = xpoints[2];
		point3[1] = ypoints[2];
		point4[0] = xpoints[3];
		point4[1] = ypoints[3];

		poly = new Polygon(vertices);

		Matrix matrix = new Matrix();
		matrix.postRotate(mRotationDegrees, rect.centerX(),
				rect.centerY());

		findPolygon(matrix);
	}

	private void findPolygon(Matrix matrix) {
		// transform our points by the rotation matrix
		matrix.mapPoints(apoint1, point1);
		matrix.mapPoints(apoint2, point2);
		matrix.mapPoints(apoint3, point3);
		matrix.mapPoints(apoint4, point4);
		// The mapped corner coordinates are truncated to ints before the polygon is rebuilt.
		xpoints[0] = (int) apoint1[0];
		xpoints[1] = (int) apoint2[0];
		xpoints[2] = (int) apoint3[0];
		xpoints[3] = (int) apoint4[0];

		ypoints[0] = (int) apoint1[1];
		ypoints[1] = (int) apoint2[1];
		ypoints[2] = (int) apoint3[1];
		ypoints[3] = (int) apoint4[1];

		// recalculate our polygon
		vertices[0] = xpoints[0];
		vertices[1] = ypoints[0];
		vertices[2] = xpoints[1];
		vertices[3] = ypoints[1];
		vertices[4] = xpoints[2];
		vertices[5] = ypoints[2];
		vertices[6] = xpoints[3];
		vertices[7] = ypoints[3];
		poly = new Polygon(vertices);
	}

	@SuppressLint("NewApi")
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.8f, Math.min(mScaleFactor, 3.0f));
			sizeWidth = Math.round(mImageWidth * mScaleFactor);
			sizeHeight = Math.round(mImageHeight * mScaleFactor);
			return true;
		}
	}

	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// The delta is subtracted, so the drawn angle follows the direction of the finger
			// twist on screen.
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// Adding the focus delta to the centre moves the image by the same distance the
			// fingers moved.
			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the gesture detectors inspect all events.

		mMoveDetector.onTouchEvent(ev);
		mRotateDetector.onTouchEvent(ev);
		mScaleDetector.onTouchEvent(ev);
		mSingleTapDetector.onTouchEvent(ev);

		int id = 100;
		switch (ev.getActionMasked()) {

		case MotionEvent.ACTION_POINTER_DOWN:
			if (touch) {
				invalidate();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			touch = false;
			// The hit test uses the rotated polygon, so a touch inside the turned corners selects
			// the image and a touch outside them does not.
			if (poly.contains((int) ev.getX(), (int) ev.getY())) {
				touch = true;
				// A copy of the plain bmp is stored globally, not the rounded version that is
				// drawn.
				StaticItems.globalBitmap = Bitmap.createBitmap(bmp);
				// the selected view carries id 100; clear it from the previous one
				FreeImageView ef = (FreeImageView) parentLay.findViewById(100);
				if (ef != null) {
					ef.setId(0);
					ef.invalidate();
				}

				setId(id);
			}

			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (touch) {
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
			if (touch) {
				invalidate();
			}
			break;
		}

		// A down that misses the polygon returns false, so this view does not receive the rest of
		// that gesture.
		return touch;
	}

	class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // bringToFront changes the order of the children in the parent, and invalidating the
            // parent redraws them in the new stacking order.
            bringToFront();
            parentLay.invalidate();
            return true;
        }
    }
}
