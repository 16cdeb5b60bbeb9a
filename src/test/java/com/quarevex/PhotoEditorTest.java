/*
 * Drives the launcher through the photo editor under Robolectric with native graphics. A photo
 * comes from the gallery or the camera, and then stickers, drawing and the external effects
 * activity are exercised. The photo helpers write 200 x 100 single-colour JPEGs, so each result is
 * checked by its size and colour. Touches share one clock, `time`, and every touch is followed by
 * idling the main looper and drawing the whole window. Results come back through giveBack, which
 * stops the launcher before the result arrives and restarts it afterwards.
 */
package com.quarevex;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.colorPicker.ColorPickerDialog;
import com.themoment.collage.*;
import com.themoment.collage.LauncherActivity;
import com.torvenex.StickerView;
import com.util.*;
import com.veldatra.Editor;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.*;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J8 and J9: the photo editor, from the home screen's "Photo editor" button to its tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {
	/**
	 * Puts pointer index 1 in the action's index bits, so ACTION_POINTER_DOWN | SECOND means the
	 * second finger goes down.
	 */
	private static final int SECOND = 1 << ACTION_POINTER_INDEX_SHIFT;
	private ActivityController<LauncherActivity> controller;
	private LauncherActivity activity;
	/**
	 * Event time of the last synthesised touch. touch raises it by 50 ms per event and never lets
	 * it fall behind the looper's clock.
	 */
	private long time;

	@Before
	public void setUp() {
		Screens.setUpPhone();
		controller = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("fragment", true)).setup();
		activity = controller.get();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void galleryPickOpensThePhotoInTheEditor() {
		// The two photos differ in colour, so a red result shows that the uri given back chose the
		// photo, not the first file written.
		photo("DCIM/a.jpg", Color.GREEN);
		photo("DCIM/b.jpg", Color.RED);
		IntentForResult pick = popup(R.id.popup_gallery);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery uses request code 1 and the camera uses 2, as the next test checks.
		assertEquals(1, pick.requestCode);
		giveBack(pick, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		assertShowsPhoto(Color.RED);
	}

	@Test
	public void cameraPhotoOpensInTheEditor() {
		IntentForResult capture = popup(R.id.popup_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(2, capture.requestCode);
		// The camera is handed a MediaStore uri for the app's file, and writes that file.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Cursor file = activity.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		assertTrue(file.moveToFirst());
		// Writes the photo at the path the MediaStore row names, as a camera app would.
		write(new File(file.getString(0)), Color.BLUE);
		// The camera gives back no data intent, so the photo can be found only through the file
		// written above.
		giveBack(capture, null);
		assertShowsPhoto(Color.BLUE);
	}

	@Test
	public void stickerIsAddedMovedScaledRotatedSavedAndDeleted() {
		openEditor();
		StickerView sticker = addSticker();
		assertEquals(R.drawable.sticker2, sticker.id);
		// One finger drags it to (60, 160).
		float x = sticker.rect.exactCenterX(), y = sticker.rect.exactCenterY(), fx = sticker.mFocusX, fy = sticker.mFocusY;
		touch(ACTION_DOWN, x, y);
		touch(ACTION_MOVE, (x + 60) / 2, (y + 160) / 2);
		touch(ACTION_MOVE, 60, 160);
		touch(ACTION_UP, 60, 160);
		assertEquals(fx + 60 - x, sticker.mFocusX, 0.01);
		assertEquals(fy + 160 - y, sticker.mFocusY, 0.01);

		// Two fingers, the first on it, turn clockwise by 30 degrees and spread from 200 to 260 px.
		float degrees = sticker.getcRotation(), dx = 100, dy = 0;
		touch(ACTION_DOWN, 60, 160);
		touch(ACTION_POINTER_DOWN | SECOND, 60, 160, 260, 160);
		for (int step = 1; step <= 3; step++) {
			// Step s places the fingers at radius 100 + 10s and angle 10s degrees. Step 3 gives
			// radius 130 at 30 degrees, so the fingers end 260 px apart. Because y grows downward,
			// the second finger moving down reads as clockwise.
			dx = (float) ((100 + 10 * step) * Math.cos(Math.toRadians(10 * step)));
			dy = (float) ((100 + 10 * step) * Math.sin(Math.toRadians(10 * step)));
			touch(ACTION_MOVE, 160 - dx, 160 - dy, 160 + dx, 160 + dy);
		}
		touch(ACTION_POINTER_UP | SECOND, 160 - dx, 160 - dy, 160 + dx, 160 + dy);
		touch(ACTION_UP, 160 - dx, 160 - dy);
		assertEquals(degrees + 30, sticker.getcRotation(), 0.5);
		// The fingers spread by 260 / 200 = 1.3, but the test only asks for a scale above 1.05.
		assertTrue(sticker.getScaleFactor() > 1.05f);

		click(R.id.effectsave);
		assertEquals("Image Saved..", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), StaticUtils.COLLAGE_IMAGE_FOLDER).listFiles();
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap jpg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved height is the square frame's 320 px, not the photo's 160.
		assertEquals(320, jpg.getHeight());
		// (300, 160) is photo, away from the sticker. (60, 160), where the sticker was dragged,
		// must show the sticker's blue.
		assertColour(Color.RED, jpg.getPixel(300, 160));
		assertColour(0xFF2196F3, jpg.getPixel(60, 160));

		// Leaves a second after the two-finger gesture. The taps below then come at t, t+50, t+100
		// and t+150 ms.
		time += 1000;
		for (int tap = 0; tap < 2; tap++) {
			touch(ACTION_DOWN, 60, 160);
			touch(ACTION_UP, 60, 160);
		}
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// Confirming the dialog detaches the sticker from its parent.
		assertNull(sticker.getParent());
	}

	@Test
	public void drawingTakesTheChosenColourErasesAndSetsTheBrushSize() {
		openEditor();
		click(R.id.effectdraw);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.drawlay).getVisibility());
		ColorPickerDialog picker = picker();
		assertEquals(Color.BLACK, picker.getColor());
		// Hue 240 with saturation and brightness at 100 is 0xFF0000FF, which is Color.BLUE.
		slider(picker, 0).setProgress(240);
		slider(picker, 1).setProgress(100);
		slider(picker, 2).setProgress(100);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(Color.BLUE, StaticItems.color);

		stroke();
		// The stroke runs along y 160, so it crosses this pixel.
		assertColour(Color.BLUE, frame().getPixel(160, 160 + top()));
		click(R.id.draweraser);
		stroke();
		// The eraser stroke along the same line lets the red photo show through again.
		assertColour(Color.RED, frame().getPixel(160, 160 + top()));

		click(R.id.drawsize);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		SeekBar size = (SeekBar) popup.getContentView().findViewById(R.id.popup_draw_size_bar);
		assertEquals(9, size.getProgress());
		for (int action : new int[] { ACTION_DOWN, ACTION_UP })
			size.dispatchTouchEvent(obtain(0, 0, action, size.getWidth() - 1, size.getHeight() / 2f, 0));
		assertEquals(50, ((EffectFragment) screen()).drawView.paintSize);

		// The picker starts at the brush colour; turning only the hue keeps the rest.
		popup.dismiss();
		picker = picker();
		assertEquals(Color.BLUE, picker.getColor());
		slider(picker, 0).setProgress(120);
		// Hue 120 at full saturation and brightness is 0xFF00FF00, Color.GREEN.
		assertEquals(Color.GREEN, picker.getColor());
	}

	@Test
	public void effectOpensTheEditorAndItsResultReplacesThePhoto() {
		openEditor();
		click(R.id.effect);
		IntentForResult editor = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(Editor.class.getName(), editor.intent.getComponent().getClassName());
		assertEquals(1, editor.requestCode);
		// Before the editor runs, globalBitmap holds the shown photo, and (160, 80) is the middle
		// of the 320 x 160 image.
		assertColour(Color.RED, StaticItems.globalBitmap.getPixel(160, 80));

		// What Editor's done leaves behind (its GPU filtering cannot run on this host).
		Bitmap filtered = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		filtered.eraseColor(Color.YELLOW);
		StaticItems.globalBitmap = filtered;
		giveBack(editor, null);
		Bitmap shown = ((IBitmapDrawable) image().getDrawable()).getBitmap();
		assertEquals(100, shown.getWidth());
		assertEquals(Color.YELLOW, shown.getPixel(50, 25));
		// The shown bitmap is a 100 x 50 copy, because the bitmap handed back has been recycled.
		assertTrue(filtered.isRecycled());

		// An immutable result is copied as well, so the photo shown is not the one recycled.
		click(R.id.effect);
		// createBitmap from an int array returns an immutable bitmap.
		StaticItems.globalBitmap = Bitmap.createBitmap(new int[] { Color.BLUE }, 1, 1, Bitmap.Config.ARGB_8888);
		giveBack(shadowOf(activity).peekNextStartedActivityForResult(), null);
		assertColour(Color.BLUE, ((IBitmapDrawable) image().getDrawable()).getBitmap().getPixel(0, 0));
		// Drawing the window throws if the image view still holds a recycled bitmap, so this
		// confirms the shown photo is live.
		frame();
	}

	private IntentForResult popup(int entry) {
		click(R.id.maineffect);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		// peek returns the started intent and leaves it in the queue.
		return shadowOf(activity).peekNextStartedActivityForResult();
	}

	/** The started activity returns RESULT_OK to the stopped launcher, as on a phone. */
	private void giveBack(IntentForResult started, Intent data) {
		// The result arrives while the launcher is stopped. restart().resume() then runs
		// onRestart, onStart and onResume, as after the other activity finishes.
		controller.pause().stop();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		controller.restart().resume();
		shadowOf(getMainLooper()).idle();
	}

	private void openEditor() {
		photo("DCIM/a.jpg", Color.RED);
		giveBack(popup(R.id.popup_gallery), new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	private void assertShowsPhoto(int colour) {
		assertTrue(screen() instanceof EffectFragment);
		// The 200 x 100 photo fills the width of the square frame.
		Bitmap shown = ((IBitmapDrawable) image().getDrawable()).getBitmap();
		// Scaling 200 x 100 to the frame's 320 px width gives 320 x 160.
		assertEquals(320, shown.getWidth());
		assertEquals(160, shown.getHeight());
		assertColour(colour, frame().getPixel(160, 160 + top()));
	}

	/** Picks the second sticker, a blue square, from the sticker strip. */
	private StickerView addSticker() {
		Gallery gallery = (Gallery) activity.findViewById(R.id.effectgallery);
		click(R.id.effectsticker);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		gallery.performItemClick(gallery.getChildAt(1), gallery.getPositionForView(gallery.getChildAt(1)), 0);
		frame();
		ViewGroup parent = (ViewGroup) activity.findViewById(R.id.parent);
		// The new sticker is the parent's last child.
		return (StickerView) parent.getChildAt(parent.getChildCount() - 1);
	}

	private ColorPickerDialog picker() {
		click(R.id.drawcolor);
		return (ColorPickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Hue, saturation, brightness or opacity: rows of a label and a bar under the swatch. */
	private static SeekBar slider(ColorPickerDialog picker, int index) {
		ViewGroup rows = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		// Row 0 is the swatch, so slider n sits in row n + 1. In each row, child 1 is the bar
		// after its label; hue, index 0, is row 1.
		return (SeekBar) ((ViewGroup) rows.getChildAt(index + 1)).getChildAt(1);
	}

	private void stroke() {
		touch(ACTION_DOWN, 40, 160);
		for (int x = 80; x <= 280; x += 40)
			touch(ACTION_MOVE, x, 160);
		touch(ACTION_UP, 280, 160);
	}

	/** Fingers at x, y pairs of the photo frame, 50 ms after the last event. */
	private void touch(int action, float... xy) {
		// Taking the max with uptimeMillis keeps events level with the looper clock, and the 50 ms
		// step keeps each event later than the last.
		time = Math.max(time, SystemClock.uptimeMillis()) + 50;
		PointerCoords[] at = new PointerCoords[xy.length / 2];
		for (int i = 0; i < at.length; i++) {
			at[i] = new PointerCoords();
			at[i].x = xy[2 * i];
			// Only y is shifted, by the frame's top in the window. x goes in as given.
			at[i].y = xy[2 * i + 1] + top();
		}
		// Pointer ids 0 and 1 follow finger order. The pointer count comes from the coordinate
		// pairs, so one-finger events use id 0 alone. Down time equals the event time.
		activity.dispatchTouchEvent(obtain(time, time, action, at.length, new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		frame();
	}

	/** Lays out and draws the screen, as the phone does between touches. */
	private Bitmap frame() {
		shadowOf(getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		return screen;
	}

	private int top() {
		int[] at = new int[2];
		activity.findViewById(R.id.parent).getLocationInWindow(at);
		return at[1];
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private android.support.v4.app.Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private ImageView image() {
		return (ImageView) activity.findViewById(R.id.effectimage);
	}

	private static void photo(String path, int colour) {
		write(new File(Environment.getExternalStorageDirectory(), path), colour);
	}

	private static void write(File file, int colour) {
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Even at quality 100, JPEG changes colours slightly, which is why assertColour allows
			// a tolerance.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static void assertColour(int expected, int actual) {
		for (int shift = 0; shift <= 16; shift += 8)
			assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 24);
	}
}
