/*
 * Drives the launcher through the text screen under Robolectric with native graphics. A red 200 x
 * 100 photo is picked from the gallery, then labels are added through a dialog and are restyled,
 * moved, turned, scaled, deleted and saved. Views are drawn into bitmaps and scanned with bounds
 * and count, so every check rests on what is drawn. Touch coordinates are relative to the label
 * container and share one clock, `time`, and each touch is followed by idling the looper and
 * drawing the window.
 */
package com.quarevex;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.themoment.collage.*;
import com.themoment.collage.LauncherActivity;
import com.torvenex.TextV;
import com.util.*;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.function.IntPredicate;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J10 and J11: the text screen, from the home screen's "Text" button to its labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScreenTest {
	private static final int SECOND = 1 << ACTION_POINTER_INDEX_SHIFT;
	private ActivityController<LauncherActivity> controller;
	private LauncherActivity activity;
	private long time;

	@Before
	public void setUp() {
		Screens.setUpPhone();
		controller = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("fragment", true)).setup();
		activity = controller.get();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void galleryPickOpensThePhotoInTheTextScreen() {
		openText();
		android.support.v4.app.Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(screen instanceof TextFragment);
		// The 200 x 100 photo fills the width of the square, 95% of the screen's.
		Bitmap shown = ((IBitmapDrawable) ((ImageView) activity.findViewById(R.id.textimage)).getDrawable()).getBitmap();
		// Scaling the 200 x 100 photo to 304 px, 95% of 320, gives a height of 152.
		assertEquals(152, shown.getHeight());
		// (150, 150) in the label container lies inside the red photo.
		assertTrue(red(frame().getPixel(150, 150 + origin()[1])));
	}

	@Test
	public void labelFromTheDialogIsRestyledAndSaved() {
		openText();
		// An empty entry still closes the dialog but adds no label, so the container keeps its
		// single child.
		assertFalse(enter("").isShowing());
		assertEquals(1, labels().getChildCount());
		TextV label = addLabel("Hello there");
		assertEquals(1, StaticItems.noOfTextView);
		// A new label becomes the selected one: the count reaches 1 and textid holds its id.
		assertEquals(label.getId(), StaticItems.textid);

		GridView grid = grid();
		click(R.id.textfont);
		assertEquals(25, grid.getAdapter().getCount());
		// Position 2 is the grid's third font.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The asset fonts look alike here, so the font the text is drawn in is checked.
		final Typeface[] font = new Typeface[1];
		// This Canvas records the typeface of the paint used for text and draws nothing.
		label.draw(new Canvas(Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				font[0] = paint.getTypeface();
			}
		});
		// Position 2 matches font3.ttf. assertSame needs createFromAsset to return the very
		// instance the label draws with.
		assertSame(Typeface.createFromAsset(activity.getAssets(), "font/font3.ttf"), font[0]);

		click(R.id.textstyle);
		assertEquals(6, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// Style entry 3 draws in 0xFFF22CA3, so more than 20 pixels of that colour show it took
		// effect.
		assertTrue(count(drawn(label), pixel -> pixel == 0xFFF22CA3) > 20);

		click(R.id.textsave);
		assertEquals("Image Saved..", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textadd).getVisibility());
		Bitmap jpg = saved();
		// The saved width is the square's 304 px.
		assertEquals(304, jpg.getWidth());
		assertTrue(red(jpg.getPixel(250, 200)));
		// The pink's blue is 0xA3 = 163, while the red photo has almost none, so blue above 100
		// marks the label's pixels.
		assertTrue(count(jpg, pixel -> Color.blue(pixel) > 100) > 20);
	}

	@Test
	public void labelMovesTurnsWithTheFingersGrowsAndIsDeletedByItsCloseIcon() {
		openText();
		TextV left = addLabel("Hi 42");
		TextV label = addLabel("Hello");
		// The bounds are in the label's own coordinates. touch adds the container's origin, so
		// this touches the centre of the drawn text.
		Rect box = bounds(drawn(label));
		touch(ACTION_DOWN, box.centerX(), box.centerY());
		touch(ACTION_MOVE, box.centerX() - 10, box.centerY() + 60);
		touch(ACTION_MOVE, box.centerX() - 30, box.centerY() + 130);
		touch(ACTION_UP, box.centerX() - 30, box.centerY() + 130);
		Rect still = bounds(drawn(label));
		box.offset(-30, 130);
		// The drawn content moves inside the label view by the drag, so its bounds shift by (-30,
		// 130).
		assertEquals(box, still);

		// The first finger on the label, the second 180 px to its right; they turn clockwise by a
		// quarter while spreading to 420 px.
		float x = box.centerX() + 90, y = box.centerY(), dx = 90, dy = 0;
		touch(ACTION_DOWN, x - dx, y);
		touch(ACTION_POINTER_DOWN | SECOND, x - dx, y, x + dx, y);
		for (int step = 1; step <= 5; step++) {
			// Step s uses radius 90 + 24s and angle 18s degrees. Step 5 gives 210 at 90 degrees,
			// so dx is about 0, dy is 210, and the fingers end vertical and 420 px apart.
			dx = (float) ((90 + 24 * step) * Math.cos(Math.toRadians(18 * step)));
			dy = (float) ((90 + 24 * step) * Math.sin(Math.toRadians(18 * step)));
			touch(ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
		}
		touch(ACTION_POINTER_UP | SECOND, x - dx, y - dy, x + dx, y + dy);
		touch(ACTION_UP, x - dx, y - dy);
		Rect turned = bounds(drawn(label));
		assertTrue(turned.height() > turned.width());
		// The frame grows; the close icon, half outside one corner, keeps its size.
		int half = BitmapFactory.decodeResource(activity.getResources(), R.drawable.close).getWidth() / 2;
		// Taking half the icon's width off each side removes the part of the icon that lies
		// outside the frame. The remaining area must grow by more than 1.3 times.
		assertTrue((turned.height() - half) * (turned.width() - half) > 1.3 * (still.width() - half) * (still.height() - half));

		// A clockwise quarter turn takes the close icon from the top-left corner to the top-right.
		touch(ACTION_DOWN, turned.right - half + 6, turned.top + half - 6);
		touch(ACTION_UP, turned.right - half + 6, turned.top + half - 6);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(label.getParent());
		// Deleting the label brings the count from 2 back to 1.
		assertEquals(1, StaticItems.noOfTextView);

		// The deleted label was the selected one, so Style and Save act on the label that is left.
		click(R.id.textstyle);
		GridView grid = grid();
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertTrue(count(drawn(left), pixel -> pixel == 0xFFF22CA3) > 20);
		click(R.id.textsave);
		assertEquals("Image Saved..", ShadowToast.getTextOfLatestToast());
		Bitmap jpg = saved();
		// Counts the saved label's pink pixels, with loose limits for JPEG: red above 200, green
		// below 100, blue above 120.
		assertTrue(count(jpg, pixel -> Color.red(pixel) > 200 && Color.green(pixel) < 100 && Color.blue(pixel) > 120) > 20);
	}

	@Test
	public void unselectedLabelsHiddenCloseIconOpensNoDialog() {
		openText();
		Rect box = bounds(drawn(addLabel("Hello")));
		int half = BitmapFactory.decodeResource(activity.getResources(), R.drawable.close).getWidth() / 2;
		// One tap at (5, 5), then one where a selected label's close icon would sit, at its
		// top-left corner.
		for (float[] at : new float[][] { { 5, 5 }, { box.left + half - 6, box.top + half - 6 } }) {
			touch(ACTION_DOWN, at);
			touch(ACTION_UP, at);
		}
		// No alert dialog was shown by either tap.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** "Text", the popup's "Gallery", and a photo given back as the launcher restarts. */
	private void openText() {
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		click(R.id.mainstyle);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.popup_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		// The pick result is delivered while the launcher is stopped, then the launcher restarts
		// and resumes, as on a phone.
		controller.pause().stop();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		controller.restart().resume();
		shadowOf(getMainLooper()).idle();
	}

	private Dialog enter(String text) {
		click(R.id.textadd);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.edit)).setText(text);
		dialog.findViewById(R.id.textok).performClick();
		frame();
		// Returning the dialog lets the caller check that it has closed.
		return dialog;
	}

	private TextV addLabel(String text) {
		enter(text);
		// The newest label is the container's last child.
		return (TextV) labels().getChildAt(labels().getChildCount() - 1);
	}

	/** The font and style grid, the screen's last child. */
	private GridView grid() {
		ViewGroup screen = (ViewGroup) labels().getParent();
		return (GridView) screen.getChildAt(screen.getChildCount() - 1);
	}

	/** The image that Save wrote to the gallery folder. */
	private static Bitmap saved() {
		File[] saved = new File(Environment.getExternalStorageDirectory(), StaticUtils.COLLAGE_IMAGE_FOLDER).listFiles();
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	private ViewGroup labels() {
		return (ViewGroup) activity.findViewById(R.id.textparent);
	}

	private static Rect bounds(Bitmap bitmap) {
		Rect r = new Rect();
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (Color.alpha(bitmap.getPixel(x, y)) > 0)
					r.union(x, y, x + 1, y + 1);
		return r;
	}

	private static int count(Bitmap bitmap, IntPredicate which) {
		int n = 0;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (which.test(bitmap.getPixel(x, y)))
					n++;
		return n;
	}

	private static boolean red(int pixel) {
		// Loose limits let JPEG-shifted red still count as red.
		return Color.red(pixel) > 230 && Color.green(pixel) < 25 && Color.blue(pixel) < 25;
	}

	private static Bitmap drawn(View view) {
		// createBitmap throws on zero width or height, so the view must be laid out before this is
		// called.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Fingers at x, y pairs of the label area, 50 ms after the last event. */
	private void touch(int action, float... xy) {
		// Same clock as the other tests: never behind uptimeMillis, and 50 ms after the previous
		// event.
		time = Math.max(time, SystemClock.uptimeMillis()) + 50;
		PointerCoords[] at = new PointerCoords[xy.length / 2];
		for (int i = 0; i < at.length; i++) {
			at[i] = new PointerCoords();
			// Both axes are shifted by the label container's place in the window.
			at[i].x = xy[2 * i] + origin()[0];
			at[i].y = xy[2 * i + 1] + origin()[1];
		}
		// Pointer ids 0 and 1 follow finger order, and the pointer count comes from the coordinate
		// pairs.
		activity.dispatchTouchEvent(obtain(time, time, action, at.length, new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
		frame();
	}

	/** Lays out and draws the screen, as the phone does between touches. */
	private Bitmap frame() {
		shadowOf(getMainLooper()).idle();
		return drawn(activity.getWindow().getDecorView());
	}

	private int[] origin() {
		int[] at = new int[2];
		labels().getLocationInWindow(at);
		return at;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}
}
