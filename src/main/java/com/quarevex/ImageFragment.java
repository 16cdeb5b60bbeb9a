/*
 * Lists the image files of the folder chosen in FolderFragment and lets the user collect them.
 * onCreateView looks up GalleryFrame.directory at GalleryFrame.position, which FolderFragment
 * fills and sets before switching here, and fills the grid from that folder. A tap inflates a
 * small selected-item view with a close button and hands it to GalleryFrame. It also appends the
 * file path to the shared StaticItems.SelectedImagePath list.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.meldeto.PicAdapter;
import com.veldatra.GalleryFrame;
import com.themoment.collage.R;
import com.util.StaticItems;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment {
	GridView grid;
	PicAdapter picAdapter;
	private ArrayList<String> listItem;
	private int mImageThumbSize, mImageThumbSpacing;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery, null);
		mImageThumbSize = getActivity().getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		grid = (GridView) view.findViewById(R.id.gallerygridView);
		// The cast holds because ReadSDCardImages builds an ArrayList.
		listItem = (ArrayList<String>) ReadSDCardImages(((GalleryFrame)getActivity()).directory
				.get(((GalleryFrame)getActivity()).position));
		picAdapter = new PicAdapter(listItem, getActivity());
		grid.setAdapter(picAdapter);
		grid.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Uses the same column sizing as the folder grid: the width divided by
						// (thumbnail size + spacing) gives the column count, and each item is as
						// tall as its column width minus the spacing.
						if (picAdapter.getNumColumns() == 0) {
							final int numColumns = (int) Math
									.floor(grid.getWidth()
											/ (mImageThumbSize + mImageThumbSpacing));
							if (numColumns > 0) {
								final int columnWidth = (grid.getWidth() / numColumns)
										- mImageThumbSpacing;
								picAdapter.setNumColumns(numColumns);
								picAdapter.setItemHeight(columnWidth);
							}
						}
					}
				});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				addView(position, inflater);
				// There is no duplicate check, so tapping the same thumbnail twice adds its path
				// twice and adds two selected views.
				StaticItems.SelectedImagePath.add(picAdapter.list.get(position));
				
			}
		});
		return view;
	}

	void toast() {
		Toast toast = Toast.makeText(getActivity(), "Maximum Selection..",
				Toast.LENGTH_SHORT);
		toast.show();
	}

	void addView(int pos, LayoutInflater inflater) {
		View addImage = inflater.inflate(R.layout.selected_item, null);
		ImageView selectedView = (ImageView) addImage
				.findViewById(R.id.selectedView);
		Button closeSelected = (Button) addImage
				.findViewById(R.id.closeSelected);
		picAdapter.imageLoader.displayImage(
				"file:///" + picAdapter.list.get(pos), selectedView,
				picAdapter.options);
		selectedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		((GalleryFrame)getActivity()).addView(addImage);
		// The view's tag carries the file path, and GalleryFrame receives both the close button
		// and the whole inflated view.
		selectedView.setTag(picAdapter.list.get(pos));
		((GalleryFrame)getActivity()).addClickListener(closeSelected,
				addImage);
	}

	
	// Lists the image files of a folder
	private List<String> ReadSDCardImages(String path) {
		List<String> tFileList = new ArrayList<String>();
		tFileList.clear();
		File f = new File(path);
		File[] files = f.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The suffix match is case-sensitive, and listFiles gives no fixed order, so the
				// grid order can differ from a sort by name.
				return name.endsWith(".jpg") || name.endsWith(".png")
						|| name.endsWith(".jpeg");
			}
		});
		for (int i = 0; i < files.length; i++) {
			tFileList.add(files[i].getPath());
		}
		return tFileList;
	}
}
