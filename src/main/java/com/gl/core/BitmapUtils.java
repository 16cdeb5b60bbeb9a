package com.gl.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Decodes bitmaps sampled down to a needed size, and encodes them to PNG bytes.
 */
public class BitmapUtils {
	/** Largest width and height that decodeSampledBitmapFromFile and FromBytes decode to. */
	private static final int MAX_SIZE = 1024;

	public static Bitmap decodeSampledBitmapFromResource(Context context, int resId,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		// A 3000 x 2000 image with a 1024 limit gets 4, so it decodes at 750 x 500.
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static Bitmap decodeSampledBitmapFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_SIZE, MAX_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeSampledBitmapFromBytes(byte[] bytes) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_SIZE, MAX_SIZE);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/** The smallest power-of-two sampling that makes the image fit reqWidth x reqHeight. */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int inSampleSize = 1;
		// Integer division; reqWidth and reqHeight must be 0 or more.
		while (options.outWidth / inSampleSize > reqWidth
				|| options.outHeight / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** PNG bytes of the bitmap, or null for a null bitmap. */
	public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and keeps alpha; the quality 100 has no effect on it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Decodes fileName from the folder of that name under external storage. */
	public static Bitmap fromParticularDirectory(Context context, String folder, String fileName) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), folder), fileName);
		// Decodes at full size, with no sampling; null when the file is missing or cannot be
		// decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
