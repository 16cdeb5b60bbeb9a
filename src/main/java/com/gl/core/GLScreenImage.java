/*
 * Captures the current GL framebuffer into an Android bitmap and saves it. Both public methods
 * read w×h pixels with glReadPixels, reorder each pixel's colour bytes, and flip the rows into a
 * Bitmap. They then crop away the strip above the collage area with cropScreenShotDeviceHeight
 * before saving. They must run on the thread that owns the current GL context, after the frame to
 * capture has been drawn.
 */
package com.gl.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.lanbetec.utils.SaveImage;
import com.veldatra.TheMoment;
import com.lannonia.CollageRenderer;
import com.util.LayoutUtils;
import com.util.StaticUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLScreenImage {

	@SuppressLint("NewApi")
	public static boolean saveBitmap(TheMoment context, int w, int h,
			boolean isGallery, boolean isDocument, String name) {
		int bitmapBuffer[] = new int[w * h];
		IntBuffer intBuffer = ByteBuffer.allocateDirect(bitmapBuffer.length * 16)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		// GL reads from the bottom-left origin, so the first row of this data is the bottom screen
		// row.
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				intBuffer);

		intBuffer.get(bitmapBuffer);
		// for color
		for (int i = 0; i < bitmapBuffer.length; i++) {
			// Swaps the lowest byte with the third byte of each int. On a little-endian device an
			// RGBA pixel reads as 0xAABBGGRR, so for example 0xFF332211 becomes 0xFF112233, which
			// is the ARGB layout Bitmap expects.
			int blue = bitmapBuffer[i] & 0x00FF0000;
			int red = bitmapBuffer[i] & 0x000000FF;
			int alph = bitmapBuffer[i] & 0xFF000000;
			bitmapBuffer[i] = (alph | (bitmapBuffer[i] & 0x0000FF00)
					| (red << 16) | (blue >> 16));
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Starting at the last row's offset with stride -w writes the rows in reverse order, which
		// flips the bottom-up GL image into Bitmap's top-down order.
		bitmap.setPixels(bitmapBuffer, bitmapBuffer.length - w, -w, 0, 0,
				w, h);
		if (bitmap != null) {

			// The collage top layout's height is the first row kept, and its width is the output
			// width.
			bitmap = cropScreenShotDeviceHeight(
					bitmap,
					context.initialiseIds.collagetopLayout.getHeight(),
					context.initialiseIds.collagetopLayout.getWidth());
			try {
				// At most one destination is used: the gallery, then a temporary share file, then
				// a document file with a .cjpg extension. When no branch matches, nothing is
				// written but the method still returns true.
				if (isGallery && !isDocument) {
					SaveImage.saveInGalleryImage(context, bitmap,
							StaticUtils.IMAGE_NAME,
							StaticUtils.COLLAGE_IMAGE_FOLDER, "jpg",
							Bitmap.CompressFormat.JPEG, 100, true);
				} else if (CollageRenderer.isShareImage && !isDocument) {
					SaveImage.saveTemporaryImage(context, bitmap,
							StaticUtils.IMAGE_NAME, "temp", "jpg",
							Bitmap.CompressFormat.JPEG, 100, true);
				} else if (!isGallery && isDocument) {
					SaveImage.SaveImageFile(context, bitmap,
							File.separator + name,
							StaticUtils.COLLAGE_DOCUMENT_FOLDER, "cjpg",
							Bitmap.CompressFormat.JPEG, 100, true);
				}
			} catch (IOException e) {
				// A failed save is logged and reported to the caller as false.
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	@SuppressLint("NewApi")
	public static boolean collageImageBitmap(TheMoment context, int w, int h,
			String name) {
		// Follows the same capture path as saveBitmap, but always saves to a temporary image under
		// the given name.
		int bitmapBuffer[] = new int[w * h];
		IntBuffer intBuffer = ByteBuffer.allocateDirect(bitmapBuffer.length * 16)
				.order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				intBuffer);

		intBuffer.get(bitmapBuffer);
		// for color
		for (int i = 0; i < bitmapBuffer.length; i++) {
			int blue = bitmapBuffer[i] & 0x00FF0000;
			int red = bitmapBuffer[i] & 0x000000FF;
			int alph = bitmapBuffer[i] & 0xFF000000;
			bitmapBuffer[i] = (alph | (bitmapBuffer[i] & 0x0000FF00)
					| (red << 16) | (blue >> 16));
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(bitmapBuffer, bitmapBuffer.length - w, -w, 0, 0,
				w, h);
		if (bitmap != null) {

			bitmap = cropScreenShotDeviceHeight(
					bitmap,
					context.initialiseIds.collagetopLayout.getHeight(),
					context.initialiseIds.collagetopLayout.getWidth());
			try {

				SaveImage.saveTemporaryImage(context, bitmap, name,
						StaticUtils.COLLAGE_DOCUMENT_FOLDER, "cjp",
						Bitmap.CompressFormat.JPEG, 100, true);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Fit screenshot into screen
	 * 
	 * @param bitmap
	 */

	public static Bitmap cropScreenShotDeviceHeight(Bitmap bitmap, int height, int width) {
		// Keeps the rows from height down to the window height. Example: window height 1920,
		// height 200 and width 1080 give a 1080×1720 bitmap copied from source rows 200 to 1920.
		Rect src = new Rect(0, height, width,
				LayoutUtils.getWindowHeight()); // for
												// height
												// (src.top
												// and
												// src.bottom
												// are
												// row
												// values)

		Rect dst = new Rect(0, 0, width, LayoutUtils.getWindowHeight()
				- height);
		Bitmap slicedBm = Bitmap.createBitmap(width, LayoutUtils.getWindowHeight() - height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(slicedBm);
		canvas.drawBitmap(bitmap, src, dst, null);
		return slicedBm;

	}
}
