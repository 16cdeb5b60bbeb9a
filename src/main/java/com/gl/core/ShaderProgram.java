package com.gl.core;

import android.content.Context;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GLES20 program linked from a vertex and a fragment shader kept in the assets. Its matrix
 * uniform is u_mvp and its sampler, if any, is u_texture.
 */
public class ShaderProgram implements Disposable {
	int programHandle;
	/** Location of the u_texture sampler (-1 when the program has none). */
	public int u_textureHandle;
	/** Location of the u_mvp matrix. */
	int u_mvpHandle;

	/**
	 * A built-in program: with isColored false the textured one (data/texvsh.glsl,
	 * data/texfsh.glsl), with isColored true the vertex-colour one (data/fbovsh.glsl,
	 * data/fbofsh.glsl).
	 */
	public ShaderProgram(boolean isColored, Context ctx) {
		this(ctx, isColored ? "data/fbovsh.glsl" : "data/texvsh.glsl",
				isColored ? "data/fbofsh.glsl" : "data/texfsh.glsl",
				new String[] { "in_pos", isColored ? "in_color" : "in_texcoord" });
	}

	/** Attributes are bound to locations 0, 1, ... in the given order. */
	public ShaderProgram(Context ctx, String vertexAsset, String fragmentAsset,
			String[] attributes) {
		// Attributes are bound by their index, so in the built-in programs in_pos is location 0
		// and in_color or in_texcoord is location 1.
		programHandle = GlUtils.createProgramHandle(readAsset(ctx, vertexAsset),
				readAsset(ctx, fragmentAsset), attributes);
		// glGetUniformLocation gives -1 when the linked program has no active uniform of that
		// name.
		u_textureHandle = GLES20.glGetUniformLocation(programHandle, "u_texture");
		u_mvpHandle = GLES20.glGetUniformLocation(programHandle, "u_mvp");
	}

	/**
	 * Reads the whole asset as UTF-8 text; any read failure becomes an unchecked exception naming
	 * the asset.
	 */
	private static String readAsset(Context ctx, String name) {
		try {
			InputStream in = ctx.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException("Cannot read shader " + name, e);
		}
	}

	/**
	 * Like every GLES20 call here, this must run on the thread that holds the GL context.
	 */
	public void begin() {
		GLES20.glUseProgram(programHandle);
	}

	public void end() {
		// Program 0 leaves no program in use.
		GLES20.glUseProgram(0);
	}

	/** Blends by source alpha over what is already drawn. */
	public void enableBlending() {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void disableBlending() {
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	@Override
	public void dispose() {
		// programHandle keeps its value after deletion, so begin must not be called after dispose.
		GLES20.glDeleteProgram(programHandle);
	}
}
