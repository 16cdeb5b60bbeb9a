/*
 * Robolectric tests for the launcher: splash timing, the pager of saved collages and its overlay,
 * the settings share, the help screen, and the collage file reader. saveCollage writes one collage
 * document through SaveStateObject: item details, the background, and a blue JPEG preview, all in
 * the collage document folder. home() builds LauncherActivity and waits past the splash until the
 * pager exists. Page 0 is the new-collage page and each later page is a saved collage, so tapPage
 * turns a page index into a click on that page's image.
 */
package com.quarevex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gl.core.BitmapUtils;
import com.lanbetec.utils.ActivityOnResult;
import com.lannonia.CollageRenderer;
import com.lannonia.PhotoContainer;
import com.telvonor.collagestate.CollageDetail;
import com.telvonor.collagestate.SaveBackDetail;
import com.telvonor.collagestate.SaveStateObject;
import com.themoment.collage.LauncherActivity;
import com.themoment.collage.R;
import com.themoment.collage.Screens;
import com.util.StaticUtils;
import com.veldatra.HelpFrame;
import com.veldatra.TheMoment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start and the home screen: splash, the pager of saved collages and its overlay, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
	/**
	 * Column-major 4x4 model matrices: the photo is scaled by 0.5 and moved to (0.1, 0.2), and the
	 * sticker is unscaled at (-0.3, 0.4). The restore test compares the loaded matrices with
	 * these.
	 */
	static final float[] PHOTO = { 0.5f, 0, 0, 0, 0, 0.5f, 0, 0, 0, 0, 1, 0, 0.1f, 0.2f, 0, 1 };
	static final float[] STICKER = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, -0.3f, 0.4f, 0, 1 };
	File folder;

	@Before
	public void setUp() {
		Screens.setUpPhone();
		// saveCollage writes name.cd, name.bin and name.cjpg into this folder, and the pager and
		// the delete test read them from here.
		folder = new File(Environment.getExternalStorageDirectory(), StaticUtils.COLLAGE_DOCUMENT_FOLDER);
		// Static flags and file paths outlive each test, so they are cleared before each one.
		StaticUtils.addedNewImage = StaticUtils.loadedImage = false;
		StaticUtils.addedSaveImage = StaticUtils.saveLoadedImage = false;
		CollageRenderer.isSaveImage = CollageRenderer.isSaveCollageImage = CollageRenderer.isShareImage = false;
		ActivityOnResult.setFilePath(null);
	}

	/** A collage document as the collage screen saves it: a photo, a sticker and a background. */
	void saveCollage(String name) throws Exception {
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		CollageDetail image = new CollageDetail();
		image.setStampOrImage(ActivityOnResult.Image);
		image.setBitmapBytes(BitmapUtils.convertBitmapToByteArray(photo));
		image.setTextMatrix(PHOTO);
		image.setBorderColor(new float[] { 1, 1, 1, 1 });
		CollageDetail sticker = new CollageDetail();
		sticker.setStampOrImage(ActivityOnResult.Sticker);
		sticker.setStickerId(R.drawable.sticker2);
		sticker.setTextMatrix(STICKER);
		SaveBackDetail back = new SaveBackDetail();
		back.setPatternId(R.drawable.style3);
		SaveStateObject files = new SaveStateObject(null);
		// Saved with the sticker first. The restore test still expects the photo at index 0 and
		// the sticker at index 1 once loaded.
		files.saveCollageDetailObject(new ArrayList<>(Arrays.asList(sticker, image)), name);
		files.saveCollageBackgroundObject(new ArrayList<>(Arrays.asList(back)), name);
		// The .cjpg preview is the image each saved collage's page shows.
		writeImage(name + ".cjpg");
	}

	void writeImage(String fileName) throws Exception {
		// A uniform blue 200 x 300 image, so the share test can sample its centre pixel (100, 150)
		// and expect blue despite JPEG loss.
		Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	LauncherActivity home() throws Exception {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// swipe_view exists only once the splash has given way to the home screen, and the idle
		// then runs the work the pager posts.
		Screens.waitFor("the home screen", () -> activity.findViewById(R.id.swipe_view) != null);
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static MainFragment main(LauncherActivity activity) {
		return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MAIN_SCREEN");
	}

	static int pages(LauncherActivity activity) {
		return ((ViewPager) activity.findViewById(R.id.swipe_view)).getAdapter().getCount();
	}

	/** Swipes the pager to the page and taps it. */
	static void tapPage(LauncherActivity activity, int page) {
		// Without animation the page is set at once, and the idle lets the pager lay out its
		// children.
		ViewPager pager = activity.findViewById(R.id.swipe_view);
		pager.setCurrentItem(page, false);
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// The shown page is the child whose left edge matches the pager's scroll position,
			// allowing 1 px for rounding.
			if (Math.abs(child.getLeft() - pager.getScrollX()) <= 1) {
				assertTrue(child.findViewById(R.id.imagev).performClick());
				shadowOf(getMainLooper()).idle();
				return;
			}
		}
		fail("no page " + page);
	}

	@Test
	public void startShowsSplashThenHomeAfterTwoSeconds() {
		LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Loading);
		// Splash is shown for about two seconds: at 1.9 s there is no pager yet, and at 2.1 s
		// MainFragment has replaced Loading.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(activity.findViewById(R.id.swipe_view));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
		assertTrue(activity.findViewById(R.id.swipe_view).isShown());
	}

	@Test
	public void leavingDuringSplashThenItsTimeIsUp() {
		// Home button: the app waits in the background and comes back on the home screen.
		ActivityController<LauncherActivity> start = Robolectric.buildActivity(LauncherActivity.class).setup();
		// The splash time runs out while the activity is stopped, and the home screen must appear
		// after restart.
		start.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		start.restart().resume();
		shadowOf(getMainLooper()).idle();
		assertTrue(start.get().findViewById(R.id.swipe_view).isShown());
		// Back button: the app closes, and nothing is left to switch.
		start = Robolectric.buildActivity(LauncherActivity.class).setup();
		start.get().onBackPressed();
		// After back and destroy the splash time runs out with no activity left, and the test
		// passes if that throws nothing.
		start.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void pagerHasNewPageAndOnePerSavedCollage() throws Exception {
		saveCollage("first");
		saveCollage("second");
		LauncherActivity activity = home();
		// Two saved collages plus the new-collage page make 3 pages.
		assertEquals(3, pages(activity));
		View overlay = activity.findViewById(R.id.tap_overlay);
		assertFalse(overlay.isShown());
		tapPage(activity, 2);
		assertTrue(overlay.isShown());

		tapPage(activity, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TheMoment.class.getName(), started.getComponent().getClassName());
		// Page 0 opens a new collage, so the "edit" extra is false. The default true makes a
		// missing extra fail the check.
		assertFalse(started.getBooleanExtra("edit", true));
	}

	@Test
	public void pagerPairsImageDetailAndBackgroundByNameBeforeFirstDot() throws Exception {
		saveCollage("whole");
		saveCollage("nobin");
		// Each collage needs its .bin and its preview. "nobin" and "noimage" lose one file each,
		// and "dotted" keeps its pair only because names are matched on the part before the first
		// dot. That leaves whole and dotted plus the new page, 3 pages.
		new File(folder, "nobin.bin").delete();
		saveCollage("noimage");
		new File(folder, "noimage.cjpg").delete();
		saveCollage("dotted");
		new File(folder, "dotted.cjpg").renameTo(new File(folder, "dotted.v2.cjpg"));
		LauncherActivity activity = home();
		assertEquals(3, pages(activity));
		List<String> shown = main(activity).mainFrageUtils.availableJPGNameList;
		assertTrue(shown.containsAll(Arrays.asList("whole.cjpg", "dotted.v2.cjpg")));
	}

	@Test
	public void overlayEditOpensCollageWithItemsAndBackgroundRestored() throws Exception {
		saveCollage("mine");
		LauncherActivity activity = home();
		tapPage(activity, 1);
		assertTrue(activity.findViewById(R.id.overlay_edit).performClick());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("edit", false));
		// Page 1 is the first saved collage, so its index 0 travels in the "collage" extra.
		assertEquals(0, started.getIntExtra("collage", -1));

		TheMoment collage = Robolectric.buildActivity(TheMoment.class, started).setup().get();
		CollageRenderer renderer = collage.collageRender;
		// Loading shows a progress bar, so the test waits for both items and for the bar to close.
		Screens.waitFor("the restored items", () -> renderer.containers != null
				&& renderer.containers.size() == 2 && !collage.initialiseIds.progressbar.isShowing());
		PhotoContainer photo = renderer.containers.get(0), sticker = renderer.containers.get(1);
		assertEquals(ActivityOnResult.Image, photo.getStampOrImage());
		assertArrayEquals(PHOTO, photo.texMesh.modelMatrix.getValues(), 1e-6f);
		assertEquals(ActivityOnResult.Sticker, sticker.getStampOrImage());
		assertEquals(R.drawable.sticker2, sticker.getStickerId());
		assertArrayEquals(STICKER, sticker.texMesh.modelMatrix.getValues(), 1e-6f);
		// The background is checked in a separate wait because the items can arrive before the
		// pattern is set.
		Screens.waitFor("the background", () -> renderer.backGroundPatternId == R.drawable.style3);
	}

	@Test
	public void overlayDeleteConfirmsThenDeletesFilesAndRebuildsPager() throws Exception {
		saveCollage("keep");
		saveCollage("gone");
		LauncherActivity activity = home();
		// The name before the first dot of the first listed preview, which is the collage shown on
		// page 1.
		String name = main(activity).mainFrageUtils.availableJPGNameList.get(0).split("\\.")[0];
		tapPage(activity, 1);
		assertTrue(activity.findViewById(R.id.overlay_delete).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(find(dialog.getWindow().getDecorView(), "OK").performClick());
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		for (String ext : new String[] { ".cjpg", ".cd", ".bin" })
			assertFalse(name + ext, new File(folder, name + ext).exists());
		// Only the three files of the remaining collage are left, and the pager is rebuilt with
		// one saved page plus the new page.
		assertEquals(3, folder.list().length);
		assertEquals(2, pages(activity));
	}

	/**
	 * Depth-first search for a Button whose text is exactly text, returning null when none exists.
	 */
	static Button find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void overlayShareSendsTemporaryJpgOfCollage() throws Exception {
		saveCollage("shared");
		LauncherActivity activity = home();
		tapPage(activity, 1);
		assertTrue(activity.findViewById(R.id.overlay_share).performClick());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File jpg = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(jpg.getName().endsWith(".jpg"));
		// The centre of the shared file is blue, so the shared JPEG is the blue preview and not
		// the red photo inside the collage.
		int pixel = BitmapFactory.decodeFile(jpg.getPath()).getPixel(100, 150);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
	}

	@Test
	public void settingsPopupShareAppStartsTextShare() throws Exception {
		LauncherActivity activity = home();
		assertTrue(activity.findViewById(R.id.mainsetting).performClick());
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(R.id.popup_share_app).performClick());
		assertFalse(popup.isShowing());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The app share sends plain text that includes StaticUtils.appLink.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(StaticUtils.appLink));
	}

	@Test
	public void helpHasTwoPagesGotItClosesNeverShowKeepsItFromNewCollage() throws Exception {
		LauncherActivity activity = home();
		assertTrue(activity.findViewById(R.id.mainhelp).performClick());
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpFrame.class.getName(), help.getComponent().getClassName());
		HelpFrame frame = Robolectric.buildActivity(HelpFrame.class, help).setup().get();
		assertEquals(2, ((ViewPager) frame.findViewById(R.id.pager)).getAdapter().getCount());
		assertTrue(frame.findViewById(R.id.gotit).performClick());
		assertTrue(frame.isFinishing());

		tapPage(activity, 0);
		Intent newCollage = shadowOf(activity).getNextStartedActivity();
		TheMoment collage = Robolectric.buildActivity(TheMoment.class, newCollage).setup().get();
		// "Got it" does not store the never-show value, so a new collage still starts HelpFrame.
		assertTrue(startedHelp(collage));

		frame = Robolectric.buildActivity(HelpFrame.class, help).setup().get();
		assertTrue(frame.findViewById(R.id.never_show).performClick());
		assertTrue(frame.isFinishing());
		// "Never show" stores 2 in the counter that TheMoment.create() checks, so the next new
		// collage starts no help screen.
		assertEquals(2, frame.getSharedPreferences(HelpFrame.PREF_NAME, 0).getInt("counter", 0));
		collage = Robolectric.buildActivity(TheMoment.class, newCollage).setup().get();
		assertFalse(startedHelp(collage));
	}

	static boolean startedHelp(TheMoment collage) {
		// Drains every started intent, because the collage can start other activities first, and
		// skips intents that name no component.
		for (Intent i; (i = shadowOf(collage).getNextStartedActivity()) != null;)
			if (HelpFrame.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()))
				return true;
		return false;
	}

	@Test
	public void collageReaderRefusesUnexpectedClasses() throws Exception {
		saveCollage("good");
		SaveStateObject files = new SaveStateObject(null);
		assertEquals(2, ((List<?>) files.loadCollageDetailObject("good.cd")).size());
		assertNotNull(files.loadBackDetailObject("good.bin"));
		// A .cd file holding a Date, or a list holding a Date, must load as null, while the
		// two-item list from saveCollage loads.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "date.cd")))) {
			out.writeObject(new Date());
		}
		assertNull(files.loadCollageDetailObject("date.cd"));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "inner.cd")))) {
			out.writeObject(new ArrayList<Object>(Arrays.asList(new Date())));
		}
		assertNull(files.loadCollageDetailObject("inner.cd"));
	}
}
