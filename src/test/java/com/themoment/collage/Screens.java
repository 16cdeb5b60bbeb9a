package com.themoment.collage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.themoment.collage.host.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the phone's storage and media, waiting on the app, and screenshots. */
public class Screens {

	/**
	 * Mounts external storage, with the public folders (the camera's Pictures) in it, and registers
	 * the MediaStore stand-in, as a phone has them.
	 */
	public static void setUpPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The public folders resolve under the storage root, so a file the tests write at
		// Pictures/a.jpg is where the picker and the media provider look for it.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** Runs the main looper, in steps of 50 ms of clock, until the condition holds (at most 20 s). */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time, because the loop also waits on real
		// threads. A condition that already holds returns before any idling.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Advances Robolectric's clock so that posted messages and animations run.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			// The real sleep gives the GL and loader threads time to work between looper steps.
			Thread.sleep(5);
		}
	}

	/** Draws the activity's window into a PNG file under target/screenshots and returns it. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
