/*
 * Draws a text label inside a RelativeLayout that the user can drag, pinch-scale and rotate, and
 * select or delete by touch. Each onDraw sizes the text from the scale factor and builds a
 * boundary rect from the focus point. It rotates the canvas about that rect's centre and draws the
 * text, plus the frame and close icon while the label is selected, then calls init to store the
 * rotated corners in poly and apoint1. onTouchEvent passes every event to four gesture detectors
 * whose listeners change the focus, rotation and scale fields, and tests ACTION_DOWN against poly
 * and closeRect. Selection is shared across labels through StaticItems.textid, and the style
 * setters only store values that reach the paint when initPaint runs.
 */
package com.torvenex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.gesture.handler.MoveGestureDetector;
import com.fenvenix.gesture.handler.RotateGestureDetector;
import com.veldatra.Polygon;
import com.themoment.collage.R;
import com.util.StaticItems;

public class TextV extends TextView {

    /**
     * w and h are the text bounds measured in the last draw; textSize is the base size in pixels
     * set by initPaint.
     */
    int h, w, textSize;
    /**
     * draw shows the frame and close icon and marks the selected label; it is cleared when another
     * label is touched or a touch lands outside this one.
     */
    public boolean draw = true;
    int color = Color.BLACK;
    /**
     * onTouchEvent returns this value, so it decides whether the rest of a gesture reaches this
     * view.
     */
    boolean touch = false;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private GestureDetector mSingleTapDetector;

    /**
     * Gesture state read by onDraw; mFocusX is the left edge of the boundary rect and mFocusY lies
     * 1.2 text heights below its top.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 100.f;
    private float mFocusY = 100.f;

    private String drawText = "";

    private Paint strokePaint;

    private Rect rectAndroid;
    private Polygon poly;

    /**
     * point1..point4 are the unrotated corners top-left, top-right, bottom-right, bottom-left;
     * apoint1..apoint4 are the same corners after rotation.
     */
    private int[] xpoints;
    private int[] ypoints;
    private float[] point1 = new float[2];
    private float[] point2 = new float[2];
    private float[] point3 = new float[2];
    private float[] point4 = new float[2];

    private float[] apoint1 = new float[2];
    private float[] apoint2 = new float[2];
    private float[] apoint3 = new float[2];
    private float[] apoint4 = new float[2];
    /**
     * The four corners as x,y pairs in that order, passed to Polygon.
     */
    private float[] vertices = new float[8];

    private Context con;

    private Paint rectPaint;

    private Typeface type = Typeface.MONOSPACE;
    private Paint bitmapPaint;

    private Bitmap closebit;
    private int bitWidth;
    private int bitHeight;
    /**
     * close is where the icon is drawn on the rotated canvas; closeRect is its hit area in view
     * coordinates.
     */
    private Rect close;
    private RelativeLayout parentLay;

    private Rect closeRect;
    private View v;

    private int shadowColor = Color.TRANSPARENT;
    private int strokeWidth = 1;
    private Paint.Style mStyle = Paint.Style.FILL;
    private int radious = 3;
    private int x = 5;
    private int y = 5;
    private boolean both = false;

    public TextV(Context context) {
        super(context);
    }

    /**
     * Decodes the close icon once and keeps its size for placing it at the frame corner; each
     * detector's listener only changes fields that onDraw reads.
     */
    public TextV(Context con, RelativeLayout parentLay, String text) {
        super(con);
        this.con = con;
        setFocusable(true);

        closebit = BitmapFactory.decodeResource(this.con.getResources(),
                R.drawable.close);
        bitWidth = closebit.getWidth();
        bitHeight = closebit.getHeight();
        this.parentLay = parentLay;
        drawText = text;
        v = this;
        initPaint();
        rectAndroid = new Rect();
        close = new Rect();
        closeRect = new Rect();
        mScaleDetector = new ScaleGestureDetector(this.con, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.con,
                new RotateListener());
        mMoveDetector = new MoveGestureDetector(this.con, new MoveListener());
        mSingleTapDetector = new GestureDetector(this.con,
                new SingleTapGestureListener());

    }

    /**
     * Rebuilds all three paints from the current style fields and resets textSize to 16sp in
     * pixels, so the setters below take effect only after this runs again; at a scaled density of
     * 2, textSize is 32.
     */
    public void initPaint() {
        strokePaint = new Paint();

        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(mStyle);
        strokePaint.setColor(color);
        strokePaint.setTypeface(type);
        strokePaint.setShadowLayer(radious, x, y, shadowColor);

        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, con.getResources().getDisplayMetrics());

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setTextAlign(Paint.Align.CENTER);
        rectPaint.setStrokeWidth(strokeWidth);
        rectPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Deleting removes this view and decrements the shared text view count. When this view was
     * the selected one, the selection passes to the top-most label left, so Font, Style and Save
     * act on it. Cancel leaves everything unchanged.
     */
    void delete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(con);
        alert.setTitle("Delete Text..");
        alert.setPositiveButton("Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        parentLay.removeView(v);
                        parentLay.invalidate();
                        StaticItems.noOfTextView--;
                        // If no TextV remains in the parent, the loop finds nothing and textid
                        // keeps the removed view's id.
                        for (int i = parentLay.getChildCount() - 1;
                                StaticItems.textid == v.getId() && i >= 0; i--)
                            if (parentLay.getChildAt(i) instanceof TextV)
                                StaticItems.textid = parentLay.getChildAt(i).getId();
                        dialog.dismiss();
                    }
                });
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.cancel();
                    }
                });
        alert.create().show();
    }

    @Override
    public void setTextColor(int COL) {
        color = COL;
    }

    public void setBoth(boolean bo) {
        both = bo;
    }

    public void setShadowcolor(int color, int radious, int x, int y) {
        shadowColor = color;
        this.radious = radious;
        this.x = x;
        this.y = y;
    }

    public void setstrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setstyleStroke(Paint.Style style) {
        mStyle = style;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.type = typeface;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // Text size is textSize plus 7 pixels per unit of scale, so with textSize 32 it runs from
        // 35.5 at the 0.5 minimum through 39 at 1 to 88 at the 8 maximum.
        canvas.save();
        // scale text with pinch
        strokePaint.setTextSize(textSize + mScaleFactor * 7);
        // Rectangle for text drawing
        Rect bounds = new Rect();
        strokePaint.getTextBounds(drawText, 0, drawText.length(), bounds);
        w = bounds.right - bounds.left;
        h = bounds.bottom - bounds.top;

        // The frame is 1.2 text widths wide and 2.2 heights tall, starting 1.2 heights above
        // mFocusY; for w 100, h 40 and focus (100,100) it spans left 100, top 52, right 220,
        // bottom 140, centre (160,96).
        int left = (int) mFocusX;
        int top = (int) (mFocusY - h * 1.2);
        rectAndroid.set(left, top, (int) (left + w * 1.2),
                (int) (top + h * 2.2));

        // Rotating about the frame centre turns the text, frame and icon together; restore undoes
        // it before init applies the same angle to the corners by matrix.
        canvas.rotate(mRotationDegrees, rectAndroid.exactCenterX(),
                rectAndroid.exactCenterY());

        // CENTER alignment centres the text horizontally, and its baseline lies on the frame's
        // centre line.
        canvas.drawText(drawText, rectAndroid.exactCenterX(),
                rectAndroid.exactCenterY(), strokePaint);
        // With both set, a white filled copy is drawn over the first pass, then style and colour
        // are put back so the next draw starts from mStyle and color.
        if (both) {
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setColor(Color.WHITE);
            canvas.drawText(drawText, rectAndroid.exactCenterX(),
                    rectAndroid.exactCenterY(), strokePaint);
            strokePaint.setStyle(mStyle);
            strokePaint.setColor(color);
        }
        if (draw) {
            canvas.drawRect(rectAndroid, rectPaint);

            // close icon at the top-left corner of the boundary rect;
            // closeRect is its touch area at the rotated corner

            close.set(rectAndroid.left - bitWidth / 2, rectAndroid.top
                    - bitHeight / 2, rectAndroid.left + bitWidth / 2,
                    rectAndroid.top + bitHeight / 2);
            // apoint1 is the rotated top-left corner from the init call that ended the previous
            // draw.
            closeRect.set((int) (apoint1[0] - bitWidth / 2),
                    (int) (apoint1[1] - bitHeight / 2),
                    (int) (apoint1[0] + bitWidth / 2),
                    (int) (apoint1[1] + bitHeight / 2));
            canvas.drawBitmap(closebit, null, close, bitmapPaint);
        }
        canvas.restore();
        // init runs after restore on the unrotated rect, so poly and apoint1 are ready for the
        // next touch and the next draw.
        init(rectAndroid);
        super.onDraw(canvas);
    }

    // initialising the corners of the rectangle around the text, rotated with it

    private void init(Rect r) {
        // Both the vertex array and the point arrays take the corners in the order top-left,
        // top-right, bottom-right, bottom-left, and findPolygon overwrites them with rotated
        // values.
        xpoints = new int[4];
        ypoints = new int[4];
        xpoints[0] = r.left;
        xpoints[1] = r.right;
        xpoints[2] = r.right;
        xpoints[3] = r.left;

        ypoints[0] = r.top;
        ypoints[1] = r.top;
        ypoints[2] = r.bottom;
        ypoints[3] = r.bottom;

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

        // Same angle and centre as onDraw, so the hit polygon matches what is drawn; at 90 degrees
        // the corner (100,52) of a rect centred at (160,96) maps to (204,36).
        Matrix m = new Matrix();
        m.postRotate(mRotationDegrees, r.centerX(), r.centerY());
        findPolygon(m);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches all four detectors before the switch; their listeners only change
        // fields, and the invalidate below redraws with the new values.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);
        mSingleTapDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_UP:
            break;

        case MotionEvent.ACTION_DOWN:

            // A hit on the rotated frame selects this label: the previously selected label, found
            // by id in the parent, loses its frame, and textid becomes this view's id.
            if (poly.contains((int) ev.getX(), (int) ev.getY())) {
                touch = true;
                if (StaticItems.textid != 0
                        && StaticItems.textid != v.getId()) {
                    TextV temp = (TextV) parentLay.findViewById(StaticItems.textid);
                    if (temp != null) {
                        temp.draw = false;
                        temp.invalidate();
                    }
                }
                draw = true;
                StaticItems.textid = v.getId();
            } else if (draw && closeRect.contains((int) ev.getX(), (int) ev.getY())) {
                delete();
                touch = false;
                draw = false;
            } else {
                touch = false;
                draw = false; // drawing cutter and boundary rect is done by
                // this boolean
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            break;
        }
        invalidate();
        // Returning false on ACTION_DOWN means the view receives no further events of that
        // gesture, so only a touch inside the frame can drag, rotate or scale it.
        return touch;
    }

    private void findPolygon(Matrix m) {

        // Each corner is mapped to its rotated position and truncated to int for Polygon; apoint1
        // keeps the float top-left corner that onDraw uses for closeRect.
        m.mapPoints(apoint1, point1);
        m.mapPoints(apoint2, point2);
        m.mapPoints(apoint3, point3);
        m.mapPoints(apoint4, point4);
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

    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The frame's left edge and the text move by the drag delta.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    private class RotateListener extends
            RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so a positive delta from the detector gives a negative
            // canvas angle in onDraw.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Factors multiply, so pinches of 2 and then 3 give 6, and a further 2 clamps to 8.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 8.0f));
            return true;
        }
    }

    class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Moves this label to the top of the parent's children, which also makes it the first
            // TextV that delete's search meets.
            bringToFront();
            parentLay.invalidate();
            return true;
        }
    }
}
