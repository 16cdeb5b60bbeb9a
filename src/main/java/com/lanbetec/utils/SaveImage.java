package com.lanbetec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps into folders of external storage, deletes saved files and shares a saved image.
 * The save methods touch no view, since they also run on the GL thread.
 */
public class SaveImage {

	/**
	 * Path of the file written by the last save.
	 */
	public static String imagePath;
	/**
	 * Changed only inside newName, under the class lock.
	 */
	private static int counter = 0;

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Saves under a new name made from name and adds the file to the media store so galleries
	 * show it. When recycle is true the bitmap is recycled after it is written.
	 */
	public static void saveInGalleryImage(Context context, Bitmap bitmap,
			String name, String folder, String extension,
			Bitmap.CompressFormat format, int quality, boolean recycle)
			throws IOException {
		writeImage(bitmap, newName(name), folder, extension, format, quality,
				recycle);
		// writeImage has just set imagePath, so the scan covers the file written by this call.
		MediaScannerConnection.scanFile(context, new String[] { imagePath },
				null, null);
	}

	/**
	 * Saves under a new name made from name, so every call keeps its own file. When recycle is
	 * true the bitmap is recycled after it is written.
	 */
	public static void saveTemporaryImage(Context context, Bitmap bitmap,
			String name, String folder, String extension,
			Bitmap.CompressFormat format, int quality, boolean recycle)
			throws IOException {
		writeImage(bitmap, newName(name), folder, extension, format, quality,
				recycle);
	}

	/**
	 * Saves as exactly name + "." + extension, replacing a file of that name. When recycle is
	 * true the bitmap is recycled after it is written.
	 */
	public static void SaveImageFile(Context context, Bitmap bitmap,
			String name, String folder, String extension,
			Bitmap.CompressFormat format, int quality, boolean recycle)
			throws IOException {
		writeImage(bitmap, name, folder, extension, format, quality, recycle);
	}

	// The time keeps names apart across runs and the counter within the same millisecond.
	private static synchronized String newName(String name) {
		counter++;
		// For example, name photo at time 1000 with counter 3 gives photo_1000_3.
		return name + "_" + System.currentTimeMillis() + "_" + counter;
	}

	private static void writeImage(Bitmap bitmap, String fileName,
			String folder, String extension, Bitmap.CompressFormat format,
			int quality, boolean recycle) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName + "." + extension);
		// Opening the stream replaces any existing file of that name.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// quality is used by lossy formats such as JPEG and ignored by PNG.
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
		// imagePath is set and the bitmap recycled only after a successful write; on failure the
		// bitmap is left untouched.
		imagePath = file.getPath();
		if (recycle) {
			bitmap.recycle();
		}
	}

	public static void deleteFile(Context context, String fileName,
			String folder) {
		File file = new File(new File(
				Environment.getExternalStorageDirectory(), folder), fileName);
		// The result of delete is not checked, so a missing file raises no error.
		file.delete();
	}

	public static void shareImage(Context context, String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// The file goes out as a file uri with type image/jpeg, whatever format the file holds.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(Intent.createChooser(share, "Share Image"));
	}
}
