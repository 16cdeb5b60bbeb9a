package com.util;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Shared app state: the display size, the bitmap handed between screens, the gallery selection,
 * the camera file path, the brush settings and the selected text label.
 */
public class StaticItems {

	/** Display size in pixels, set when the app starts. */
	public static int defDisplayW;
	public static int defDisplayH;

	/** Bitmap handed from one screen or loader to the next. */
	public static Bitmap globalBitmap;

	/** Paths picked in the multi-image gallery. */
	public static ArrayList<String> SelectedImagePath = new ArrayList<String>();

	/** Path of the file the camera writes its photo to. */
	public static String imageCapturePath;

	/** Brush colour and whether touches on the drawing view paint. */
	public static int color = Color.BLACK;
	public static boolean isPaint = false;

	/** Id of the selected text label (0 for none) and the number of labels. */
	public static int textid = 0;
	public static int noOfTextView = 0;

	/**
	 * Clears the per-screen state: the selection, the text ids and count, painting, the brush
	 * colour and the handed-over bitmap. The camera path is kept for a pending camera result.
	 */
	public static void resetValue() {
		// A new list rather than clear(), so a list a caller still holds keeps its entries.
		SelectedImagePath = new ArrayList<String>();
		textid = 0;
		noOfTextView = 0;
		isPaint = false;
		color = Color.BLACK;
		// Only the reference is dropped. The bitmap is not recycled here.
		globalBitmap = null;
	}
}
