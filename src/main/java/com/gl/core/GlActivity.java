/*
 * Base activity that hosts a GLSurfaceView, wires a GLRenderer into it, and turns raw touch events
 * into click, long-press, drag and velocity-carrying release callbacks for subclasses. Subclasses
 * must call setRenderer and setRenderMode before onCreate runs, because onCreate configures the
 * surface at once and only then calls create. Lifecycle events pause or resume the surface view
 * before the subclass's pause and resume hooks run. Touch state such as the down position, timing
 * and the velocity tracker lives in fields shared across successive onTouchEvent calls.
 */
package com.gl.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.themoment.collage.R;

import java.util.Calendar;

public abstract class GlActivity extends Activity {
	/**
	 * Time in ms since the down event after which longPress may fire.
	 */
	private static final int MIN_CLICK_DURATION = 800;
	private GLRenderer renderer;
	private GLSurfaceView mGLSurfaceView;
	private MultisampleConfigChooser mConfigChooser;

	public void setRenderer(GLRenderer renderer) {
		this.renderer = renderer;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// API levels above 13 get the DeviceDefault light fullscreen theme, and older ones get the
		// black fullscreen theme; the theme is set before setContentView so it applies to the
		// inflated layout.
		if (Build.VERSION.SDK_INT > 13)
			setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		else
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.activity_launcher);
		initGLSurfaceView();
		create();
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void initGLSurfaceView() {
		mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceView);
		ActivityManager am = (ActivityManager) this
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in its high 16 bits, so this test holds for ES
		// 2.0 and later.
		boolean supportsEs2 = info.reqGlEsVersion >= 0x20000;
		if (supportsEs2) {
			// Request an OpenGL ES 2.0 compatible context.
			mGLSurfaceView.setEGLContextClientVersion(2);

			mConfigChooser = new MultisampleConfigChooser();
			mGLSurfaceView.setEGLConfigChooser(mConfigChooser);

			// Set the renderer.
			mGLSurfaceView.setRenderer(renderer);
			mGLSurfaceView.setRenderMode(renderMode);
			// Keeps the EGL context across onPause where the device allows it, so GL resources
			// need not be rebuilt after resume.
			preserveEGLcontext(true);
			renderer.setContext(this);
			
		} 
		GlUtils.setScreenDimensions(this);
	}

	@SuppressLint("NewApi")
	private void preserveEGLcontext(boolean preserve)
	{
		mGLSurfaceView.setPreserveEGLContextOnPause(preserve);
	}
	/**
	 * The listener is attached to the surface view, so onCreate must have run first.
	 */
	public void setOnGLtouchListener(View.OnTouchListener listener) {
		mGLSurfaceView.setOnTouchListener(listener);
	}
	public void requestRender() {
		mGLSurfaceView.requestRender();
	}

	public abstract void create();

	public abstract void dispose();

	@Override
	protected void onDestroy() {
		dispose();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		mGLSurfaceView.onResume();
		resume();
		super.onResume();
	}
	public abstract void resume();
	public abstract void pause();

	@Override
	protected void onPause() {
		mGLSurfaceView.onPause();
		pause();
		super.onPause();
	}

	/**
	 * Takes effect only if called before onCreate, because the mode is applied once during surface
	 * setup.
	 */
	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	/**
	 * Raw-pixel movement along either axis beyond which a touch stops counting as a click.
	 */
	private final float SCROLL_THRESHOLD = 15;
	Vector3 touch = new Vector3();
	float mDownX, mDownY;
	boolean isOnClick;
	Vector3 initialTouch = new Vector3();
	private long startClickTime;
	boolean longClickActive;
	
	long downtime;
	long timediff;
	private int renderMode;
	
	/**
	 * Created on the first ACTION_DOWN and reused after that; MOVE and UP use it, so they rely on
	 * an earlier DOWN.
	 */
	private VelocityTracker vTracker = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touch holds view-relative coordinates, while mDownX and mDownY hold raw screen
		// coordinates.
		touch.set(event.getX(), event.getY(), 0);
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_DOWN:
		{
			touchPointerDown(event);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		{
			touchPointerUp(event);
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// Get velocity
			vTracker.addMovement(event);
			// With 10 ms units, a finger that moves 30 px in 10 ms reports a velocity of 30, and
			// touchUp receives these values.
			vTracker.computeCurrentVelocity(10); // pixels per 10 milliseconds
			touchDrag(touch, initialTouch,event);

			if (Math.abs(mDownX - event.getRawX()) > SCROLL_THRESHOLD
					|| Math.abs(mDownY - event.getRawY()) > SCROLL_THRESHOLD) {
				isOnClick = false;
			}
			// The long press is checked only when a move event arrives; clearing the flag makes it
			// fire at most once per press.
			if (longClickActive) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - startClickTime >= MIN_CLICK_DURATION) {
					longPress();
					longClickActive = false;
				}
			}
			
			break;

			case MotionEvent.ACTION_DOWN: {
				isOnClick = true;
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				downtime = System.currentTimeMillis();
				
				if (vTracker == null) {
					vTracker = VelocityTracker.obtain();
				} else {
					vTracker.clear();
				}
				vTracker.addMovement(event);

				this.initialTouch.set(event.getX(), event.getY(), 0);
				// startClickTime is reset only when no long press is already pending.
				if (!longClickActive) {
					this.longClickActive = true;
					startClickTime = Calendar.getInstance().getTimeInMillis();
				}
				touchDown(touch);
				break;

			}

			case MotionEvent.ACTION_UP: {
				timediff = System.currentTimeMillis() - downtime;
				// A click needs under 200 ms between down and up and no movement past
				// SCROLL_THRESHOLD.
				if (isOnClick && timediff<200)
					onclick(touch);
				// Reset so the next gesture starts from a fresh initialTouch.
				initialTouch.set(0, 0, 0);
				longClickActive = false;
				touchUp(touch,
						vTracker.getXVelocity(),
						vTracker.getYVelocity());
				break;

			}

		}

		return super.onTouchEvent(event);

	}

	/**
	 * Callback function when finger is single clicked
	 * @param touch
	 */	
	public abstract void onclick(Vector3 touch);

	/**
	 * Called when finger is pointer down on the screen
	 * @param event
	 */	
	public abstract void touchPointerDown(MotionEvent event);
	
	/**
	 * Called when finger is pointer up on the screen
	 * @param pEvent
	 */	
	public abstract void touchPointerUp(MotionEvent pEvent);
	
	/**
	 * Called when finger is down on the screen
	 * @param touch
	 */	
	public abstract void touchDown(Vector3 touch);

	/**
	 * Called when finger is moved on the screen
	 * @param touch
	 * @param pressed
	 * @param pEvent
	 */	
	public abstract void touchDrag(Vector3 touch, Vector3 pressed, MotionEvent pEvent);

	/**
	 * Called when finger is lifted from the screen
	 * @param touch
	 * @param pVelX
	 * @param pVelY
	 */	
	public abstract void touchUp(Vector3 touch, float pVelX, float pVelY);

	/**
	 * Callback function when finger is long pressed
	 */	
	public abstract void longPress();
	
	
	public GLSurfaceView getGlsurfaceView() {
		return this.mGLSurfaceView;
	}
	

	public Context getContext() {
		return this;
	}
	
	
	
}
