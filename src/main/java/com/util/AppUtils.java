package com.util;

import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;

/**
 * Bitmap helpers (orientation, screenshots, thumbnails, rounded frames) and the network check.
 */
public class AppUtils {

	/** True when the active network is connected. */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * Turns the photo upright by the EXIF orientation of the file at path and scales it to fit in
	 * width x height, keeping its aspect ratio. Always returns a new bitmap, so the caller may
	 * recycle the source.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, String path, float width, float height) {
		// Only the three plain rotations turn the photo. Any other EXIF orientation, mirrored ones
		// included, leaves it unturned.
		int degrees = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
		} catch (IOException e) {
			// Without readable EXIF data the photo is taken as upright.
			e.printStackTrace();
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// A quarter turn swaps the sides that have to fit.
		float uprightW = degrees % 180 == 0 ? w : h;
		float uprightH = degrees % 180 == 0 ? h : w;
		// Example: a 1000 x 500 photo turned 90 degrees into 400 x 400 is 500 x 1000 upright, so
		// scale = min(0.8, 0.4) = 0.4 and the result is 200 x 400. A scale above 1 enlarges small
		// photos.
		float scale = Math.min(width / uprightW, height / uprightH);

		Matrix matrix = new Matrix();
		// Both steps act about the origin. createBitmap moves the transformed bounds back to (0,
		// 0), so no translate is needed.
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		// createBitmap hands back the source itself when there is nothing to change.
		if (result == bitmap) {
			result = bitmap.copy(bitmap.getConfig(), false);
		}
		return result;
	}

	/** Draws the view into a new bitmap of its size. */
	public static Bitmap takeShot(View view) {
		// A view that has not been laid out has width or height 0, and createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A size x size thumbnail cut from the centre of the bitmap. */
	public static Bitmap getImageThumbnail(Bitmap bitmap, int size) {
		return ThumbnailUtils.extractThumbnail(bitmap, size, size);
	}

	/**
	 * A new bitmap with the corners rounded by cornerDips and a border of borderDips in
	 * borderColour drawn inside its edge.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int borderColour, int cornerDips,
			int borderDips, Context context) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Dips become pixels by the display density. At density 2.0, 8 dips give 16 px.
		float corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips,
				context.getResources().getDisplayMetrics());
		float border = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips,
				context.getResources().getDisplayMetrics());

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// The rounded shape is drawn first and the photo only where it lies.
		canvas.drawRoundRect(rectF, corner, corner, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination are the same rect, so the photo is copied unscaled.
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// The stroke is centred on its path, so the path is inset by half the border.
		paint.setXfermode(null);
		paint.setColor(borderColour);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		// Example: a 4 px border insets the path by 2 px, so the stroke covers the outer 4 px and
		// none of it is clipped.
		rectF.inset(border / 2, border / 2);
		canvas.drawRoundRect(rectF, corner, corner, paint);
		return output;
	}
}
