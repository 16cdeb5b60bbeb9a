package com.fenvenix.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers for this package; every method except mergeBitmap returns a new bitmap and leaves
 * its inputs unchanged.
 */
public class CropBitmap {
	
	
	public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth) {
	    int sourceWidth = source.getWidth();
	    int sourceHeight = source.getHeight();

	    // Compute the scaling factors to fit the new height and width, respectively. 
	    // To cover the final image, the final scaling will be the bigger 
	    // of these two.
	    float xScale = (float) newWidth / sourceWidth;
	    float yScale = (float) newHeight / sourceHeight;
	    // Taking the larger factor means the scaled source covers the whole target, and overflow
	    // on one axis is cropped. A 400x200 source into 100x100 gives xScale 0.25 and yScale 0.5,
	    // so scale is 0.5 and the image becomes 200x100.
	    float scale = Math.max(xScale, yScale);

	    // Now get the size of the source bitmap when scaled
	    float scaledWidth = scale * sourceWidth;
	    float scaledHeight = scale * sourceHeight;

	    // Let's find out the upper left coordinates if the scaled bitmap
	    // should be centered in the new size give by the parameters
	    float left = (newWidth - scaledWidth)/2;
	    // Negative offsets push the overflow off both edges equally. In the 200x100 case, left is
	    // -50 and top is 0.
	    float top = (newHeight - scaledHeight)/2;

	    // The target rectangle for the new, scaled version of the source bitmap will now
	    // be
	    RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

	    // Finally, we create a new bitmap of the specified size and draw our new,
	    // scaled bitmap onto it.
	    Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
	    Canvas canvas = new Canvas(dest);
	    // A null source rect draws the whole bitmap, scaled into targetRect, and the canvas clips
	    // whatever falls outside dest.
	    canvas.drawBitmap(source, null, targetRect, null);

	    return dest;
	}
	
	 /**
	  * The output is a square the size of the shorter side. Only the top-left size x size area of
	  * the input is kept, not a centred square.
	  */
	 public static Bitmap getRoundedBitmap(Bitmap bitmap, int pixels, int paintColor) {
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight();
		int size = width>height?height:width;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, size, size);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(paintColor);
		// The rounded rect acts only as an alpha mask, so paintColor does not show in the result;
		// only its alpha matters.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the mask drawn above is opaque, which clips
		// the corners. This must come after the mask is drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	/**
	 * This draws source at the origin directly onto main and returns main itself, so main must be
	 * mutable and is changed in place.
	 */
	public static Bitmap mergeBitmap(Bitmap source, Bitmap main) {
		final Canvas canvas = new Canvas(main);
		final Paint paint = new Paint();
		final Matrix matrix = new Matrix();
		canvas.drawBitmap(source, matrix, paint);
		return main;
	}
	
	 /**
	  * The result has the size of source, which is drawn on top as a frame. main is scaled to fit
	  * underneath it, offset by the gaps.
	  */
	 public static Bitmap mergeAsBitmap(Bitmap source, Bitmap main, int topGap, int leftGap) {
		 
		 int newHeight = source.getHeight();
		 int newWidth = source.getWidth();
		 
		 Bitmap mergedBmp = Bitmap.createBitmap(newWidth, newHeight,Bitmap.Config.ARGB_8888);
		 
		 // Both dimensions shrink by topGap, and leftGap is not used here. topGap must be less
		 // than both source dimensions, or the scaled size is zero or negative.
		 Bitmap temp = Bitmap.createScaledBitmap(main, newWidth-topGap, newHeight-topGap, true);
		 
		 final Canvas canvas = new Canvas(mergedBmp);

		 // The vertical position is topGap minus 2.
		 canvas.drawBitmap(temp, leftGap, topGap-2, new Paint());
		 canvas.drawBitmap(source, new Matrix(), new Paint());
		 
		 return mergedBmp;
	}

}
