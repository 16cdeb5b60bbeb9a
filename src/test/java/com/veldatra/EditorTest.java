/*
 * Checks the filter Editor, which takes its photo from StaticItems.globalBitmap. open places a
 * 200x100 red photo there, builds the screen and idles the looper. The tests tap thumbnails in the
 * effect strip, check the preview's filter and the highlighted backgrounds, and try done, cancel
 * and back. The last test drives GpuEffectAdapter directly with the async task executor replaced,
 * counting the thumbnail tasks started when a row view is reused.
 */
package com.veldatra;

import android.app.Activity;
import android.graphics.*;
import android.view.*;

import com.meldeto.GpuEffectAdapter;
import com.themoment.collage.*;
import com.util.StaticItems;

import jp.co.cyberagent.android.gpuimage.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J12: the filter Editor, started with the photo in StaticItems.globalBitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	@Before
	public void setUp() {
		Screens.setUpPhone();
		// What LauncherActivity sets at the app's start: 320 px here.
		StaticItems.defDisplayW = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void tappedFilterIsPreviewedAndDoneGoesToTheGpu() {
		Editor editor = open();
		// The Editor has taken the bitmap and cleared the static field.
		assertNull(StaticItems.globalBitmap);
		ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.effectview)).getChildAt(0);
		// Seventeen filter thumbnails; index 3 previews pixelation and index 6 grayscale.
		assertEquals(17, strip.getChildCount());
		GPUImageView preview = (GPUImageView) editor.findViewById(R.id.gpuimageeffect_);

		strip.getChildAt(3).performClick();
		assertTrue(preview.getFilter() instanceof GPUImagePixelationFilter);
		assertBackground(editor, R.drawable.btn_default_focused_holo_light, strip.getChildAt(3));
		strip.getChildAt(6).performClick();
		assertTrue(preview.getFilter() instanceof GPUImageGrayscaleFilter);
		assertBackground(editor, R.drawable.btn_default_focused_holo_light, strip.getChildAt(6));
		// A tapped thumbnail gets the focused background, and the one picked before it goes back
		// to the disabled one.
		assertBackground(editor, R.drawable.btn_default_disabled_holo_light, strip.getChildAt(3));

		// Done filters the full photo offscreen, which needs EGL: the host stops there, before the
		// result is set and the screen closes.
		assertThrows(LinkageError.class, () -> editor.findViewById(R.id.done).performClick());
		// After the error the result is still CANCELED and the screen stays open.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void cancelBackAndDoneWithoutAFilterCloseWithoutAResult() {
		Editor editor = open();
		ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.effectview)).getChildAt(0);
		strip.getChildAt(3).performClick();
		editor.findViewById(R.id.cancel).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

		editor = open();
		editor.onBackPressed();
		assertTrue(editor.isFinishing());

		// A filter tapped in an earlier visit is not applied.
		editor = open();
		// Done with no filter picked in this visit finishes without setting a result.
		editor.findViewById(R.id.done).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
	}

	@Test
	public void recycledThumbnailRowStartsTheThumbnailOfItsNewPosition() {
		List<Runnable> started = new ArrayList<>();
		// Started tasks are collected instead of run, so the list counts how many began.
		ShadowPausedAsyncTask.overrideExecutor(started::add);
		GpuEffectAdapter adapter = new GpuEffectAdapter(open(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Drops the tasks the constructor started, leaving only those started by getView.
		started.clear();
		View row = adapter.getView(0, null, null);
		// Handing the row back as convertView for position 5 reuses it; one task for position 0
		// and one for position 5 give two.
		assertSame(row, adapter.getView(5, row, null));
		assertEquals(2, started.size());
	}

	private static Editor open() {
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The Editor reads this bitmap when it is created, so it has to be set before the build.
		StaticItems.globalBitmap = photo;
		Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return editor;
	}

	private static void assertBackground(Activity activity, int drawable, View item) {
		// Drawables loaded from the same resource share a constant state, so comparing those shows
		// which background is set.
		assertSame(activity.getDrawable(drawable).getConstantState(), item.getBackground().getConstantState());
	}
}
