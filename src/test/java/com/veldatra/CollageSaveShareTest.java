/*
 * Tests the collage screen's bottom bar with its done, save, share and back actions, plus a
 * collage saved as a document and reopened. setUp clears every static flag, selection and cached
 * list the activity and renderer keep between tests, marks the network as connected and opens an
 * empty collage. Most tests add one photo through addPhoto, open the bar with done, then click
 * buttons and popup entries, checking toasts, files under external storage and started intents.
 * saveCollage is split into startSaveCollage and endSaveCollage so a test can inspect the folder
 * between the two. onGlThread runs renderer changes on the GL thread and waits until they have
 * run.
 */
package com.veldatra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenvenix.utility.MainFrageUtils;
import com.lanbetec.utils.ActivityOnResult;
import com.lannonia.CollageRenderer;
import com.lannonia.PhotoContainer;
import com.themoment.collage.LauncherActivity;
import com.themoment.collage.R;
import com.themoment.collage.Screens;
import com.util.LayoutUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

import libs.mjn.prettydialog.PrettyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** The collage screen's bars: done, save, share and back (J18-J21), and the saved collage's round trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageSaveShareTest {
	/**
	 * The screen under test, opened by setUp for every test.
	 */
	TheMoment activity;
	/**
	 * The bottom bar holding save and share, whose visibility done toggles.
	 */
	View bar;

	@Before
	public void setUp() throws Exception {
		Screens.setUpPhone();
		StaticItems.resetValue();
		StaticUtils.addedNewImage = StaticUtils.loadedImage = false;
		StaticUtils.addedSaveImage = StaticUtils.saveLoadedImage = false;
		// The renderer's save and share flags are static, so a save left unfinished in one test
		// would otherwise stay set for the next.
		CollageRenderer.isSaveImage = CollageRenderer.isSaveCollageImage = CollageRenderer.isShareImage = false;
		ActivityOnResult.setFilePath(null, ActivityOnResult.Image);
		// These lists are static; the reopen test checks availableTextList after LauncherActivity
		// starts, so an earlier test's list is dropped first.
		MainFrageUtils.availableTextList = MainFrageUtils.availableBackList = null;
		RuntimeEnvironment.getApplication().getSharedPreferences(HelpFrame.PREF_NAME, Context.MODE_PRIVATE)
				.edit().putInt("counter", 2).commit();
		// Sharing needs an active connection; shareSendsTheCollageToTheChosenApp switches it off
		// later to check the toast.
		setNetwork(true);
		activity = open(new Intent().putExtra("edit", false));
		bar = activity.findViewById(R.id.collagebottom);
	}

	@Test
	public void doneSlidesTheBottomBarInAndOut() throws Exception {
		addPhoto();
		click(R.id.collagedone);
		assertEquals(View.VISIBLE, bar.getVisibility());
		click(R.id.collagedone);
		// The second done starts a slide-out, and the bar stays VISIBLE until that animation ends
		// and sets it GONE.
		assertEquals("slides out before it hides", View.VISIBLE, bar.getVisibility());
		Screens.waitFor("the bar to hide", () -> bar.getVisibility() == View.GONE);
		click(R.id.collagedone);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void touchingTheCollageHidesTheBarAndDoneReopensIt() throws Exception {
		addPhoto();
		click(R.id.collagedone);
		// A tap at (160, 240), down and then up 50 ms later, lands on the collage; it hides the
		// bar at once, with no animation to wait for.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 240, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 160, 240, 0));
		assertEquals(View.GONE, bar.getVisibility());
		click(R.id.collagedone);
		// A second of clock lets any animation run out, so a VISIBLE bar here means done slid it
		// in.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("slid in, not out", View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void saveImageWritesToTheGallery() throws Exception {
		addPhoto();
		click(R.id.collagedone);
		click(R.id.instacollagesave);
		popupClick(R.id.popup_save_image);
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		// Saving an image writes one JPEG into COLLAGE_IMAGE_FOLDER under external storage.
		File[] saved = folder(StaticUtils.COLLAGE_IMAGE_FOLDER).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
		View top = activity.findViewById(R.id.collagetop);
		// The saved image covers the window below the top bar: for example a 480 px window with a
		// 50 px top bar gives an image 430 px high and as wide as the bar.
		assertEquals("the screen below the top bar", LayoutUtils.getWindowHeight() - top.getHeight(), image.getHeight());
		assertEquals(top.getWidth(), image.getWidth());
	}

	@Test
	public void saveCollageWritesTheDocumentWithProgress() throws Exception {
		addPhoto();
		startSaveCollage();
		// The item is read and the document written off the UI thread, while the main looper stands still.
		File cd = new File(folder(StaticUtils.COLLAGE_DOCUMENT_FOLDER), activity.collageRender.fileName + ".cd");
		// Waits at most 500 x 10 ms = 5 s with Thread.sleep and never idles the looper, so the
		// file can only appear if it is written off the main thread.
		for (int i = 0; i < 500 && !cd.exists(); i++)
			Thread.sleep(10);
		assertTrue(cd.exists());
		// endSaveCollage idles the looper, which delivers the completion toast.
		endSaveCollage();
		String base = activity.collageRender.fileName;
		// A finished save leaves exactly three files sharing the base name: .bin, .cd and .cjpg.
		assertEquals(new TreeSet<>(Arrays.asList(base + ".bin", base + ".cd", base + ".cjpg")),
				names(folder(StaticUtils.COLLAGE_DOCUMENT_FOLDER)));
	}

	@Test
	public void shareSendsTheCollageToTheChosenApp() throws Exception {
		addPhoto();
		click(R.id.collagedone);
		// A mail app's component is registered with an ACTION_SEND filter for image/jpeg, so the
		// share intent can resolve to that package.
		ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gmail);
		IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "image/jpeg");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gmail, send);
		click(R.id.instacollagegmail);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.google.android.gm", sent.getPackage());
		// The image travels as a file Uri in EXTRA_STREAM, and its path must decode as a bitmap.
		File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.getName().endsWith(".jpg"));
		assertNotNull(BitmapFactory.decodeFile(image.getPath()));

		// No activity is registered for the messaging button's package, so only the toast follows.
		click(R.id.instacollagewapp);
		assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
		// With no active network, sharing stops at the toast, and the null below shows no activity
		// was started.
		setNetwork(false);
		click(R.id.instacollagegmail);
		assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backClosesTheBarThenTheExitDialogLeadsHome() throws Exception {
		addPhoto();
		click(R.id.collagedone);
		// The first back only hides the open bar; the exit dialog must not appear yet.
		activity.onBackPressed();
		Screens.waitFor("the bar to hide", () -> bar.getVisibility() == View.GONE);
		assertFalse(ShadowDialog.getLatestDialog() instanceof PrettyDialog);
		click(R.id.collageback);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PrettyDialog && dialog.isShowing());
		// button finds "OK" by its text anywhere in the dialog's view tree.
		button(dialog.getWindow().getDecorView(), "OK").performClick();
		assertTrue(activity.isFinishing());
		// Confirming finishes the collage and starts LauncherActivity with a "fragment" extra; the
		// launcher built from that intent must show its swipe view.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.hasExtra("fragment"));
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, home).setup().get();
		shadowOf(getMainLooper()).idle();
		assertNotNull(launcher.findViewById(R.id.swipe_view));
	}

	@Test
	public void failedWritesAreReportedNotShownAsDone() throws Exception {
		addPhoto();
		// Plain files stand where the gallery, temporary and document folders go.
		for (String name : new String[] { StaticUtils.COLLAGE_IMAGE_FOLDER, "temp", StaticUtils.COLLAGE_DOCUMENT_FOLDER })
			assertTrue(folder(name).createNewFile());
		click(R.id.collagedone);
		click(R.id.instacollagesave);
		popupClick(R.id.popup_save_image);
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		click(R.id.instacollagegmail);
		// Share writes the image first, so it reports the same failure and starts no activity.
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(R.id.instacollagesave);
		popupClick(R.id.popup_save_collage);
		// The collage save runs in the background, and its failure toast comes only after the
		// progress dialog closes.
		Screens.waitFor("the save to end", () -> !activity.initialiseIds.progressbar.isShowing());
		assertEquals("Collage not saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyCollageOnlyToasts() throws Exception {
		click(R.id.collagedone);
		// With no items, done only toasts and leaves the bar GONE.
		assertEquals("Please Add Items First...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());
		click(R.id.instacollagesave);
		assertEquals("Please Add Items...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		click(R.id.instacollagewapp);
		// Done, save and the messaging share give one toast each, three in total, and no save
		// popup or activity follows.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("Please Add Items...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void savedCollageReopensWithItsItemsAndBackground() throws Exception {
		// The original renderer is kept so its items can be compared with the reopened collage's.
		CollageRenderer render = activity.collageRender;
		addPhoto();
		click(R.id.collageadd);
		popupClick(R.id.popup_text);
		Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.edit)).setText("Hello");
		text.findViewById(R.id.textok).performClick();
		waitForItems(activity, 2);
		click(R.id.collageadd);
		popupClick(R.id.popup_sticker);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((GridView) content.getChildAt(0)).performItemClick(null, 1, 1);
		waitForItems(activity, 3);
		// All load animations must end first, so the matrices changed and saved next are final.
		Screens.waitFor("the items to settle", () -> render.containers.stream().noneMatch(c -> c.loadingAnimation));
		// The renderer's state is changed on its GL thread through onGlThread.
		onGlThread(() -> {
			render.updateBackgroundTexture(R.drawable.style2);
			// Moves the photo by (0.1, -0.2) and sets a 0.05 border, so a round trip that dropped
			// either would show in the comparison.
			render.containers.get(0).texMesh.modelMatrix.translate(0.1f, -0.2f, 0f);
			render.containers.get(0).setBorderWidth(0.05f);
		});
		saveCollage();

		// Starting the launcher reads the saved collages into availableTextList; one entry means
		// one saved document.
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent().putExtra("fragment", "null")).setup().get();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, MainFrageUtils.availableTextList.size());
		// "collage" 0 reopens the first entry of that list for editing.
		TheMoment reopened = open(new Intent().putExtra("edit", true).putExtra("collage", 0));
		waitForItems(reopened, 3);
		assertEquals(R.drawable.style2, reopened.collageRender.backGroundPatternId);
		int[] kinds = { ActivityOnResult.Image, ActivityOnResult.TextImage, ActivityOnResult.Sticker };
		for (int i = 0; i < 3; i++) {
			PhotoContainer was = render.containers.get(i), is = reopened.collageRender.containers.get(i);
			assertEquals(kinds[i], is.getStampOrImage());
			// Each item's kind, full model matrix and border width must match to 1e-6, so
			// position, scale and border survive the round trip.
			assertArrayEquals(was.texMesh.modelMatrix.getValues(), is.texMesh.modelMatrix.getValues(), 1e-6f);
			assertEquals(was.getBorderWidth(), is.getBorderWidth(), 1e-6f);
		}
		assertEquals(0.05f, reopened.collageRender.containers.get(0).getBorderWidth(), 1e-6f);
		assertEquals(R.drawable.sticker2, reopened.collageRender.containers.get(2).getStickerId());
	}

	static TheMoment open(Intent intent) throws Exception {
		// Builds the screen and waits for the renderer's list; used by setUp and by the reopen
		// test.
		TheMoment a = Robolectric.buildActivity(TheMoment.class, intent).setup().get();
		Screens.waitFor("the renderer", () -> a.collageRender.containers != null);
		return a;
	}

	/** A photo picked in the gallery, handed back to the collage as the picker's result. */
	void addPhoto() throws Exception {
		// A 200x150 red JPEG at DCIM/photo.jpg under external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Adding the path and then calling onActivityResult is what the picker's done leads to,
		// without opening the picker.
		StaticItems.SelectedImagePath.add(file.getPath());
		activity.onActivityResult(ActivityOnResult.MULTIPLE_IMG_FROM_GALLERY, Activity.RESULT_OK, null);
		waitForItems(activity, 1);
	}

	static void waitForItems(TheMoment a, int count) throws Exception {
		// Unlike CollageAddTest's version, this waits for the progress dialog to close rather than
		// for the last item's animation.
		Screens.waitFor(count + " items", () -> a.collageRender.containers.size() == count
				&& !a.initialiseIds.progressbar.isShowing());
	}

	void saveCollage() throws Exception {
		startSaveCollage();
		endSaveCollage();
	}

	void startSaveCollage() {
		click(R.id.collagedone);
		click(R.id.instacollagesave);
		popupClick(R.id.popup_save_collage);
		// The progress dialog must be showing right after the tap, before the looper runs.
		assertTrue(activity.initialiseIds.progressbar.isShowing());
	}

	void endSaveCollage() throws Exception {
		// The toast is polled for, since the save ends on another thread.
		Screens.waitFor("Collage saved", () -> "Collage saved".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.initialiseIds.progressbar.isShowing());
		File folder = folder(StaticUtils.COLLAGE_DOCUMENT_FOLDER);
		// The .cjpg picture may arrive after the toast, so this waits until the folder holds three
		// names.
		Screens.waitFor("the collage's picture", () -> names(folder).size() == 3);
	}

	void onGlThread(Runnable r) throws Exception {
		// done records that the posted runnable ran; runOnDraw queues it for the next frame and
		// requestRender asks for that frame.
		AtomicBoolean done = new AtomicBoolean();
		activity.collageRender.runOnDraw(() -> { r.run(); done.set(true); });
		activity.requestRender();
		Screens.waitFor("the GL thread", done::get);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void popupClick(int id) {
		// Unlike CollageAddTest.addMenu, this neither checks that the popup closed nor idles the
		// looper afterwards.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(id).performClick();
	}

	static Button button(View view, String text) {
		// Depth-first search returning the first Button whose text equals the given text exactly,
		// or null if none does.
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	static File folder(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	static Set<String> names(File folder) {
		// list gives null for a missing folder or a plain file, so names gives an empty set then.
		String[] names = folder.list();
		return new TreeSet<>(Arrays.asList(names == null ? new String[0] : names));
	}

	void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network info, or null for no active network.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
