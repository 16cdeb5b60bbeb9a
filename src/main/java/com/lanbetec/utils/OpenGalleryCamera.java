package com.lanbetec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.util.StaticUtils;

import java.io.File;

/**
 * Starts the camera for the collage screen; imagePath keeps the file the photo is written to, which
 * ActivityOnResult reads back for FROM_CAMERA.
 */
public class OpenGalleryCamera {

	public static String imagePath;

	public static void openCamera(Activity activity) {
		File dir = new File(Environment.getExternalStorageDirectory(), "temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond time gives each photo its own name in the temp folder.
		File file = new File(dir, StaticUtils.IMAGE_NAME + "_"
				+ System.currentTimeMillis() + ".jpg");
		// Stored before the camera starts, so ActivityOnResult knows which file to read when
		// FROM_CAMERA comes back.
		imagePath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, ActivityOnResult.FROM_CAMERA);
	}
}
