package com.fenvenix.gesture.handler;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus (the mean position) of the fingers on screen moves. A finger going
 * down or up moves the baseline rather than reporting a jump.
 */
public class MoveGestureDetector {

	/** Return true from onMove when the delta was used, so the next one starts from here. */
	public interface OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final OnMoveGestureListener mListener;
	private boolean mInProgress = false;
	private final PointF mPrevFocus = new PointF();
	private final PointF mFocusDelta = new PointF();

	/** The context is not needed; it is taken for symmetry with the framework detectors. */
	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Every finger going down resets the baseline to the focus of all fingers, so the mean
			// jumping toward the new finger is not reported as movement.
			setFocus(event, -1, mPrevFocus);
			mInProgress = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting finger is still in this event but no longer counts.
			setFocus(event, event.getActionIndex(), mPrevFocus);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress) {
				PointF focus = new PointF();
				setFocus(event, -1, focus);
				// Measured from the last consumed focus; when onMove returns false the deltas add
				// up, so moves of 3 and 4 px report 3 and then 7.
				mFocusDelta.set(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
				if (mListener.onMove(this)) {
					mPrevFocus.set(focus);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mInProgress = false;
			break;
		}
		// Always true, whatever the event.
		return true;
	}

	/** Movement of the focus since the last consumed move, in pixels. */
	public PointF getFocusDelta() {
		return mFocusDelta;
	}

	/** Mean position of the pointers in the event, leaving out the one at skipIndex. */
	private static void setFocus(MotionEvent event, int skipIndex, PointF out) {
		float sumX = 0, sumY = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skipIndex) {
				continue;
			}
			sumX += event.getX(i);
			sumY += event.getY(i);
			count++;
		}
		// count is never 0: a finger lifts with POINTER_UP only while at least two are down, so
		// skipping it leaves one.
		out.set(sumX / count, sumY / count);
	}
}
