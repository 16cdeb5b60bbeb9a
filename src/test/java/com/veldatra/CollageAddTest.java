/*
 * Drives the collage screen through each way of adding an item (gallery picks, camera shots, text
 * and stickers) and checks what lands in the renderer's container list. setUp clears the static
 * flags and selections that outlive a single test, builds a fresh activity and waits for the
 * renderer's list to exist. addMenu opens the add popup and taps an entry. Results come back
 * either through the shadow activity or through a direct onActivityResult call. waitForItems then
 * polls the main looper until the expected item has loaded. photo writes small JPEGs under
 * external storage and is reused by GalleryFrameTest.
 */
package com.veldatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanbetec.utils.ActivityOnResult;
import com.lanbetec.utils.OpenGalleryCamera;
import com.lannonia.PhotoContainer;
import com.themoment.collage.R;
import com.themoment.collage.Screens;
import com.util.StaticItems;
import com.util.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J13-J15: adding photos, camera shots, text and stickers to the collage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageAddTest {
	/**
	 * The screen under test, built again by setUp for every test.
	 */
	private TheMoment activity;

	@Before
	public void setUp() throws Exception {
		Screens.setUpPhone();
		// These flags, like the selections reset by StaticItems.resetValue, are static and persist
		// between tests in the same process, so they are cleared before the activity reads them.
		StaticUtils.addedNewImage = StaticUtils.loadedImage = StaticUtils.addedSaveImage = false;
		StaticItems.resetValue();
		// Clears the path ActivityOnResult keeps, so a pick from an earlier test cannot carry
		// over.
		ActivityOnResult.setFilePath(null, ActivityOnResult.Image);
		// commit writes the counter synchronously, so the value is stored before the activity is
		// built below.
		RuntimeEnvironment.getApplication().getSharedPreferences(HelpFrame.PREF_NAME, Context.MODE_PRIVATE)
				.edit().putInt("counter", 2).commit();
		// With "edit" false the activity opens a new, empty collage; CollageSaveShareTest reopens
		// a saved one with "edit" true and a "collage" index.
		activity = Robolectric.buildActivity(TheMoment.class, new Intent().putExtra("edit", false)).setup().get();
		// containers stays null until the renderer has set up, so nothing may touch it before this
		// wait ends.
		Screens.waitFor("the renderer", () -> activity.collageRender.containers != null);
	}

	/** Writes a 60x40 JPEG at the path, taken under external storage unless absolute. */
	public static File photo(String path) throws IOException {
		// A leading slash marks an absolute path, as the camera's image path is, while
		// "DCIM/one.jpg" becomes a file under the external storage root.
		File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
		// Creates missing folders such as DCIM/Camera so the stream can open.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// A flat colour is enough: the callers check paths and counts, not pixels.
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Try-with-resources closes the stream, so the JPEG is complete before any caller
			// decodes it.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Opens the add menu and taps one of its entries. */
	private void addMenu(int entry) {
		// The shadow application records the latest popup window, which is how the menu's entry
		// views are reached after this click.
		activity.findViewById(R.id.collageadd).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		// The popup dismisses itself on a tap; idling afterwards runs whatever the entry posted to
		// the main looper.
		assertFalse(popup.isShowing());
		shadowOf(getMainLooper()).idle();
	}

	/** Waits until the collage holds n items and the last one's loading animation has ended. */
	private PhotoContainer waitForItems(int n) throws Exception {
		// The list reference is taken once, so the wait relies on items being added to this same
		// list object while the lambda rereads its size on each poll.
		List<PhotoContainer> items = activity.collageRender.containers;
		// For n = 2 the wait needs exactly two items and the one at index 1 no longer animating,
		// so the returned item's matrix is final.
		Screens.waitFor(n + " items", () -> items.size() == n && !items.get(n - 1).loadingAnimation);
		return items.get(n - 1);
	}

	@Test
	public void galleryAddsThePickedPhotos() throws Exception {
		// Three photos in one folder give a single "Pictures" tile in the picker.
		for (String name : new String[] { "a", "b", "c" })
			photo("Pictures/" + name + ".jpg");
		addMenu(R.id.popup_gallery);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GalleryFrame.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(ActivityOnResult.MULTIPLE_IMG_FROM_GALLERY, started.requestCode);

		// The intent the collage started is replayed to build the picker, since Robolectric does
		// not launch started activities itself.
		GalleryFrame gallery = Robolectric.buildActivity(GalleryFrame.class, started.intent).setup().get();
		shadowOf(getMainLooper()).idle();
		GridView folders = gallery.findViewById(R.id.gallerygridView);
		assertEquals("Pictures", folders.getItemAtPosition(0));
		// Tapping a folder swaps the grid's content to that folder's images, so the grid is looked
		// up again before it is used.
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		shadowOf(getMainLooper()).idle();
		GridView images = gallery.findViewById(R.id.gallerygridView);
		assertEquals(3, images.getCount());
		for (int i = 0; i < 3; i++)
			images.performItemClick(images.getChildAt(i), i, i);
		LinearLayout strip = gallery.findViewById(R.id.linear);
		assertEquals(3, strip.getChildCount());
		// the strip's close button drops that photo and its path
		strip.getChildAt(1).findViewById(R.id.closeSelected).performClick();
		// After the middle thumbnail is closed, grid positions 0 and 2 remain, and their paths
		// must be exactly what SelectedImagePath holds, in that order.
		List<String> kept = Arrays.asList((String) images.getItemAtPosition(0), (String) images.getItemAtPosition(2));
		assertEquals(2, strip.getChildCount());
		assertEquals(kept, StaticItems.SelectedImagePath);
		gallery.findViewById(R.id.gallerydone).performClick();
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

		// The result is delivered under the original request intent, so the collage sees the
		// MULTIPLE_IMG_FROM_GALLERY request code.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitForItems(2);
		Screens.waitFor("the progress dialog to close", () -> !activity.initialiseIds.progressbar.isShowing());
		// getShownDialogs keeps dialogs that have since closed, so this proves the progress dialog
		// was shown at all, not only that it is gone.
		assertTrue(ShadowDialog.getShownDialogs().contains(activity.initialiseIds.progressbar));
		List<String> paths = new ArrayList<>();
		for (PhotoContainer item : activity.collageRender.containers) {
			assertEquals(ActivityOnResult.Image, item.getStampOrImage());
			assertEquals(0.46f, item.texMesh.modelMatrix.getValues()[0], 0.01f); // the animation's end size
			paths.add(item.getImagePath());
		}
		// containsAll is used because the order in which the two photos load is not checked.
		assertTrue(paths.containsAll(kept));
	}

	@Test
	public void cameraAddsItsPhoto() throws Exception {
		// The camera entry starts the image capture action; no camera runs, so the file is written
		// below at the path the camera was handed.
		addMenu(R.id.popup_camera);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(ActivityOnResult.FROM_CAMERA, started.requestCode);
		// the camera writes its photo to the file it was given
		photo(OpenGalleryCamera.imagePath);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		PhotoContainer item = waitForItems(1);
		assertEquals(ActivityOnResult.Image, item.getStampOrImage());
		assertEquals(OpenGalleryCamera.imagePath, item.getImagePath());
		// Photo items are created with shouldFBO set, while text items are not, as
		// textAddsAnItemAndABlankLineNone checks.
		assertTrue(item.shouldFBO);
	}

	@Test
	public void aLoadedPhotoDoesNotHoldTheUiThread() throws Exception {
		StaticItems.SelectedImagePath.add(photo("DCIM/one.jpg").getPath());
		// The selection is placed in SelectedImagePath and onActivityResult is called directly,
		// skipping the picker.
		activity.onActivityResult(ActivityOnResult.MULTIPLE_IMG_FROM_GALLERY, Activity.RESULT_OK, null);
		// Once imageLoader exists, the photo's load has started.
		Screens.waitFor("the loader", () -> activity.collageRender.imageLoader != null);
		// The GL thread stands still for 3 s; the UI thread goes on meanwhile.
		GLSurfaceView gl = activity.findViewById(R.id.glsurfaceView);
		// Pausing the view stops its GL thread; the background thread resumes it after 3 s, so the
		// renderer comes back even if the test stops before its own resume.
		gl.onPause();
		new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			gl.onResume();
		}).start();
		// The dialog closes while the GL thread is still paused, so decoding did not keep the UI
		// thread waiting, yet no item is added until GL runs again.
		Screens.waitFor("the progress dialog to close", () -> !activity.initialiseIds.progressbar.isShowing());
		assertEquals(0, activity.collageRender.containers.size());
		// Resuming here lets the renderer add the item without waiting out the 3 s.
		gl.onResume();
		assertEquals("one.jpg", new File(waitForItems(1).getImagePath()).getName());
	}

	private void enterText(String text) {
		addMenu(R.id.popup_text);
		// The text entry opens a dialog with an edit field; confirming must close it even when the
		// text is blank.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit)).setText(text);
		dialog.findViewById(R.id.textok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void textAddsAnItemAndABlankLineNone() throws Exception {
		// Whitespace alone adds no item, so after "Hello" exactly one item exists.
		enterText("   ");
		enterText("Hello");
		PhotoContainer item = waitForItems(1);
		assertEquals(ActivityOnResult.TextImage, item.getStampOrImage());
		assertFalse(item.shouldFBO);
		// The text is drawn into an image file, and the item keeps that file's path.
		assertTrue(new File(item.getImagePath()).isFile());
	}

	@Test
	public void stickerAddsAnItemWithItsId() throws Exception {
		addMenu(R.id.popup_sticker);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.popup_sticker_grid);
		// The sticker dialog's grid offers six stickers; position 2 is the third, which maps to
		// sticker3.
		assertEquals(6, grid.getCount());
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertFalse(dialog.isShowing());
		PhotoContainer item = waitForItems(1);
		assertEquals(ActivityOnResult.Sticker, item.getStampOrImage());
		assertEquals(R.drawable.sticker3, item.getStickerId());
	}

	@Test
	public void activityResultsByRequestCode() throws Exception {
		File first = photo("DCIM/one.jpg"), second = photo("DCIM/two.jpg");
		String maker = activity.initialiseIds.manufacturer, model = activity.initialiseIds.model;
		// For FROM_CAMERA the path is read from OpenGalleryCamera.imagePath, not from the result
		// intent.
		OpenGalleryCamera.imagePath = first.getPath();
		// checkActivityResult returns whether the result was taken and, when it was, records the
		// file path that getFilePath then returns.
		assertTrue(ActivityOnResult.checkActivityResult(activity, ActivityOnResult.FROM_CAMERA,
				Activity.RESULT_OK, null, activity.collageRender, Activity.RESULT_OK, maker, model));
		assertArrayEquals(new String[] { first.getPath() }, ActivityOnResult.getFilePath());

		// a picked photo's media uri (ids number the files in path order) gives its path
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"));
		assertTrue(ActivityOnResult.checkActivityResult(activity, ActivityOnResult.FROM_GALLERY,
				Activity.RESULT_OK, picked, activity.collageRender, Activity.RESULT_OK, maker, model));
		assertArrayEquals(new String[] { second.getPath() }, ActivityOnResult.getFilePath());
		assertEquals(ActivityOnResult.Image, ActivityOnResult.getImageSelectionType());

		// an empty pick and a cancelled camera change nothing
		assertFalse(ActivityOnResult.checkActivityResult(activity, ActivityOnResult.MULTIPLE_IMG_FROM_GALLERY,
				Activity.RESULT_OK, null, activity.collageRender, Activity.RESULT_OK, maker, model));
		assertFalse(ActivityOnResult.checkActivityResult(activity, ActivityOnResult.FROM_CAMERA,
				Activity.RESULT_CANCELED, null, activity.collageRender, Activity.RESULT_OK, maker, model));
		// Neither call that returned false touched the stored path, so the gallery pick's path is
		// still there.
		assertArrayEquals(new String[] { second.getPath() }, ActivityOnResult.getFilePath());
	}
}
