/*
 * Hosts an image picker: a folder or image fragment in container1 sits above a strip of selected
 * thumbnails, and the chosen paths are kept in StaticItems.SelectedImagePath. The on-screen back
 * button steps from images to folders and from folders out of the activity. Done finishes with
 * RESULT_OK only if some path is selected. currentFragment must track whichever fragment
 * changeFragment or restoration placed in the container, because back navigation tests its type.
 */
package com.veldatra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarevex.FolderFragment;
import com.quarevex.ImageFragment;
import com.themoment.collage.R;
import com.util.StaticItems;

import java.util.ArrayList;

public class GalleryFrame extends FragmentActivity implements View.OnClickListener {
	private Button back, done;
	private LinearLayout lin;
	private Fragment currentFragment;
	public int position, selectedItem;
	public final String folderFragmentTag = "FOLDER_SCREEN";
	public final String imageFragmentTag = "IMAGE_SCREEN";
	/**
	 * Saved and restored together with position across recreation.
	 */
	public ArrayList<String> directory = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		init();
		// On recreation the fragment manager restores the fragment, so adding one again would
		// stack a duplicate; the restored one is tracked, with the folders it reads.
		if (savedInstanceState == null) {
			currentFragment = new FolderFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container1, currentFragment, folderFragmentTag)
					.commit();
		} else {
			currentFragment = getSupportFragmentManager().findFragmentById(R.id.container1);
			directory = savedInstanceState.getStringArrayList("directory");
			position = savedInstanceState.getInt("position");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("directory", directory);
		outState.putInt("position", position);
	}

	private void init() {
		back = (Button) findViewById(R.id.galleryback);
		done = (Button) findViewById(R.id.gallerydone);
		// Each onCreate starts a new, empty selection list.
		StaticItems.SelectedImagePath = new ArrayList<String>();
		lin = (LinearLayout) findViewById(R.id.linear);

		back.setOnClickListener(this);
		done.setOnClickListener(this);
	}

	public void addView(View v) {
		lin.addView(v);
	}

	void removeView(View v) {
		lin.removeView(v);
	}

	/**
	 * view is the control that triggers removal; deleteview is the thumbnail entry in the strip,
	 * which holds the tagged selectedView.
	 */
	public void addClickListener(View view, final View deleteview) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The thumbnail's tag holds the image path, so removing by its string value drops
				// that path from the selection.
				StaticItems.SelectedImagePath.remove(String.valueOf(deleteview.findViewById(R.id.selectedView).getTag()));
				removeView(deleteview);
			}
		});
	}

	// change the current fragment
	public void changeFragment(final Fragment newFragment,
			final String fragmentTag) {
		currentFragment = newFragment;
		// The replace adds no back stack entry, so back navigation rests on onClick's checks of
		// currentFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container1, newFragment, fragmentTag).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == back.getId()) {
			if (currentFragment instanceof ImageFragment) {
				changeFragment(new FolderFragment(), folderFragmentTag);
			} else if (currentFragment instanceof FolderFragment) {
				finish();
			}

		}
		if (v.getId() == done.getId()) {
			// Finishing with no selection leaves the result unset, and the caller receives it as
			// RESULT_CANCELED.
			if (StaticItems.SelectedImagePath.size() != 0) {
				setResult(RESULT_OK);
			}

			finish();

		}
	}

	/**
	 * System back is ignored, so the activity ends only through the back and done buttons.
	 */
	@Override
	public void onBackPressed() {
	}
}
