/*
 * Builds the gallery's folder grid from the device's external image store. onCreateView reads
 * every image path from MediaStore, sorts the paths, and keeps each distinct parent folder once.
 * It then keeps only the folders that directly contain a png, jpeg or jpg file. Each kept folder's
 * full path goes into GalleryFrame.directory and its name into folderNames in the same step, so
 * grid position i matches directory entry i. A tap stores that position in GalleryFrame.position
 * and switches to ImageFragment, which reads the folder at that index.
 */
package com.quarevex;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.meldeto.FolderAdapter;
import com.veldatra.GalleryFrame;
import com.themoment.collage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FolderFragment extends Fragment {
	private FolderAdapter folderAdapter;
	private GridView grid;
	private int mImageThumbSize, mImageThumbSpacing;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private Uri uri;
	private Cursor cursor;
	private int column_index;
	private ArrayList<String> folderNames = new ArrayList<String>();
	private String dir;
	private String previousDir = "";
	private ArrayList<String> folderDirs = new ArrayList<String>();
	private String[] extension = { "png", "jpeg", "jpg" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gallery, null);
		mImageThumbSize = getActivity().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		grid = (GridView) view.findViewById(R.id.gallerygridView);
		uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.MediaColumns.DISPLAY_NAME };
		cursor = getActivity().getContentResolver().query(uri, projection,
				null, null, null);
		column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		// Collects the DATA column, the file path, from every row; the cursor is closed before any
		// path is used.
		while (cursor.moveToNext()) {
			imagePaths.add(cursor.getString(column_index));
		}
		cursor.close();
		Collections.sort(imagePaths);
		for (int i = 0; i < imagePaths.size(); i++) {
			dir = new File(imagePaths.get(i)).getParent();
			// Sorting groups most of a folder's files together, so previousDir skips runs of the
			// same folder. contains still catches a folder that comes back later: /a/b/1.jpg,
			// /a/b/c/2.jpg and /a/b/z.jpg sort in that order, so /a/b appears again after /a/b/c.
			if (!previousDir.equals(dir)) {
				previousDir = dir;
				if (!folderDirs.contains(previousDir)) {
					folderDirs.add(previousDir);
				}
			}
		}
		for (int j = 0; j < folderDirs.size(); j++) {
			File check = new File(folderDirs.get(j).toString());
			Boolean isImages = matchExtension(check);
			if (isImages) {
				((GalleryFrame)getActivity()).directory.add(check.toString());
				folderNames.add(check.getName());
			}
		}
		folderAdapter = new FolderAdapter(getActivity(), folderNames);
		grid.setAdapter(folderAdapter);
		grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override public void onGlobalLayout() {
						if (folderAdapter.getNumColumns() == 0) {
							// This is integer division. A grid 1080 wide with thumbnails of 100
							// and spacing of 8 gives 1080 / 108 = 10 columns, each 1080 / 10 - 8 =
							// 100 high. Before layout the width is 0, so numColumns is 0 and
							// nothing is set; a later layout pass tries again.
							final int numColumns = (int) Math.floor(grid.getWidth() / (mImageThumbSize + mImageThumbSpacing));
							if (numColumns > 0) {
								final int columnWidth = (grid.getWidth() / numColumns) - mImageThumbSpacing;
								folderAdapter.setNumColumns(numColumns);
								folderAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// On Clicking on grid item starts the Images Fragment
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				((GalleryFrame)getActivity()).position=position;
				((GalleryFrame)getActivity()).changeFragment(new ImageFragment(), "IMAGE_SCREEN");
			}
		});
		return view;
	}

	
	// Checks whether the folder holds at least one image file
	private boolean matchExtension(File file) {
		// listFiles returns null for a path that is not a readable directory, and that counts as
		// no images. Only direct children are checked, and the suffix match is case-sensitive, so
		// IMG.JPG does not count.
		File[] files = file.listFiles();
		if (files == null) {
			return false;
		} else {
			for (File f : files) {
				if (f.isFile()) {
					for (String s : extension) {
						if (f.getName().endsWith("." + s)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
