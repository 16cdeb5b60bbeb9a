package com.themoment.collage.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host stand-in for the phone's GL device (there is no OpenGL driver under Robolectric): a shadow
 * of GLSurfaceView that runs the renderer on its own thread as the real GL thread does.
 * onSurfaceCreated runs once, onSurfaceChanged with the view's size once it is laid out, then
 * onDrawFrame for each requestRender, or in a loop in RENDERMODE_CONTINUOUSLY. The GLES20 calls the
 * renderer makes are answered by Robolectric, so frames read back blank.
 */
@Implements(GLSurfaceView.class)
public class GlDeviceSurfaceView extends ShadowSurfaceView {
	private static final List<GlThread> threads = new ArrayList<GlThread>();

	@RealObject
	private GLSurfaceView view;
	private GlThread thread;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		// The real view throws IllegalStateException on a second call; this stub starts another
		// renderer thread instead.
		thread = new GlThread(renderer);
		synchronized (threads) {
			threads.add(thread);
		}
		thread.start();
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
		if (thread != null)
			thread.wake(false);
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
		if (thread != null)
			thread.wake(true);
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		if (thread != null)
			thread.queue(r);
	}

	@Implementation
	protected void onPause() {
		if (thread != null)
			thread.setPaused(true);
	}

	@Implementation
	protected void onResume() {
		if (thread != null)
			thread.setPaused(false);
	}

	// The surface callbacks of the real view drive its GL thread, which does not exist here.
	@Implementation
	protected void surfaceCreated(android.view.SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceDestroyed(android.view.SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(android.view.SurfaceHolder holder, int format, int w, int h) {
	}

	@Implementation
	protected void onDetachedFromWindow() {
		if (thread != null)
			thread.finish();
		reflector(ViewReflector.class, view).onDetachedFromWindow();
	}

	/** Ends every GL thread left by a test. */
	@Resetter
	public static void reset() {
		synchronized (threads) {
			for (GlThread t : threads)
				t.finish();
			threads.clear();
		}
	}

	@ForType(GLSurfaceView.class)
	interface ViewReflector {
		@Direct
		void onDetachedFromWindow();
	}

	private class GlThread extends Thread {
		private final GLSurfaceView.Renderer renderer;
		private final List<Runnable> events = new ArrayList<Runnable>();
		private boolean dirty = true, paused, finished;

		GlThread(GLSurfaceView.Renderer renderer) {
			super("GLThread");
			setDaemon(true);
			this.renderer = renderer;
		}

		synchronized void wake(boolean render) {
			dirty |= render;
			notifyAll();
		}

		synchronized void queue(Runnable r) {
			events.add(r);
			notifyAll();
		}

		synchronized void setPaused(boolean paused) {
			this.paused = paused;
			notifyAll();
		}

		synchronized void finish() {
			finished = true;
			notifyAll();
		}

		@Override
		public void run() {
			try {
				// The surface exists once the view has been laid out.
				while (view.getWidth() == 0 || view.getHeight() == 0) {
					if (isFinished())
						return;
					Thread.sleep(10);
				}
				// The real view passes GL10 and EGLConfig objects here, not null.
				renderer.onSurfaceCreated(null, null);
				renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
				while (true) {
					List<Runnable> todo;
					synchronized (this) {
						while (!finished && (paused || (!dirty && events.isEmpty()
								&& renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY)))
							wait();
						if (finished)
							return;
						todo = new ArrayList<Runnable>(events);
						events.clear();
						dirty = false;
					}
					for (Runnable r : todo)
						r.run();
					renderer.onDrawFrame(null);
					if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)
						Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				// the test ended
			}
		}

		private synchronized boolean isFinished() {
			return finished;
		}
	}
}
