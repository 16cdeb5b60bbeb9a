package com.fenvenix.gesture.handler;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line between the first two fingers on screen turns. A finger going down or
 * up moves the baseline rather than reporting a jump.
 */
public class RotateGestureDetector {

	/** Return true from onRotate when the delta was used, so the next one starts from here. */
	public interface OnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector);
	}

	public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
		public boolean onRotate(RotateGestureDetector detector) {
			return false;
		}
	}

	private final OnRotateGestureListener mListener;
	private boolean mInProgress = false;
	private float mPrevAngle;
	private float mRotationDelta;

	/** The context is not needed; it is taken for symmetry with the framework detectors. */
	public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// Turning needs a second finger; with fewer it stops until another goes down.
			mInProgress = event.getPointerCount() >= 2;
			if (mInProgress) {
				mPrevAngle = angle(event, -1);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting finger is still in this event but no longer counts.
			mInProgress = event.getPointerCount() - 1 >= 2;
			if (mInProgress) {
				mPrevAngle = angle(event, event.getActionIndex());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress) {
				float angle = angle(event, -1);
				// Screen angles grow clockwise, so a counter-clockwise turn makes this positive.
				float delta = mPrevAngle - angle;
				// atan2 gives -180 to 180, so crossing that line jumps by 360; this takes the
				// short way. From 170 to -170 the raw 340 becomes -20.
				if (delta > 180) {
					delta -= 360;
				} else if (delta < -180) {
					delta += 360;
				}
				mRotationDelta = delta;
				if (mListener.onRotate(this)) {
					mPrevAngle = angle;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A first finger going down or the last one lifting ends any turn.
			mInProgress = false;
			break;
		}
		return true;
	}

	/**
	 * Degrees the first two fingers turned since the last consumed rotation, positive when they
	 * turn counter-clockwise on screen.
	 */
	public float getRotationDegreesDelta() {
		return mRotationDelta;
	}

	/**
	 * Screen angle in degrees of the line from the first to the second pointer, leaving out the
	 * one at skipIndex.
	 */
	private static float angle(MotionEvent event, int skipIndex) {
		// Takes the first two pointers that are not skipped: skip 0 gives 1 and 2, skip 1 gives 0
		// and 2, otherwise 0 and 1. A skip of 0 or 1 needs three pointers, which the check before
		// each call ensures.
		int first = skipIndex == 0 ? 1 : 0;
		int second = skipIndex == first + 1 ? first + 2 : first + 1;
		return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
				event.getX(second) - event.getX(first)));
	}
}
