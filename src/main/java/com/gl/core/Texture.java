package com.gl.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A GLES20 2D texture holding a bitmap.
 */
public class Texture {
	private final int textureHandle;

	/**
	 * Uploads the bitmap; when recycle is true the bitmap is recycled once uploaded, so pass false
	 * while the bitmap is still needed.
	 */
	public Texture(Bitmap bitmap, boolean recycle) {
		int[] handle = new int[1];
		GLES20.glGenTextures(1, handle, 0);
		textureHandle = handle[0];
		// The texture must be bound first, because the parameters and the image below apply to
		// whatever is bound to GL_TEXTURE_2D.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
		// Linear filtering without mipmaps and clamped edges, so bitmaps of any size work.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Uploads level 0 only; the format and type follow the bitmap's config.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (recycle)
			bitmap.recycle();
	}

	/** Binds this texture to unit 0 and points the sampler at it. */
	public void bind(int samplerHandle) {
		// Unit 0 is made active first; otherwise the bind would land on whichever unit was last
		// active.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
		// The sampler gets the unit index 0, not the texture handle, and the program must be in
		// use for this call.
		GLES20.glUniform1i(samplerHandle, 0);
	}

	/** Same binding as bind, for the frame pass. */
	public void bindFbo(int samplerHandle) {
		bind(samplerHandle);
	}

	/** Replaces the texture's image with the bitmap, which is not recycled. */
	public void updateTexture(Bitmap bitmap) {
		// The filter and wrap settings from the constructor stay in force; the new bitmap may have
		// a different size.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}
}
