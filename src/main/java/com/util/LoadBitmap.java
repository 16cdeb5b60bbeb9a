package com.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files subsampled to about the size they are shown at.
 */
public class LoadBitmap {

	/**
	 * Decodes the file with the largest power-of-two sample size that still leaves it at least
	 * width x height (or the full image when it is smaller). Returns null if it cannot be decoded.
	 */
	public static Bitmap customDecodeFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);

		int sample = 1;
		// Example: a 4000 x 3000 file for 1000 x 700 gets sample 4 and decodes to 1000 x 750.
		// Sample 8 would give 500 x 375, below the target.
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
