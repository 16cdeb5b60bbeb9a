/*
 * Draws a decoded drawable as a sticker inside a parent RelativeLayout that the user can drag,
 * pinch-scale and twist, and removes it after a confirmation dialog on double tap. Every touch
 * event goes to four gesture detectors whose listeners only update the shared focus, scale, size
 * and rotation fields. onDraw turns those fields into a destination rectangle, draws the bitmap
 * rotated about its center, and then rebuilds a rotated four-corner Polygon. onTouchEvent tests
 * presses against that Polygon, so hit testing follows the frame drawn last.
 */
package com.torvenex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class StickerView extends ImageView {


    /**
     * Holds this view so the dialog listener can remove it from parentLay.
     */
    ImageView v;
    public Bitmap bmp;
    Context con;
    RelativeLayout parentLay;
    /**
     * Drawable resource id the bitmap was decoded from, kept apart from the View id returned by
     * getId().
     */
    public int id;
    /**
     * Natural bitmap size in pixels, the base that the scale factor multiplies.
     */
    private int mImageWidth;
    private int mImageHeight;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private GestureDetector mSingleTapDetector;
    private Paint bitmapPaint;


    int[] xpoints, ypoints;
    /**
     * Sticker center before the fixed 50 px shift in onDraw, moved by MoveListener.
     */
    public float mFocusX = 0f;
    public float mFocusY = 0f;
    /**
     * Rebuilt on every onDraw, so the value set in the constructor is only used until the first
     * draw.
     */
    public Rect rect;
    /**
     * Unrotated corners in order top-left, top-right, bottom-right, bottom-left; the apoint arrays
     * receive the same corners after rotation.
     */
    float[] point1 = new float[2];
    float[] point2 = new float[2];
    float[] point3 = new float[2];
    float[] point4 = new float[2];

    float[] apoint1 = new float[2];
    float[] apoint2 = new float[2];
    float[] apoint3 = new float[2];
    float[] apoint4 = new float[2];
    Polygon poly;

    /**
     * Corners packed as x,y pairs in the same clockwise order, as passed to Polygon.
     */
    float vertices[] = new float[8];
    /**
     * True only when the last ACTION_DOWN fell inside poly; it is also the value onTouchEvent
     * returns.
     */
    boolean touch = false;

    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0;

    /**
     * Drawn size in pixels, kept equal to the natural size times mScaleFactor by setSize and
     * ScaleListener.
     */
    int sizeWidth, sizeHeight;

    public StickerView(Context context) {
        super(context);
    }

    /**
     * The pivot becomes the initial focus. For example, a pivot of (100,100) with a 200x100 bitmap
     * first draws centered at (150,150) because of the 50 px shift.
     */
    public StickerView(Context con, int id, RelativeLayout parent, int pivotx, int pivoty) {
        super(con);

        this.con = con;
        v = this;
        parentLay = parent;
        this.id = id;
        bmp = BitmapFactory.decodeResource(this.con.getResources(), id);

        mFocusX = pivotx;
        mFocusY = pivoty;
        rect = new Rect(pivotx, pivoty, pivotx + bmp.getWidth(), pivoty + bmp.getHeight());
        mImageWidth = bmp.getWidth();
        mImageHeight = bmp.getHeight();
        setSize();

        mScaleDetector = new ScaleGestureDetector(this.con, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.con, new RotateListener());
        mMoveDetector = new MoveGestureDetector(this.con, new MoveListener());
        // One GestureDetector serves both taps: a single tap brings the sticker to front, and a
        // double tap asks to delete it.
        mSingleTapDetector = new GestureDetector(this.con, new DoubleTapGestureListener());

        // Bitmap filtering smooths the bitmap when it is scaled into rect.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(false);
        bitmapPaint.setFilterBitmap(true);
    }

    public Bitmap getBitmap() {
        return bmp;
    }


    public float getcRotation() {
        return mRotationDegrees;
    }

    /**
     * Only stores the angle; it shows on the next onDraw.
     */
    public void setcRotation(float mRotationDegrees) {
        this.mRotationDegrees = mRotationDegrees;
    }


    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * Does not touch sizeWidth or sizeHeight, so call setSize afterwards or the drawn size stays
     * the same.
     */
    public void setScaleFactor(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }

    /**
     * Example: a 200x100 bitmap at scale 1.5 gives 300x150.
     */
    public void setSize() {
        sizeWidth = Math.round(mImageWidth * mScaleFactor);
        sizeHeight = Math.round(mImageHeight * mScaleFactor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Centers rect on the focus and shifts it 50 px right and down. With focus (100,100) and
        // size 300x150, the integer halves 150 and 75 give rect (0,75,300,225).
        rect.set
                (
                        (int) ((mFocusX - sizeWidth / 2)) + 50, (int) ((mFocusY - sizeHeight / 2)) + 50,
                        ((int) ((mFocusX - sizeWidth / 2)) + 50) + sizeWidth,
                        ((int) ((mFocusY - sizeHeight / 2)) + 50) + sizeHeight
                );


        // Rotating about rect's own center turns the bitmap in place, and save/restore keeps the
        // rotation away from super.onDraw.
        canvas.rotate(getcRotation(), rect.exactCenterX(), rect.exactCenterY());
        canvas.drawBitmap(this.getBitmap(), null, rect, bitmapPaint);
        canvas.restore();
        // Runs after restore with the same rect and angle, so the hit polygon matches what was
        // just drawn.
        init(rect);
        super.onDraw(canvas);

    }

    /**
     * Rebuilds the corners clockwise from top-left (left-top, right-top, right-bottom,
     * left-bottom) and hands them to findPolygon, which rotates them to match the drawn bitmap.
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
        // This poly is axis-aligned; findPolygon replaces it with the rotated one.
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

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(mRotationDegrees, rect.centerX(), rect.centerY());
        findPolygon(rotateMatrix);
    }

    /**
     * Maps the four corners through the rotation, truncates them to ints and rebuilds poly. For
     * example, rect (0,0,100,100) turned 90 degrees about (50,50) moves the top-left corner to
     * (100,0).
     */
    private void findPolygon(Matrix matrix) {

        matrix.mapPoints(apoint1, point1);
        matrix.mapPoints(apoint2, point2);
        matrix.mapPoints(apoint3, point3);
        matrix.mapPoints(apoint4, point4);

        xpoints[0] = (int) apoint1[0];
        xpoints[1] = (int) apoint2[0];
        xpoints[2] = (int) apoint3[0];
        xpoints[3] = (int) apoint4[0];

        ypoints[0] = (int) apoint1[1];
        ypoints[1] = (int) apoint2[1];
        ypoints[2] = (int) apoint3[1];
        ypoints[3] = (int) apoint4[1];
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All detectors see every event before the switch, so their listeners update the fields
        // regardless of touch.
        mMoveDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        mSingleTapDetector.onTouchEvent(event);
        final int action = event.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                touch = false;
                // When this returns false on ACTION_DOWN, Android sends the rest of the gesture
                // elsewhere, so only a press inside the rotated outline lets moves reach the
                // detectors.
                if (poly.contains((int) event.getX(), (int) event.getY())) {
                    touch = true;

                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Redraws so field changes made by the listeners appear while the sticker is held.
                if (touch) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touch) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touch) {
                    invalidate();
                }
                break;
        }
        return touch;
    }

    /**
     * Shows a confirmation dialog. Delete detaches the view from parentLay; Cancel leaves it in
     * place.
     */
    void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.con);
        builder.setTitle("Delete Sticker..");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                parentLay.removeView(v);
                parentLay.invalidate();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the scale to 0.5 through 2.5: 2.0 times a pinch of 1.5 gives 3.0, which is
            // held at 2.5. The drawn size is then recomputed the same way setSize does.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 2.5f));
            sizeWidth = Math.round(mImageWidth * mScaleFactor);
            sizeHeight = Math.round(mImageHeight * mScaleFactor);
            return true;
        }
    }


    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates without wrapping, so the angle can grow past 360; canvas.rotate and
            // postRotate accept any value.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Shifts the focus by the gesture's focus movement, so the sticker follows the fingers
            // by the same offset.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            delete();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Raises the sticker in its parent's child order, and the parent is invalidated so the
            // new stacking is drawn.
            bringToFront();
            parentLay.invalidate();
            return true;
        }
    }


}
