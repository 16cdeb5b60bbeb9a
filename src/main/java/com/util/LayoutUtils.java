package com.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display size in pixels and scaling of sizes from the 480 x 800 design to the display.
 */
public class LayoutUtils {

	private static final float DESIGN_WIDTH = 480f;
	private static final float DESIGN_HEIGHT = 800f;

	/**
	 * Both stay 0 until setContext runs, so getPropWidth and getPropHeight return 0 before then.
	 */
	private static int windowWidth;
	private static int windowHeight;

	/** Reads the display size of the activity's window. */
	public static void setContext(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;
	}

	public static int getWindowWidth() {
		return windowWidth;
	}

	public static int getWindowHeight() {
		return windowHeight;
	}

	/** A width from the 480 px wide design, in display pixels. */
	public static float getPropWidth(float width) {
		// Example: 240 design px on a 1080 px wide display give 240 * 1080 / 480 = 540.
		return width * windowWidth / DESIGN_WIDTH;
	}

	/** A height from the 800 px high design, in display pixels. */
	public static float getPropHeight(float height) {
		// Example: 400 design px on a 1920 px high display give 960.
		return height * windowHeight / DESIGN_HEIGHT;
	}
}
