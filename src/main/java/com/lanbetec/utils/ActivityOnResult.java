/*
 * Turns an activity result into an array of image file paths held in static state, which other
 * code reads back through getFilePath and getImageSelectionType. checkActivityResult branches on
 * the request code: camera, single gallery pick, multi-pick and the "fbpath" extra each build a
 * path array and mark the selection as Image, while the effect result queues a texture update on
 * the renderer instead. The return value tells the caller whether a new path array was stored.
 */
package com.lanbetec.utils;

import android.content.Intent;

import com.veldatra.TheMoment;
import com.lannonia.CollageRenderer;
import com.util.StaticItems;
import com.util.StaticUtils;

public class ActivityOnResult {

	/**
	 * Request codes matched against requestCode in checkActivityResult, so they must stay
	 * distinct.
	 */
	public static int MULTIPLE_IMG_FROM_GALLERY = 64;
	public static int FROM_CAMERA = 19;
	public static int FROM_GALLERY = 69;

	public static int IMAGE_FROM_AVIARY = 70;

	public static int IMAGE_FROM_FACEBOOK = 71;

	public static int IMAGE_WITH_EFFECT = 72;
	
	
	/**
	 * Last stored path array, read and replaced from other classes through the static getters and
	 * setters.
	 */
	private static String[] filePath;

	public static int Image = 1;
	/**
	 * Sticker has no initializer, so it is 0, the same value ImageSelectionType starts with.
	 */
	public static int Sticker;
	public static int TextImage=3;
	public static int ImageSelectionType;

	public static  boolean checkActivityResult(final TheMoment activity, int requestCode,
			int resultCode, Intent data,final CollageRenderer collageRenderer,int resultOK,String deviceManufacture,String phoneModel) {

		boolean res = false;
		
		// Any other result code leaves every static unchanged and returns false.
		if (resultCode == resultOK) {
			if (requestCode == FROM_CAMERA) {
				res = true;
				String[] path = null;
				// For one manufacturer and model pair the photo path comes from the intent's URI;
				// otherwise the path held in OpenGalleryCamera.imagePath is used.
				if (deviceManufacture.equals("LGE")
						&& phoneModel.equals("LG-P970")) {
					path = new String[] { GetUriPath.getRealPathFromURI(
							activity, data.getData()) };
				} else {
					path = new String[] { OpenGalleryCamera.imagePath };
				}
			
				ImageSelectionType = Image;
				setFilePath(path);
				StaticUtils.isSaveExit=false;
			} else if (requestCode == FROM_GALLERY) {
				res = true;
				
				String[] path = new String[] { GetUriPath.getRealPathFromURI(
						activity, data.getData()) };
				ImageSelectionType = Image;
				setFilePath(path);
				StaticUtils.isSaveExit=false;
			} else if (requestCode == MULTIPLE_IMG_FROM_GALLERY) {
				ImageSelectionType = Image;
				// Multi-pick paths come from StaticItems.SelectedImagePath, not the intent; an
				// empty list leaves res false and the previous filePath untouched.
				String[] path = new String[StaticItems.SelectedImagePath
						.size()];
				path = StaticItems.SelectedImagePath.toArray(path);
				if (path != null && path.length != 0) {
					res = true;
					setFilePath(path);
				StaticUtils.isSaveExit=false;
				}
			} else if (requestCode == IMAGE_FROM_FACEBOOK) {
				res = true;
				ImageSelectionType = Image;
				String[] path = new String[] { data.getExtras().getString(
						"fbpath") };
				setFilePath(path);
				StaticUtils.isSaveExit=false;
			} else if (requestCode == IMAGE_WITH_EFFECT) {
				// Queued with runOnDraw so the texture update runs on the renderer thread; res
				// stays false because no path changed.
				activity.collageRender.runOnDraw(new Runnable() {
					
					@Override
					public void run() {
						activity.collageRender.updateEffectTexture();
					}
				});
				activity.requestRender();
				res=false;
				
			} 
		}
		return res;
	}

	public static String[] getFilePath() {
		return filePath;
	}

	public static void setFilePath(String[] filePath) {
		ActivityOnResult.filePath = filePath;
	}

	public static int getImageSelectionType() {
		return ImageSelectionType;
	}

	/**
	 * Sets the paths and the selection type in one call.
	 */
	public static void setFilePath(String[] filePath, int selectionType) {
		ActivityOnResult.filePath = filePath;
		ActivityOnResult.ImageSelectionType = selectionType;
	}

}
