package com.themoment.collage.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host stand-in for the phone's MediaStore (authority "media"): it lists the image files under
 * external storage with the columns _id, _data and _display_name. A uri that ends in an id gives
 * that one row; the ids number the files in path order. It also answers the system's scan of a file
 * that the camera is to write. Register it with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Selection and sortOrder are ignored, unlike the real MediaStore; ids can shift whenever a
	 * file is added.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<File> images = images();
		String[] columns = projection != null ? projection : new String[] {
				MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		long only = -1;
		try {
			only = ContentUris.parseId(uri);
		} catch (RuntimeException e) {
			// a uri of the whole table
		}
		for (int i = 0; i < images.size(); i++) {
			long id = i + 1;
			if (only >= 0 && id != only)
				continue;
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				if (columns[c].equals(MediaStore.MediaColumns._ID))
					row[c] = id;
				else if (columns[c].equals(MediaStore.MediaColumns.DATA))
					row[c] = images.get(i).getPath();
				else if (columns[c].equals(MediaStore.MediaColumns.DISPLAY_NAME))
					row[c] = images.get(i).getName();
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/** The system asks for a scan of the file a camera is to write; the answer is its uri. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		List<File> images = images();
		int index = images.indexOf(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index >= 0 ? index + 1 : images.size() + 1));
		return out;
	}

	private static List<File> images() {
		List<File> images = new ArrayList<File>();
		collect(Environment.getExternalStorageDirectory(), images);
		Collections.sort(images);
		return images;
	}

	private static void collect(File dir, List<File> images) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory())
				collect(f, images);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				images.add(f);
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts nothing; the real MediaStore returns the new row's uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
