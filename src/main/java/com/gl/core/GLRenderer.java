/*
 * Adapts the GLSurfaceView.Renderer callbacks to three abstract hooks, run on the GL thread:
 * surface creation calls create, size changes call resize, and each frame calls draw.
 */
package com.gl.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLRenderer implements GLSurfaceView.Renderer {

	public abstract void create();

	public abstract void draw();

	public abstract void resize(int width, int height);
	
	
	/**
	 * Set by GlActivity during surface setup; stays null until setContext is called.
	 */
	Context context;

	@Override
	public void onDrawFrame(GL10 gl) {
		draw();

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		resize(width, height);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		create();
	}
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
