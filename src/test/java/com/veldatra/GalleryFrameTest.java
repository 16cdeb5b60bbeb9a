/*
 * Tests the GalleryFrame picker on its own: it lists the folders that hold images, opens a
 * folder's images on a tap, and handles back, done and recreation. Photos are written by
 * CollageAddTest.photo under external storage. tap clicks a grid position, idles the looper and
 * looks the grid up again, since the same grid id shows either folders or images.
 */
package com.veldatra;

import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;

import com.themoment.collage.R;
import com.themoment.collage.Screens;
import com.util.StaticItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The picker's folder and image grids and its back and done buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryFrameTest {

	@Before
	public void setUp() {
		Screens.setUpPhone();
		// Clears the picked paths and other values StaticItems keeps between tests.
		StaticItems.resetValue();
	}

	private GalleryFrame open() {
		GalleryFrame gallery = Robolectric.buildActivity(GalleryFrame.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return gallery;
	}

	private GridView tap(GalleryFrame gallery, int position) {
		GridView grid = gallery.findViewById(R.id.gallerygridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(getMainLooper()).idle();
		return gallery.findViewById(R.id.gallerygridView);
	}

	@Test
	public void imageGridStaysWhenThePhoneTurns() throws Exception {
		File a = CollageAddTest.photo("Pictures/a.jpg");
		ActivityController<GalleryFrame> picker = Robolectric.buildActivity(GalleryFrame.class).setup();
		shadowOf(getMainLooper()).idle();
		tap(picker.get(), 0);
		// recreate runs the picker through a configuration change, and the grid must still show
		// the opened folder's image, not the folders.
		picker.recreate();
		shadowOf(getMainLooper()).idle();
		assertEquals(a.getPath(), ((GridView) picker.get().findViewById(R.id.gallerygridView)).getItemAtPosition(0));
	}

	@Test
	public void foldersOpenTheirImagesAndBackLeads() throws Exception {
		File camera = CollageAddTest.photo("DCIM/Camera/c.jpeg");
		File a = CollageAddTest.photo("Pictures/a.jpg"), b = CollageAddTest.photo("Pictures/b.png");
		File notes = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
		notes.getParentFile().mkdirs();
		// A folder holding only a text file must not be listed, which leaves two folders.
		new FileWriter(notes).append("no images here").close();
		GalleryFrame gallery = open();
		GridView folders = gallery.findViewById(R.id.gallerygridView);
		assertEquals(2, folders.getCount());
		// DCIM/Camera is listed by its last name, "Camera".
		assertEquals("Camera", folders.getItemAtPosition(0));
		assertEquals("Pictures", folders.getItemAtPosition(1));

		// Pictures holds a .jpg and a .png, and both must be listed, in either order.
		GridView images = tap(gallery, 1);
		assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())),
				new HashSet<>(Arrays.asList(images.getItemAtPosition(0), images.getItemAtPosition(1))));
		// Back from the images returns to the folder grid.
		gallery.findViewById(R.id.galleryback).performClick();
		shadowOf(getMainLooper()).idle();
		images = tap(gallery, 0);
		assertEquals(1, images.getCount());
		assertEquals(camera.getPath(), images.getItemAtPosition(0));

		// done with nothing picked closes the picker without a result
		gallery.findViewById(R.id.gallerydone).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
		// back on the folder grid closes it too
		GalleryFrame other = open();
		// Back on the folder grid finishes the picker.
		other.findViewById(R.id.galleryback).performClick();
		assertTrue(other.isFinishing());
	}
}
