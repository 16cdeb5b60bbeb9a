/*
 * Runs the collage editing screen. onCreate builds a TapCounter and a CollageRenderer and
 * registers the renderer before super.onCreate. create() then reads the display size, sets up the
 * views and a self-reposting redraw task, and either loads a saved collage or shows the help
 * screen. Touch callbacks pass each event to the renderer and request one frame. Bar clicks go to
 * InitialiseIds by view id, and double taps open the item bar that matches the selected item's
 * kind.
 */
package com.veldatra;

import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.fenvenix.utility.InitialiseIds;
import com.gl.core.BitmapUtils;
import com.gl.core.GlActivity;
import com.gl.core.Vector3;
import com.lanbetec.utils.ActivityOnResult;
import com.lannonia.CollageRenderer;
import com.lannonia.DoubleClickListener;
import com.lannonia.TapCounter;
import com.telvonor.collagestate.SaveCollageFile;
import com.telvonor.collagestate.SaveStateObject;
import com.themoment.collage.R;
import com.util.LayoutUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

/**
 * The collage screen: the GL view draws the collage through CollageRenderer, the touch callbacks
 * move its items, and the top and bottom bars add, save and share.
 */
public class TheMoment extends GlActivity implements View.OnClickListener, DoubleClickListener {
	/** Taps closer together than this make a double tap. */
	private static final long DOUBLE_TAP_WINDOW = 300;
	/**
	 * Delay in milliseconds between frames while drawRunnable loops, so about 33 frames a second.
	 */
	private static final long FRAME_DELAY = 30;

	public CollageRenderer collageRender;
	public InitialiseIds initialiseIds;
	public Handler drawHandler;
	public Runnable drawRunnable;
	/**
	 * Index of the saved collage being edited, taken from the "collage" extra and defaulting to 0.
	 */
	public int collageNumber;
	TapCounter tapCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// GlActivity hands the renderer and its mode to the GL view in its onCreate.
		tapCounter = new TapCounter(DOUBLE_TAP_WINDOW, DOUBLE_TAP_WINDOW);
		// The Handler is created on the main thread here, so it posts to the main looper.
		collageRender = new CollageRenderer(this, new Handler(), tapCounter);
		setRenderer(collageRender);
		// In this mode a frame is drawn only on requestRender, which is why every touch callback
		// below ends with requestRender.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void create() {
		// Fills in LayoutUtils' window size so its scaling helpers return display-based values
		// from here on.
		LayoutUtils.setContext(this);
		initialiseIds = new InitialiseIds(this);
		initialiseIds.init();
		drawHandler = new Handler();
		// Requests a frame and posts itself again after FRAME_DELAY. It runs until removeCallbacks
		// is called in renderContinuously, pause or dispose.
		drawRunnable = new Runnable() {
			public void run() {
				requestRender();
				drawHandler.postDelayed(this, FRAME_DELAY);
			}
		};
		tapCounter.setOnDoubleclick(this);
		// The "edit" extra is true only when an existing collage is opened, and then the saved
		// items and background are loaded.
		if (getIntent().getBooleanExtra("edit", false)) {
			collageNumber = getIntent().getIntExtra("collage", 0);
			collageRender.loadCollage(new SaveCollageFile(this), new SaveStateObject(this));
		} else {
			SharedPreferences pref = getSharedPreferences(HelpFrame.PREF_NAME, MODE_PRIVATE);
			// "Never show" in the help screen stores 2.
			if (pref.getInt("counter", 0) != 2)
				startActivity(new Intent(this, HelpFrame.class));
		}
	}

	/**
	 * Removing pending callbacks before posting keeps a single loop alive, so a second call does
	 * not double the frame rate.
	 */
	public void renderContinuously() {
		requestRender();
		drawHandler.removeCallbacks(drawRunnable);
		drawHandler.post(drawRunnable);
	}

	@Override
	public void onClick(View v) {
		// Both share buttons go to shareImage with 1 or 2, and deleteAlert takes 1 for the photo
		// bar and 2 for the sticker bar.
		switch (v.getId()) {
		case R.id.collageback:
			initialiseIds.backMethod();
			break;
		case R.id.collageadd:
			initialiseIds.collageAddFunction(v);
			break;
		case R.id.collagedone:
			initialiseIds.collageDone();
			break;
		case R.id.instacollagesave:
			initialiseIds.collageSave(v);
			break;
		case R.id.instacollagegmail:
			initialiseIds.shareImage(1);
			break;
		case R.id.instacollagewapp:
			initialiseIds.shareImage(2);
			break;
		case R.id.imagedelete:
			initialiseIds.instaUtils.deleteAlert(1);
			break;
		case R.id.sticker_delete:
			initialiseIds.instaUtils.deleteAlert(2);
			break;
		case R.id.imageedit:
			// The selected item's file is decoded into StaticItems.globalBitmap, which is how
			// Editor gets the image to work on.
			StaticItems.globalBitmap = BitmapUtils.decodeSampledBitmapFromFile(collageRender.getImagePath());
			startActivityForResult(new Intent(this, Editor.class), ActivityOnResult.IMAGE_WITH_EFFECT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A true result sets addedNewImage for the render side to pick up and asks for the frame
		// that will show it.
		if (ActivityOnResult.checkActivityResult(this, requestCode, resultCode, data, collageRender,
				RESULT_OK, initialiseIds.manufacturer, initialiseIds.model)) {
			StaticUtils.addedNewImage = true;
			requestRender();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back button runs the same handling as the bar's back button.
		initialiseIds.backMethod();
	}

	@Override
	public void onclick(Vector3 touch) {
	}

	@Override
	public void touchDown(Vector3 touch) {
		collageRender.onTouchDown(touch);
		requestRender();
	}

	@Override
	public void touchDrag(Vector3 touch, Vector3 pressed, MotionEvent pEvent) {
		collageRender.onTouchDrag(touch, pressed, pEvent);
		requestRender();
	}

	@Override
	public void touchPointerDown(MotionEvent event) {
		collageRender.onTouchPointerDown(event);
		requestRender();
	}

	@Override
	public void touchPointerUp(MotionEvent pEvent) {
		collageRender.onTouchPointerUp(pEvent);
		requestRender();
	}

	@Override
	public void touchUp(Vector3 touch, float pVelX, float pVelY) {
		collageRender.onTouchUp(touch);
		requestRender();
	}

	@Override
	public void longPress() {
		// Items are reordered only when the press landed on an item.
		if (collageRender.isObjectTouch)
			collageRender.bringToFront();
	}

	@Override
	public void OnDoubleClick(Vector3 touch, boolean isTouched) {
		// isTouched is false when the taps hit no item, and then no bar opens.
		if (!isTouched)
			return;
		// Photos get the edit and delete bar and any other item kind gets the sticker bar.
		// selectedMeshIndex must point at a valid item here.
		if (collageRender.containers.get(collageRender.selectedMeshIndex).getStampOrImage() == ActivityOnResult.Image)
			initialiseIds.imgDeleteLayout.setVisibility(View.VISIBLE);
		else
			initialiseIds.stickerDeleteLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void dispose() {
		// The redraw loop is stopped first so it cannot request frames after teardown.
		drawHandler.removeCallbacks(drawRunnable);
		// containers stays null until the renderer has set up, and then there is nothing to
		// dispose.
		if (collageRender.containers != null)
			collageRender.dispose();
	}

	@Override
	public void resume() {
		requestRender();
	}

	@Override
	public void pause() {
		// Only the loop is stopped, and resume does not restart it but asks for a single frame.
		drawHandler.removeCallbacks(drawRunnable);
	}
}
