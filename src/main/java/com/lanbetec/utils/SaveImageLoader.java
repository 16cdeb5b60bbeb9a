package com.lanbetec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.gl.core.BitmapUtils;
import com.veldatra.TheMoment;
import com.util.StaticItems;
import com.util.StaticUtils;

import java.util.ArrayList;

/**
 * Restores the items of a saved collage one per task, from index len down to 0, with each task
 * starting the next. Image and text items are read from params[imageTextLength] and stickers from
 * the drawable stickerIds.get(stickerLength), each counter going down as it is used; the renderer
 * adds the container for each item.
 */
public class SaveImageLoader extends AsyncTask<String, Integer, Bitmap>{
	TheMoment ctx;
	public static int len=0;
	public static int imageTextLength;
	public static int stickerLength;
	public static int max;
	String[] paths;
	ArrayList<Integer> kinds;
	ArrayList<Integer> stickerIds;

	public SaveImageLoader(TheMoment ctx,int len,String[] paths,ArrayList<Integer> kinds,ArrayList<Integer> stickerIds,boolean flag) {
		SaveImageLoader.len=len;
		this.ctx=ctx;
		this.paths=paths;
		this.kinds=kinds;
		this.stickerIds=stickerIds;

		if(flag)
		{
			// Only the first task of the chain, with flag true, sets max and resets the bar; there
			// are max + 1 steps because indexes run from len down to 0.
			max=len;
			ctx.initialiseIds.progressbar.setMax(max+1);
			ctx.initialiseIds.progressbar.setProgress(0);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ctx.initialiseIds.progressbar.show();
			}
		});
	}

	@Override
	protected Bitmap doInBackground(String... params) {

		Bitmap bmap = null;
		// kinds.get(len) gives the item's kind; anything other than Image or TextImage is treated
		// as a sticker.
		if(kinds.get(len)==ActivityOnResult.Image || kinds.get(len)==ActivityOnResult.TextImage)
		{
			// imageTextLength must start at the last index of params and stickerLength at the last
			// index of stickerIds, since both only count down.
			bmap = BitmapUtils.decodeSampledBitmapFromFile(params[imageTextLength]);
			imageTextLength--;
		}
		else
		{
			bmap = BitmapFactory.decodeResource(ctx.getResources(), stickerIds.get(stickerLength));
			stickerLength--;
		}
		// When decoding gives null the renderer is not asked for anything, and the chain still
		// moves on to the next item.
		if(bmap !=null)
		{
			StaticItems.globalBitmap=bmap;
			StaticUtils.saveLoadedImage=true;
			ctx.requestRender();
			// The renderer reads len, imageTextLength + 1 and stickerLength + 1 on the GL thread
			// and then clears the flag, so len may only go down after that. The wait is here, off
			// the UI thread.
			while(StaticUtils.saveLoadedImage)
			{
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return bmap;
	}
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if(bitmap !=null)
		{
			// For example, with max 4 the first item, at len 4, sets progress 1 of 5.
			ctx.initialiseIds.progressbar.setProgress((max-len)+1);
		}
		// len is static and shared by every task in the chain, so it goes down before the next
		// task starts.
		len--;
		// The chain ends after index 0 and then dismisses the bar.
		if (len>=0){
			new SaveImageLoader(ctx,len,paths,kinds,stickerIds,false).execute(paths);
		}
		else
		{
			ctx.initialiseIds.progressbar.dismiss();
		}
	}

}
