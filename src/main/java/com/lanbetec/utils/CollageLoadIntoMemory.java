/*
 * Restores a saved collage one item per task: each task handles the entry of saveStateArrayList at
 * index counter, either writing its image or text-image bytes to a temporary PNG and collecting
 * that path, or collecting its sticker id. onPostExecute decrements the static len, advances the
 * static counter and starts a fresh task for the next entry, so entries are processed strictly in
 * order. After the last one it stores the collected paths through ActivityOnResult.setFilePath,
 * applies the first background pattern on the renderer thread and dismisses the progress bar.
 * Because counter and len are static and counter is never reset here, only one chain can run at a
 * time and counter must be 0 when a chain begins.
 */
package com.lanbetec.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.gl.core.BitmapUtils;
import com.veldatra.TheMoment;
import com.telvonor.collagestate.CollageDetail;
import com.telvonor.collagestate.SaveBackDetail;
import com.util.StaticUtils;

import java.io.IOException;
import java.util.ArrayList;

public class CollageLoadIntoMemory extends AsyncTask<Void, Integer, Bitmap> {
	TheMoment ctx;
	/**
	 * Index of the last entry minus the entries already done; the chain stops once it drops below
	 * 0.
	 */
	public static int len = 0;
	public static int max = 0;
	ArrayList<CollageDetail> saveStateArrayList;
	String imgPath;
	ArrayList<String> pathList;
	ArrayList<Integer> stickerList;
	public static int counter = 0;
	Bitmap tempBitmap;
	ArrayList<SaveBackDetail> saveBackDetailList;

	/**
	 * length is the last index to process, one less than the entry count; flag is true only for
	 * the first task, which sets the progress bar max to length + 1.
	 */
	public CollageLoadIntoMemory(TheMoment ctx,
			ArrayList<CollageDetail> saveStateDetailList, int length,
			boolean flag, ArrayList<String> arraypathList,
			ArrayList<Integer> arrayListSticker,
			ArrayList<SaveBackDetail> arrayListBackDetail) {
		len = length;
		this.ctx = ctx;
		this.saveStateArrayList = saveStateDetailList;
		this.saveBackDetailList = arrayListBackDetail;
		pathList = arraypathList;
		stickerList = arrayListSticker;
		if (flag) {
			max = len;
			ctx.initialiseIds.progressbar.setMax(max + 1);
			ctx.initialiseIds.progressbar.setProgress(0);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {

		// Image and TextImage entries take identical steps; any other type is treated as a
		// sticker.
		if (saveStateArrayList.get(counter).getStampOrImage() == ActivityOnResult.Image) {

			tempBitmap = BitmapUtils
					.decodeSampledBitmapFromBytes(saveStateArrayList.get(
							counter).getBitmapBytes());

			// Saving Png Image in temp Folder in Collage Dir. A failed write adds null, not the
			// path of an earlier item.
			imgPath = null;
			try {
				SaveImage.saveTemporaryImage(ctx, tempBitmap, "Collage",
						"temp", "cd", Bitmap.CompressFormat.PNG, 100, true);
				imgPath = SaveImage.imagePath;
			} catch (IOException e) {
				e.printStackTrace();
			}
			pathList.add(imgPath);
		}

		else if (saveStateArrayList.get(counter).getStampOrImage() == ActivityOnResult.TextImage) {

			tempBitmap = BitmapUtils
					.decodeSampledBitmapFromBytes(saveStateArrayList.get(
							counter).getBitmapBytes());

			// Saving Png Image in temp Folder in Collage Dir.
			imgPath = null;
			try {
				SaveImage.saveTemporaryImage(ctx, tempBitmap, "Collage",
						"temp", "cd", Bitmap.CompressFormat.PNG, 100, true);
				imgPath = SaveImage.imagePath;
			} catch (IOException e) {
				e.printStackTrace();
			}
			pathList.add(imgPath);
		}

		else {

			int stickerName = saveStateArrayList.get(counter).getStickerId();
			System.out.println("sticker id->" + stickerName);

			stickerList.add(stickerName);
		}

		// Each task is a new object, so for a sticker entry tempBitmap is still null here.
		return tempBitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		
		
		ctx.requestRender();
		
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Progress is read before len is decremented: with length 2 the three tasks report
				// 1, 2 and 3 out of a max of 3.
				ctx.initialiseIds.progressbar.setProgress((max - len) + 1);

			}
		});
		try {
			// onPostExecute runs on the UI thread, so this pauses it half a second between
			// entries.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CollageLoadIntoMemory.len--;

		counter++;
		// Follow-up tasks pass flag false so the progress max set by the first task is kept.
		if (len >= 0) {
			 new CollageLoadIntoMemory(ctx, saveStateArrayList, len, false,
					 pathList, stickerList, saveBackDetailList)
			 .execute();
		}
		else {
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ctx.initialiseIds.progressbar.dismiss();
				}
			});
			StaticUtils.isSaveExit = true;
			String[] temp = null;

			for(String str:pathList)
			{
				System.out.println("string-->"+str);
			}
			// If no image or text entries were restored, filePath keeps its previous value.
			if (pathList.size() > 0) {
				temp = new String[pathList.size()];
				temp = pathList.toArray(temp);
				ActivityOnResult.setFilePath(temp);

			}

			if (saveBackDetailList.size() > 0) {
				// Only the first SaveBackDetail's pattern id is applied.
				final int pattern = saveBackDetailList.get(0).getPatternId();

				ctx.collageRender.runOnDraw(new Runnable() {
					
					@Override
					public void run() {
						ctx.collageRender.updateBackgroundTexture(pattern);
					}
				});

				ctx.requestRender();
			}
			StaticUtils.addedSaveImage = true;
		}

		super.onPostExecute(bitmap);
	}

}
