/*
 * Draws a text string as a label inside a parent RelativeLayout that can be moved, scaled and
 * rotated, with an outline frame and a close icon while it is selected. Gesture listeners only
 * change the focus, scale and rotation fields. onDraw sizes the paint from the scale, builds a
 * frame rectangle from the measured text, draws rotated about the frame's center, and then
 * rebuilds a rotated Polygon. onTouchEvent uses that Polygon and closeRect to choose between
 * selecting this label, hiding its frame and asking to delete it. It records the selected label's
 * view id in StaticItems.textid so the frame of the previously selected label can be hidden.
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

/**
 * A text field with our state (position, scale, etc) stored.
 */
public class TextSticker extends TextView {
    /**
     * The string onDraw paints with strokePaint.
     */
    public String drawText = "";
    /**
     * Controls whether the frame and close icon are drawn and whether a press on closeRect counts.
     * It is set when a press lands inside the label and cleared when one lands outside.
     */
    public boolean draw = true;
    boolean touch = false;

    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0;

    /**
     * mFocusX is the frame's left edge; the frame's top sits 1.2 text heights above mFocusY.
     */
    private float mFocusX = 100f;
    private float mFocusY = 100f;
    /**
     * Color for strokePaint, stored apart from TextView's own text color.
     */
    int color;

    /**
     * Base text size in pixels for 16sp, computed in the constructor.
     */
    private int textSize;

    /**
     * Chooses the asset loaded as "font/<name>.ttf" by setstyle.
     */
    private String fontname = "font1";

    private View v;
    private Paint strokePaint;
    private Polygon poly;

    private int[] xpoints, ypoints;
    private float[] point1 = new float[2];
    private float[] point2 = new float[2];
    private float[] point3 = new float[2];
    private float[] point4 = new float[2];

    private float[] apoint1 = new float[2];
    private float[] apoint2 = new float[2];
    private float[] apoint3 = new float[2];
    private float[] apoint4 = new float[2];


    private float vertices[] = new float[8];
    /**
     * rectAndroid is the frame and close is where the icon is drawn in rotated canvas space.
     * closeRect is the unrotated screen area tested for a tap on the icon.
     */
    private Rect textBounds = new Rect(), rectAndroid, close, closeRect;


    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private GestureDetector mSingleTapDetector;


    private Bitmap closebit;
    /**
     * Natural size of the close icon, used to center it on a corner.
     */
    private int bitWidth, bitHeight;

    private RelativeLayout parentLay;
    private Context con;

    public TextSticker(Context con) {
        super(con);
    }

    /**
     * con must be assigned before setstyle, because setstyle loads the typeface through
     * con.getAssets().
     */
    public TextSticker(Context con, RelativeLayout parent, String drawText) {
        super(con);
        this.con = con;
        setFocusable(true);
        closebit = BitmapFactory.decodeResource(this.con.getResources(), R.drawable.close);
        bitWidth = closebit.getWidth();
        bitHeight = closebit.getHeight();
        parentLay = parent;

        this.drawText = drawText;
        v = this;

        setstyle();
        rectAndroid = new Rect();
        close = new Rect();
        closeRect = new Rect();

        mScaleDetector = new ScaleGestureDetector(this.con, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(this.con, new RotateListener());
        mMoveDetector = new MoveGestureDetector(this.con, new MoveListener());
        mSingleTapDetector = new GestureDetector(this.con, new SingleTapGestureListener());

        // Example: with a scaled density of 2.0, 16sp becomes 32 px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, con.getResources().getDisplayMetrics());

    }

    /**
     * Builds a fresh paint with the current font. setTextfontname only stores the name, so call
     * this again to load a new font. Color and size are reapplied on each draw, so nothing else is
     * lost.
     */
    public void setstyle() {
        strokePaint = new Paint();

        strokePaint.setStrokeWidth(3);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextAlign(Paint.Align.CENTER);
        Typeface tf = Typeface.createFromAsset(con.getAssets(),
                "font/" + getTextfontname() + ".ttf");
        strokePaint.setTypeface(tf);

    }

    public int getTextColor() {
        return color;
    }

    @Override
    public void setTextColor(int color) {
        // Only stores the color for onDraw; it neither calls the TextView version nor redraws.
        this.color = color;

    }

    public float getTextRotation() {
        return mRotationDegrees;
    }

    public void setTextRotation(float mRotationDegrees) {
        this.mRotationDegrees = mRotationDegrees;
    }


    public float getTextScale() {
        return mScaleFactor;
    }

    public void setTextScale(float mScaleFactor) {
        this.mScaleFactor = mScaleFactor;
    }


    public float getTextLeft() {
        return mFocusX;
    }

    /**
     * Moves the frame's left edge; the change shows on the next draw.
     */
    public void setTextLeft(float mFocusX) {
        this.mFocusX = mFocusX;
    }


    public float getTextTop() {
        return mFocusY;
    }

    public void setTextTop(float mFocusY) {
        this.mFocusY = mFocusY;

    }

    public String getTextfontname() {
        return fontname;
    }

    public void setTextfontname(String fontname) {
        this.fontname = fontname;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        strokePaint.setColor(this.getTextColor());
        // Size grows by 7 px per unit of scale: 32 + 7 * 2 = 46 px at scale 2. Across the 0.5 to 8
        // clamp it adds 3.5 to 56 px.
        strokePaint.setTextSize(textSize + 7 * mScaleFactor);
        strokePaint.getTextBounds(drawText, 0, drawText.length(), textBounds);
        int width = textBounds.right - textBounds.left;
        int height = textBounds.bottom - textBounds.top;

        int l, t, r, b;
        l = (int) mFocusX;
        // Example: text 100 wide and 20 high with focus (100,100) gives frame (100,76,220,120).
        // The text baseline sits at the center (160,98).
        t = (int) (mFocusY - 1.2 * height);
        r = (int) (l + 1.2 * width);
        b = (int) (t + 2.2 * height);

        rectAndroid.set(l, t, r, b);

        // Rotating about the frame's center turns the text, frame and icon together.
        canvas.rotate(mRotationDegrees, rectAndroid.exactCenterX(), rectAndroid.exactCenterY());
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawText(drawText, rectAndroid.exactCenterX(), rectAndroid.exactCenterY(), strokePaint);
        if (draw) {

            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rectAndroid, strokePaint);
            // Centers the icon on the frame's top-left corner in rotated canvas space, so it turns
            // with the frame.
            close.set(rectAndroid.left - bitWidth / 2, rectAndroid.top - bitHeight / 2, rectAndroid.left + bitWidth / 2, rectAndroid.top + bitHeight / 2);

            // apoint1 holds the rotated top-left corner from the init call at the end of the
            // preceding onDraw, so this screen-space area lines up with the icon drawn on the
            // rotated canvas.
            closeRect.set((int) (apoint1[0] - bitWidth / 2), (int) (apoint1[1] - bitHeight / 2), (int) (apoint1[0] + bitWidth / 2), (int) (apoint1[1] + bitHeight / 2));
            canvas.drawBitmap(closebit, null, close, null);

        }
        canvas.restore();
        // Uses the same frame and angle as the drawing, after restore, so poly matches what is on
        // screen.
        init(rectAndroid);
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the frame corners clockwise from top-left, then rotates them through findPolygon to
     * match the drawn frame.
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

        // This poly is axis-aligned; findPolygon replaces it with the rotated one.
        poly = new Polygon(vertices);

        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(mRotationDegrees, rect.centerX(), rect.centerY());

        findPolygon(rotateMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mSingleTapDetector.onTouchEvent(event);
        // When ACTION_DOWN returns false, Android sends the rest of that gesture elsewhere, so the
        // detectors only keep receiving events for a press inside the frame.
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // poly and closeRect are both set during onDraw, so a touch before the first draw
                // finds poly null.
                if (!poly.contains((int) event.getX(), (int) event.getY())) {

                    // The icon is only live while the frame is visible; deletion is asked for only
                    // through this path.
                    if (draw && closeRect.contains((int) event.getX(), (int) event.getY())) {


                        delete();
                    }

                    // A press outside deselects the label; the invalidate below redraws it without
                    // its frame.
                    touch = false;
                    draw = false;
                    break;
                }


                touch = true;

                // Hide the frame of the previously selected text sticker
                if (StaticItems.textid != 0 && StaticItems.textid != v.getId()) {
                    // Looks the previous label up by view id among parentLay's children and skips
                    // the step when that id is not a TextSticker.
                    View previous = parentLay.findViewById(StaticItems.textid);
                    if (previous instanceof TextSticker) {
                        TextSticker tempt = (TextSticker) previous;
                        tempt.draw = false;
                        tempt.invalidate();
                    }
                }
                draw = true;
                // Records this label as selected so that the next label pressed can hide this
                // frame.
                StaticItems.textid = v.getId();
        }
        // Redraws on every action, not only on presses that hit the label.
        invalidate();
        return touch;

    }

    /**
     * Maps the four corners through the rotation, truncates them to ints, rebuilds poly, and
     * leaves apoint1 as the rotated top-left corner that onDraw uses for closeRect.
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

    /**
     * On Delete, detaches the label and lowers StaticItems.noOfTextView by one; Cancel leaves both
     * unchanged.
     */
    void delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.con);
        builder.setTitle("Delete Text..");
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                parentLay.removeView(v);
                parentLay.invalidate();
                StaticItems.noOfTextView--;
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
            // Clamps the scale to 0.5 through 8. No size fields are kept here, because onDraw
            // reads mScaleFactor directly when it sets the text size.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.5f, Math.min(mScaleFactor, 8.f));
            return true;
        }
    }


    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // Accumulates without wrapping; any angle is valid for canvas.rotate and postRotate.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Moves the frame by the gesture's focus movement, so the label follows the fingers.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Raises the label in its parent's child order and invalidates the parent so the new
            // stacking is drawn.
            bringToFront();
            parentLay.invalidate();
            return true;
        }
    }

}
