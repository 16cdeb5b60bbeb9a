package com.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view in from below its place and back out, e.g. the collage's bottom bar.
 */
public class AnimationClass {

	/** Shows the view, sliding up from one view height below to its place. */
	public static void slideAnimationBottomToPosition(View view, int millis) {
		// Y goes from 1 to 0 of the view's own height; x does not move.
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		slide.setDuration(millis);
		// The view is made visible before starting, because a GONE view draws nothing while
		// animating.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slide);
	}

	/** Slides the view down by its height and then hides it (GONE). */
	public static void slideAnimationPositionToBottom(final View view, int millis) {
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		slide.setDuration(millis);
		slide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The slide moves only the drawing, so the view keeps its place in layout until it
				// is hidden here at the end.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(slide);
	}
}
