/*
 * Each buffer gets four bytes per element, one int or float, in native byte order, which GL
 * expects for client-side vertex arrays. The returned view's position starts at zero.
 */
package com.gl.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Allocates direct, native-order buffers that GLES20 calls can read.
 */
public class BufferUtils {

	public static IntBuffer allocIntBuffer(int numInts) {
		return ByteBuffer.allocateDirect(numInts * 4)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	public static FloatBuffer allocFloatBuffer(int numFloats) {
		return ByteBuffer.allocateDirect(numFloats * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
