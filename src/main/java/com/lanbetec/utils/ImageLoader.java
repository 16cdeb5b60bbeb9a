/*
 * Decodes a list of images one task at a time and hands each to the renderer through
 * StaticItems.globalBitmap. Each task decodes paths[len], from assets when ImageSelectionType
 * equals Sticker and from a file otherwise, then blocks until StaticUtils.loadedImage is cleared
 * before returning. onPostExecute publishes the bitmap, sets loadedImage, switches to continuous
 * rendering and chains a new task for len - 1, so paths load from the last index down to 0. The
 * static len and max are read by the progress updates and, through ImageLoader.len, by the
 * renderer.
 */
package com.lanbetec.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.gl.core.BitmapUtils;
import com.veldatra.TheMoment;
import com.util.StaticItems;
import com.util.StaticUtils;

import java.io.InputStream;

public class ImageLoader extends AsyncTask<String, Integer, Bitmap>{
	TheMoment ctx;
	 public static int len=0;
	 String[] paths;
	 /**
	  * Starting index recorded by the first task; the progress bar max is max + 1.
	  */
	 public static int max;
    
	/**
	 * len is the index of the path this task decodes; flag is true only for the first task of a
	 * chain.
	 */
	public ImageLoader(TheMoment ctx,int len,String[] paths,boolean flag) {
		ImageLoader.len=len;
		this.ctx=ctx;
		this.paths=paths;
		
		if(flag)
		{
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
	
	@SuppressLint("NewApi")
	@Override
	protected Bitmap doInBackground(String... params) {
		
		Bitmap bmap = null;
		if(ActivityOnResult.ImageSelectionType==ActivityOnResult.Sticker)
		{
				try{
					BitmapFactory.Options dimensionOptions = new BitmapFactory.Options();
					dimensionOptions.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
					dimensionOptions.inDither = false;
					dimensionOptions.inMutable = false;
				// params is the same array as paths, since each task is started with
				// execute(paths), and here each entry is an asset name.
				InputStream inStream=ctx.getAssets().open(params[len]);	
				try {
					bmap=BitmapFactory.decodeStream(inStream, null, dimensionOptions);
				} finally {
					inStream.close();
				}
				}
				catch(Exception ex)
				{
					System.out.println("Exception in bitmap");
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		else
		{
		bmap = BitmapUtils.decodeSampledBitmapFromFile(params[len]);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		}
		// The renderer reads the previous task's image and ImageLoader.len + 1 until it clears
		// loadedImage, so this result is handed over only after that. The wait is here, off the
		// UI thread.
		synchronized(this) {
			while(StaticUtils.loadedImage) {
				try {
					this.wait(20);
				}
				catch(InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
		return bmap;
	}
	@Override
	protected void onPostExecute(final Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A failed decode leaves loadedImage, globalBitmap and the progress unchanged, but the
		// chain still moves on to the next path.
		if(bitmap !=null)
		{
			StaticUtils.loadedImage=true;
			StaticItems.globalBitmap=bitmap;
			ctx.renderContinuously();
			
			ctx.runOnUiThread(new Runnable() {
				 
				@Override
				public void run() {
					// Already on the UI thread, so this runs at once, before len is decremented:
					// with three paths (len and max start at 2) the tasks report 1, 2 and 3 out of
					// 3.
					ctx.initialiseIds.progressbar.setProgress((max-len)+1);
				}
			});
		}
		len--;
		if (len>=0){
		
			ImageLoader ai=new ImageLoader(ctx,len,paths,false);
			// The renderer keeps a reference to the current task, the object that the wait in
			// doInBackground blocks on.
			ctx.collageRender.imageLoader=ai;
			ai.execute(paths);
		}
		else
		{	ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			ctx.initialiseIds.progressbar.dismiss();
			}
		});

		
		}                   

	}
	

}
