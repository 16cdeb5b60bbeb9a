package com.gl.core;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * A rectangle of two triangles centred on the origin, with texture coordinates and a colour per
 * vertex, and its model matrix. Drawing uses attribute 0 for the position and attribute 1 for the
 * texture coordinate (render) or the colour (fboRender), the order the programs bind them in.
 */
public class Mesh {
	private static final int VERTEX_COUNT = 6;

	/** Border width that new photo frames get. */
	public static float updateUV = 0.02f;

	public Matrix4 modelMatrix = new Matrix4();
	/** Model-space positions of the six vertices, x, y, z each. */
	public float[] vertices = new float[VERTEX_COUNT * 3];
	/** Last rotation applied by a two-finger gesture, in degrees. */
	public float rotFactor;

	private final float[] texCoords = new float[VERTEX_COUNT * 2];
	private final float[] colors = new float[VERTEX_COUNT * 4];
	private final FloatBuffer vertexBuffer = BufferUtils.allocFloatBuffer(VERTEX_COUNT * 3);
	private final FloatBuffer texCoordBuffer = BufferUtils.allocFloatBuffer(VERTEX_COUNT * 2);
	private final FloatBuffer colorBuffer = BufferUtils.allocFloatBuffer(VERTEX_COUNT * 4);
	private Vector2 factor;

	/**
	 * A plane of the given size plus border on each side, texture coordinates 0 to 1 (v = 0 at
	 * the top, the bitmap's first row) and the rgba colour on every vertex.
	 */
	public static Mesh getPlane(Vector2 size, float[] rgba, float border) {
		Mesh mesh = new Mesh();
		mesh.setPlane(size, border);
		float[] color = new float[VERTEX_COUNT * 4];
		for (int i = 0; i < color.length; i++) {
			// Repeats the first four values, so each vertex gets the same colour; rgba needs at
			// least 4.
			color[i] = rgba[i % 4];
		}
		mesh.setColor(color);
		return mesh;
	}

	private void setPlane(Vector2 size, float border) {
		// A 1 x 0.5 size with border 0.02 gives half sizes 0.52 and 0.27.
		float hw = size.x / 2f + border;
		float hh = size.y / 2f + border;
		// Two counter-clockwise triangles seen from +z; v is 1 at the bottom edge and 0 at the
		// top.
		float[] v = {
				-hw, -hh, 0, hw, -hh, 0, hw, hh, 0,
				-hw, -hh, 0, hw, hh, 0, -hw, hh, 0 };
		float[] uv = {
				0, 1, 1, 1, 1, 0,
				0, 1, 1, 0, 0, 0 };
		System.arraycopy(v, 0, vertices, 0, v.length);
		System.arraycopy(uv, 0, texCoords, 0, uv.length);
		// clear resets position and limit; position(0) lets GL read from the start.
		vertexBuffer.clear();
		vertexBuffer.put(vertices).position(0);
		texCoordBuffer.clear();
		texCoordBuffer.put(texCoords).position(0);
	}

	/** Rebuilds the rectangle as factor plus the new border width on each side. */
	public void changeUV(float border, Vector2 factor) {
		// factor is used as the size but not stored as this mesh's factor.
		setPlane(factor, border);
	}

	/** Sets the 24 RGBA values, four per vertex. */
	public void setColor(float[] color) {
		// color must hold at least 24 values.
		System.arraycopy(color, 0, colors, 0, colors.length);
		colorBuffer.clear();
		colorBuffer.put(colors).position(0);
	}

	public void setFactor(Vector2 factor) {
		this.factor = factor;
	}

	public Vector2 getFactor() {
		return factor;
	}

	public void setModelMatrix(float[] values) {
		modelMatrix.setValues(values);
	}

	/** model = model x S, a scale in the mesh's own space. */
	public void scale(float x, float y, float z) {
		Matrix.scaleM(modelMatrix.val, 0, x, y, z);
	}

	/** model = model x R, a rotation in degrees about (x, y, z) in the mesh's own space. */
	public void rotate(float degrees, float x, float y, float z) {
		Matrix.rotateM(modelMatrix.val, 0, degrees, x, y, z);
	}

	/** Makes the model matrix a pure scale. */
	public void setToScale(float x, float y, float z) {
		Matrix.setIdentityM(modelMatrix.val, 0);
		// Drops any rotation and translation.
		Matrix.scaleM(modelMatrix.val, 0, x, y, z);
	}

	/** Sets only the translation of the model matrix. */
	public void setToTranslate(float x, float y, float z) {
		// In column-major order these three hold the translation; scale and rotation stay as they
		// are.
		modelMatrix.val[12] = x;
		modelMatrix.val[13] = y;
		modelMatrix.val[14] = z;
	}

	/** Draws the mesh textured with the camera's current matrix; the program must be in use. */
	public void render(ShaderProgram shader, Camera camera) {
		draw(shader, camera, texCoordBuffer, 2);
	}

	/** Draws the mesh in its vertex colours with the camera's current matrix. */
	public void fboRender(ShaderProgram shader, Camera camera) {
		draw(shader, camera, colorBuffer, 4);
	}

	private void draw(ShaderProgram shader, Camera camera, FloatBuffer second, int secondSize) {
		// camera.mvp must have been built by updateMatrices with this mesh's model matrix.
		GLES20.glUniformMatrix4fv(shader.u_mvpHandle, 1, false, camera.mvp, 0);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(0);
		second.position(0);
		GLES20.glVertexAttribPointer(1, secondSize, GLES20.GL_FLOAT, false, 0, second);
		GLES20.glEnableVertexAttribArray(1);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VERTEX_COUNT);
		// Disabled again so later draws do not read these buffers through attributes 0 and 1.
		GLES20.glDisableVertexAttribArray(0);
		GLES20.glDisableVertexAttribArray(1);
	}
}
