package com.gl.core;

import android.opengl.Matrix;

/**
 * Orthographic camera looking down -z at the z = 0 plane. It shows x from -w/h/2 to w/h/2 and y
 * from -0.5 to 0.5, and converts touch points (pixels, y down) to world or model space.
 */
public class Camera {
	private final int width, height;
	private final float[] projection = new float[16];
	private final float[] invProjection = new float[16];
	/** model-view-projection of the model given to the last updateMatrices call */
	final float[] mvp = new float[16];
	private final float[] invMvp = new float[16];
	private final float[] ndc = new float[4];
	private final float[] near = new float[4];
	private final float[] far = new float[4];

	/** World coordinates (x, y, z, w) of the last point given to unprojectTouch. */
	public float[] touchPointInSpace = new float[4];

	public Camera(int width, int height) {
		this.width = width;
		this.height = height;
		// The view is one unit high and w/h units wide: 1080 x 1920 gives x from -0.28125 to
		// 0.28125.
		float halfRatio = (float) width / height / 2f;
		Matrix.orthoM(projection, 0, -halfRatio, halfRatio, -0.5f, 0.5f, -1f, 1f);
		Matrix.invertM(invProjection, 0, projection, 0);
	}

	/** Builds the model-view-projection used by the next draw and by getPickRay. */
	public void updateMatrices(Matrix4 model) {
		// Must run with a mesh's model before drawing or picking it, since both read this one
		// shared mvp.
		Matrix.multiplyMM(mvp, 0, projection, 0, model.val, 0);
		Matrix.invertM(invMvp, 0, mvp, 0);
	}

	/**
	 * The ray through the touch point, from the near to the far plane, in the own space of the
	 * model given to the last updateMatrices call.
	 */
	public Ray getPickRay(Vector3 screenPoint) {
		// NDC depth -1 and 1 are the near and far planes.
		unproject(invMvp, screenPoint, -1f, near);
		unproject(invMvp, screenPoint, 1f, far);
		Vector3 direction = new Vector3(far[0] - near[0], far[1] - near[1], far[2] - near[2]);
		float len = Matrix.length(direction.x, direction.y, direction.z);
		// Normalized, so the hit distance Intersector returns is in model-space units.
		direction.set(direction.x / len, direction.y / len, direction.z / len);
		return new Ray(new Vector3(near[0], near[1], near[2]), direction);
	}

	/** Puts the world coordinates of the touch point on the z = 0 plane into touchPointInSpace. */
	public void unprojectTouch(Vector3 screenPoint) {
		// With this projection NDC depth 0 lands on z = 0.
		unproject(invProjection, screenPoint, 0f, touchPointInSpace);
	}

	/** Maps a pixel point at the given normalized depth through inverse into out, divided by w. */
	private void unproject(float[] inverse, Vector3 screenPoint, float ndcZ, float[] out) {
		// Pixels to NDC with y flipped: (0, 0) becomes (-1, 1), and the screen centre becomes (0,
		// 0).
		ndc[0] = 2f * screenPoint.x / width - 1f;
		ndc[1] = 1f - 2f * screenPoint.y / height;
		ndc[2] = ndcZ;
		ndc[3] = 1f;
		Matrix.multiplyMV(out, 0, inverse, 0, ndc, 0);
		float w = out[3];
		out[0] /= w;
		out[1] /= w;
		out[2] /= w;
		out[3] = 1f;
	}
}
