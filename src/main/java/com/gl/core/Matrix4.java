package com.gl.core;

import android.opengl.Matrix;

/**
 * A 4x4 column-major float matrix, laid out as android.opengl.Matrix expects. A new one is the
 * identity.
 */
public class Matrix4 {
	/**
	 * Package-private so Camera and Mesh can hand the array straight to GL.
	 */
	final float[] val = new float[16];
	private final float[] tmp = new float[16];

	public Matrix4() {
		Matrix.setIdentityM(val, 0);
	}

	public void setIdentity() {
		Matrix.setIdentityM(val, 0);
	}

	/** Copies the 16 given values in. */
	public void setValues(float[] values) {
		System.arraycopy(values, 0, val, 0, 16);
	}

	/** Returns a copy of the 16 values, so the caller may keep it. */
	public float[] getValues() {
		return val.clone();
	}

	/** this = this x T(x, y, z) */
	public void translate(float x, float y, float z) {
		Matrix.translateM(val, 0, x, y, z);
	}

	/** this = m x this, so m applies after this matrix (in world space for a model matrix). */
	public void postMultiply(Matrix4 m) {
		// multiplyMM must not write into one of its inputs, so the product goes through tmp first.
		Matrix.multiplyMM(tmp, 0, m.val, 0, val, 0);
		System.arraycopy(tmp, 0, val, 0, 16);
	}
}
