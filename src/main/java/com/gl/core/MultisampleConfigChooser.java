/*
 * Counts matches first: eglChooseConfig with a null array and size 0 only writes the match count
 * into numConfigs. When the multisample list has none, the plain list is counted instead;
 * whichever list matched then fills an array of that size, and its first config is returned.
 */
package com.gl.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 RGBA8888 config with a depth buffer and 4x multisampling, or the
 * same without multisampling when the display offers none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
	/**
	 * EGL10 declares no constant for the ES 2.0 renderable bit, so its value is kept here.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] multisample = {
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_SAMPLE_BUFFERS, 1,
				EGL10.EGL_SAMPLES, 4,
				EGL10.EGL_NONE };
		int[] plain = {
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE };
		int[] numConfigs = new int[1];
		int[] attribs = multisample;
		egl.eglChooseConfig(display, attribs, null, 0, numConfigs);
		if (numConfigs[0] <= 0) {
			attribs = plain;
			egl.eglChooseConfig(display, attribs, null, 0, numConfigs);
		}
		EGLConfig[] configs = new EGLConfig[numConfigs[0]];
		egl.eglChooseConfig(display, attribs, configs, numConfigs[0], numConfigs);
		return configs[0];
	}
}
