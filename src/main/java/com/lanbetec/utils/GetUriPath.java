/*
 * Queries the uri for just the image DATA column and returns that column's string from the first
 * row, closing the cursor before returning.
 */
package com.lanbetec.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file path behind a media store image uri.
 */
public class GetUriPath {

	public static String getRealPathFromURI(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection,
				null, null, null);
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String path = cursor.getString(columnIndex);
		cursor.close();
		return path;
	}
}
