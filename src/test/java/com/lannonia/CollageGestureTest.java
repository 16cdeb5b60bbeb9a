/*
 * Robolectric tests for touch handling on the collage screen. setUp clears the shared static
 * flags, stores the help counter as 2 so no help screen opens, builds TheMoment and waits for the
 * renderer's item list. Helpers add a sticker through the add popup or a photo through a faked
 * camera result. They then place it by writing the translation into its model matrix. World
 * positions are measured in view heights from the centre with y pointing up, and px and py turn
 * them into view pixels for the MotionEvents sent to the activity. The tests cover drag, pinch,
 * long press reordering, topmost hit testing and the double-tap item bars with edit and delete.
 */
package com.lannonia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.gl.core.Texture;
import com.lanbetec.utils.ActivityOnResult;
import com.lanbetec.utils.OpenGalleryCamera;
import com.themoment.collage.R;
import com.themoment.collage.Screens;
import com.util.StaticItems;
import com.util.StaticUtils;
import com.veldatra.CollageAddTest;
import com.veldatra.Editor;
import com.veldatra.HelpFrame;
import com.veldatra.TheMoment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J16-J17: touching the collage's items: drag, pinch, long press, double tap and its item bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageGestureTest {
	private ActivityController<TheMoment> controller;
	private TheMoment activity;
	private CollageRenderer renderer;
	/**
	 * Shared by touch and fingers so every event of one gesture carries the time of its
	 * ACTION_DOWN, which MotionEvent uses to group a gesture.
	 */
	private long downTime;

	@Before
	public void setUp() throws Exception {
		Screens.setUpPhone();
		// These flags are static and outlive each test, so stale values from an earlier test are
		// cleared here.
		StaticUtils.addedNewImage = StaticUtils.loadedImage = StaticUtils.addedSaveImage = false;
		StaticItems.resetValue();
		// 2 is the value "never show" stores, so create() does not start HelpFrame and leave an
		// extra started activity behind.
		RuntimeEnvironment.getApplication().getSharedPreferences(HelpFrame.PREF_NAME, Context.MODE_PRIVATE)
				.edit().putInt("counter", 2).commit();
		controller = Robolectric.buildActivity(TheMoment.class, new Intent().putExtra("edit", false)).setup();
		activity = controller.get();
		renderer = activity.collageRender;
		// The renderer builds its item list asynchronously, and the helpers below read it, so the
		// test waits for it first.
		Screens.waitFor("the renderer", () -> renderer.containers != null);
	}

	private void menu(int entry) {
		activity.findViewById(R.id.collageadd).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(entry).performClick();
		// Idling the main looper runs the work the popup click posted before the test continues.
		shadowOf(getMainLooper()).idle();
	}

	/** Adds a sticker from the add menu and puts it at (x, y) in world units (screen heights, y up). */
	private PhotoContainer sticker(float x, float y) throws Exception {
		// The count the list will reach once the new item arrives, and placed waits for exactly
		// that count.
		int n = renderer.containers.size() + 1;
		menu(R.id.popup_sticker);
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.popup_sticker_grid);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		return placed(n, x, y);
	}

	/** Adds a photo from the camera and puts it at (x, y). */
	private PhotoContainer photo(float x, float y) throws Exception {
		int n = renderer.containers.size() + 1;
		menu(R.id.popup_camera);
		// The camera request is taken first so its intent can be answered with RESULT_OK after
		// CollageAddTest.photo has been given the camera's target path.
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		CollageAddTest.photo(OpenGalleryCamera.imagePath);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return placed(n, x, y);
	}

	/**
	 * Waits for the nth item to exist and finish its loading animation, then overwrites elements
	 * 12 and 13, the x and y translation of the column-major 4x4 matrix.
	 */
	private PhotoContainer placed(int n, float x, float y) throws Exception {
		Screens.waitFor("item " + n, () -> renderer.containers.size() == n
				&& !renderer.containers.get(n - 1).loadingAnimation);
		PhotoContainer item = renderer.containers.get(n - 1);
		float[] m = item.texMesh.modelMatrix.getValues();
		m[12] = x;
		m[13] = y;
		item.texMesh.modelMatrix.setValues(m);
		return item;
	}

	private float[] matrix(PhotoContainer item) {
		return item.texMesh.modelMatrix.getValues();
	}

	private float px(float x) {
		// x is scaled by the view height, not its width, and offset from the centre. For a 480 x
		// 800 view, x = 0.2 gives 240 + 160 = 400 px.
		return activity.getGlsurfaceView().getWidth() / 2f + x * activity.getGlsurfaceView().getHeight();
	}

	private float py(float y) {
		// y is flipped because screen y grows downwards. For a view 800 high, y = 0.25 gives 800 ×
		// 0.25 = 200 px, above the centre at 400.
		return activity.getGlsurfaceView().getHeight() * (0.5f - y);
	}

	/** One finger at the world point (x, y). */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == ACTION_DOWN)
			downTime = now;
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, px(x), py(y), 0));
	}

	/** Two fingers at the world points (x0, y0) and (x1, y1). */
	private void fingers(int action, float x0, float y0, float x1, float y1) {
		// Builds a two-pointer event with pointer ids 0 and 1. The trailing arguments set meta
		// state and buttons to 0, x and y precision to 1, and device, edge flags, source and flags
		// to 0.
		PointerProperties[] props = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] coords = { new PointerCoords(), new PointerCoords() };
		float[] xy = { px(x0), py(y0), px(x1), py(y1) };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = TOOL_TYPE_FINGER;
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
		}
		activity.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2,
				props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(float x, float y) {
		touch(ACTION_DOWN, x, y);
		touch(ACTION_UP, x, y);
	}

	/** Two taps, then TapCounter's window runs out. */
	private void doubleTap(float x, float y) {
		tap(x, y);
		tap(x, y);
		// 400 ms is past the 300 ms window TapCounter was given, so its delayed check runs and
		// reports the taps.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static void confirm(Dialog dialog) {
		ArrayList<View> ok = new ArrayList<>();
		// Finds the first view whose text contains "OK" in the dialog's window and clicks it,
		// which must close the dialog.
		dialog.getWindow().getDecorView().findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dragMovesTheTouchedItemByTheFingersWay() throws Exception {
		// The finger moves by (0.1, 0.1) in two steps, so the left item goes from (-0.2, 0) to
		// (-0.1, 0.1). The right item must not move at all, which is why its tolerance is 0.
		PhotoContainer left = sticker(-0.2f, 0), right = sticker(0.2f, 0);
		touch(ACTION_DOWN, -0.2f, 0);
		touch(ACTION_MOVE, -0.15f, 0.05f);
		touch(ACTION_MOVE, -0.1f, 0.1f);
		touch(ACTION_UP, -0.1f, 0.1f);
		assertEquals(-0.1f, matrix(left)[12], 1e-3f);
		assertEquals(0.1f, matrix(left)[13], 1e-3f);
		assertEquals(0.2f, matrix(right)[12], 0f);
		assertEquals(0f, matrix(right)[13], 0f);
	}

	@Test
	public void pinchScalesAndRotatesTheItem() throws Exception {
		PhotoContainer item = sticker(0, 0);
		float size = matrix(item)[0];
		touch(ACTION_DOWN, -0.05f, 0);
		// The pointer index 1 is shifted into the action's index bits to mark the second finger
		// going down.
		fingers(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, -0.05f, 0, 0.05f, 0);
		// twice as far apart, turned 30 degrees clockwise
		float c = 0.1f * (float) Math.cos(Math.PI / 6), s = 0.05f;
		fingers(ACTION_MOVE, -c, s, c, -s);
		fingers(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, -c, s, c, -s);
		touch(ACTION_UP, -c, s);
		float[] m = matrix(item);
		// The length of the matrix's first column is the scale, and its angle is the rotation. A
		// clockwise turn in y-up coordinates shows as -30 degrees, and the item's centre stays at
		// the origin.
		assertEquals(2 * size, Math.hypot(m[0], m[1]), 1e-3);
		assertEquals(-30, Math.toDegrees(Math.atan2(m[1], m[0])), 0.5);
		assertEquals(0, m[12], 1e-6f);
		assertEquals(0, m[13], 1e-6f);
	}

	/** A press held past GlActivity's 800 ms (timed on the wall clock), then a still move. */
	private void longPress(float x, float y) throws InterruptedException {
		touch(ACTION_DOWN, x, y);
		// The sleep is real time because the long press is measured on the wall clock, not on the
		// looper's clock that idleFor advances.
		Thread.sleep(850);
		touch(ACTION_MOVE, x, y);
		touch(ACTION_UP, x, y);
	}

	@Test
	public void longPressBringsTheTouchedItemToFront() throws Exception {
		PhotoContainer lower = sticker(-0.1f, 0), upper = sticker(0.1f, 0);
		// The press at -0.2 hits the lower item at -0.1. Bringing it to front moves it to the end
		// of the list and renumbers touchId by position, and a second long press only shows the
		// toast.
		longPress(-0.2f, 0);
		assertEquals(Arrays.asList(upper, lower), renderer.containers);
		assertEquals(1, lower.touchId);
		assertEquals(0, upper.touchId);
		longPress(-0.2f, 0);
		assertEquals("Image is already on front", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(upper, lower), renderer.containers);
	}

	@Test
	public void touchPicksTheTopMostItemAndOutsideNone() throws Exception {
		// Two stickers lie at the same spot, and the touch selects index 1, the later one that is
		// drawn on top. Only that one moves with the drag.
		PhotoContainer lower = sticker(0, 0), upper = sticker(0, 0);
		touch(ACTION_DOWN, 0, 0);
		assertTrue(renderer.isObjectTouch);
		assertEquals(1, renderer.selectedMeshIndex);
		touch(ACTION_MOVE, 0.1f, 0);
		touch(ACTION_UP, 0.1f, 0);
		assertEquals(0.1f, matrix(upper)[12], 1e-3f);
		assertEquals(0f, matrix(lower)[12], 0f);

		// At -0.35 the touch misses both items, so nothing is selected, the drag moves nothing,
		// and a double tap there opens no bar.
		touch(ACTION_DOWN, 0, -0.35f);
		assertFalse(renderer.isObjectTouch);
		touch(ACTION_MOVE, 0, -0.25f);
		touch(ACTION_UP, 0, -0.25f);
		assertEquals(0f, matrix(lower)[13], 0f);
		assertEquals(0f, matrix(upper)[13], 0f);
		doubleTap(0, -0.35f);
		assertEquals(View.GONE, activity.initialiseIds.stickerDeleteLayout.getVisibility());
	}

	@Test
	public void doubleTapOnAPhotoOffersEditAndDelete() throws Exception {
		PhotoContainer item = photo(0, 0);
		doubleTap(0, 0);
		assertEquals(View.VISIBLE, activity.initialiseIds.imgDeleteLayout.getVisibility());
		assertEquals(View.GONE, activity.initialiseIds.stickerDeleteLayout.getVisibility());

		activity.findViewById(R.id.imageedit).performClick();
		IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Editor.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(ActivityOnResult.IMAGE_WITH_EFFECT, edit.requestCode);
		// The edit click has decoded the photo's file into globalBitmap, and for this camera photo
		// that gives a width of 60.
		assertEquals(60, StaticItems.globalBitmap.getWidth());
		Bitmap[] uploaded = new Bitmap[1];
		// The item's texture is swapped for one that only records the bitmap passed to
		// updateTexture, so the test can see when the edited image is uploaded.
		item.texture = new Texture(StaticItems.globalBitmap, false) {
			@Override
			public void updateTexture(Bitmap bitmap) {
				uploaded[0] = bitmap;
			}
		};
		// the editor hands back its bitmap while the collage is paused, as on a phone
		controller.pause();
		StaticItems.globalBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, null);
		// While paused, the result neither flags a new image nor uploads the texture. The upload
		// of the returned bitmap happens only after resume.
		assertFalse(StaticUtils.addedNewImage);
		assertNull(uploaded[0]);
		controller.resume();
		Screens.waitFor("the texture update", () -> uploaded[0] == StaticItems.globalBitmap);

		activity.findViewById(R.id.imagedelete).performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertTrue(renderer.containers.isEmpty());
		assertEquals(View.GONE, activity.initialiseIds.imgDeleteLayout.getVisibility());
	}

	@Test
	public void doubleTapOnAStickerOffersDelete() throws Exception {
		PhotoContainer first = sticker(-0.2f, 0), second = sticker(0.2f, 0);
		tap(-0.2f, 0);
		// The first tap lands on the other sticker, so together with the two taps here no double
		// tap is reported for the second sticker.
		doubleTap(0.2f, 0);  // three taps, but the first on another item
		assertEquals(View.GONE, activity.initialiseIds.stickerDeleteLayout.getVisibility());
		doubleTap(0.2f, 0);
		assertEquals(View.VISIBLE, activity.initialiseIds.stickerDeleteLayout.getVisibility());
		assertEquals(View.GONE, activity.initialiseIds.imgDeleteLayout.getVisibility());

		activity.findViewById(R.id.sticker_delete).performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(Arrays.asList(first), renderer.containers);
		assertEquals(View.GONE, activity.initialiseIds.stickerDeleteLayout.getVisibility());
	}
}
