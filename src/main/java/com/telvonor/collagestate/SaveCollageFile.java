package com.telvonor.collagestate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanbetec.utils.ActivityOnResult;
import com.gl.core.BitmapUtils;
import com.veldatra.TheMoment;
import com.lannonia.CollageRenderer;
import com.util.StaticUtils;

import java.util.ArrayList;

/**
 * This class is called after pressing the save button
 * A chain of Async Tasks is run, one for each photo or sticker on the collage;
 * the first one also stores the background pattern ID
 */
public class SaveCollageFile
{
	/*array list of all the collage info that will be saved to a file*/
	ArrayList<CollageDetail>  saveStateArrayList;
	
	/*array list of the background info*/
	ArrayList<SaveBackDetail> saveBackArrayList;
	
	/*temp variable*/
	public static int max,len;
	
	/*class instance of CollageRenderer*/
	CollageRenderer collageRenderer;
	
	/**Class instance of TheMoment*/
	TheMoment ctx;
	
	/*TempVariables*/
	Bitmap texBitmap;
	/**
	 * Only the Activity constructor sets this; SaveStateObject is built with it when saving ends.
	 */
	Activity context;
	String imagePath;
	int stampOrImage;
	int stickerId;
	byte[] bytesBitmap;
	int backgroundColor;
	byte[] backgroundBitmapByte;
	boolean isSaveBackDetail;
	/** Whether the last task wrote both files. */
	boolean saved;
	/**
	 * Passed from one chained task to the next so every task writes under the same name.
	 */
	String fileName;
	
	@SuppressLint("SdCardPath")
	public SaveCollageFile(TheMoment ctx)
	{
		this.ctx = ctx;
		saveStateArrayList = new ArrayList<CollageDetail>();
		saveBackArrayList = new ArrayList<SaveBackDetail>();
		saveStateArrayList.clear();
		saveBackArrayList.clear();
	}
	
	@SuppressLint("SdCardPath")
	public SaveCollageFile(Activity context)
	{
		this.context = context;
		saveStateArrayList = new ArrayList<CollageDetail>();
		saveBackArrayList = new ArrayList<SaveBackDetail>();
		saveStateArrayList.clear();
		saveBackArrayList.clear();
	}
	
	/**
	 * Needs the TheMoment constructor, because ctx is dereferenced right away. With no containers,
	 * nothing is saved and no file is written.
	 */
	public void saveCollage(CollageRenderer collageRenderer, String fileName)
	{
		this.fileName = fileName;
		this.collageRenderer = collageRenderer;
		ctx.renderContinuously();
		isSaveBackDetail = true;
		// Tasks go from the last container down to index 0, with one task each.
		if(collageRenderer.containers.size()>0)
		new BackGroundTask(collageRenderer.containers.size()-1, true).execute(fileName);
	}
	
	/**
	 * This is a sequential Async Task it will be called for saving the collage
	 * It also shows a status dialog that how much files are already saved and how much are remaining
	 */
	private class BackGroundTask extends AsyncTask<String, Void, Void>
	{
		public BackGroundTask(int index, boolean isFirst)
		{
			// len and max are static, so two saves running at once would share the same counters.
			len = index;
			if(isFirst){
				max = index;
				// The progress maximum is the container count, since index is size minus 1.
				ctx.initialiseIds.progressbar.setMax(max+1);
				ctx.initialiseIds.progressbar.setProgress(0);
			}
		}
		@Override
		protected Void doInBackground(String... params)
		{
			// The item is decoded and compressed here, off the UI thread.
			CollageDetail detail = new CollageDetail();
			// Images and text images are saved as bitmap bytes read again from imagePath. Stickers
			// save only their id.
			if(collageRenderer.containers.get(len).getStampOrImage() == ActivityOnResult.Image){
				imagePath = collageRenderer.containers.get(len).getImagePath();
				texBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath);
				stampOrImage = ActivityOnResult.Image;
				
				bytesBitmap = BitmapUtils.convertBitmapToByteArray(texBitmap);
				detail.setBitmapBytes(bytesBitmap);
			} else  
			if(collageRenderer.containers.get(len).getStampOrImage() == ActivityOnResult.TextImage){
				imagePath = collageRenderer.containers.get(len).getImagePath();
				texBitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath);
				stampOrImage = ActivityOnResult.TextImage;
				
				bytesBitmap = BitmapUtils.convertBitmapToByteArray(texBitmap);
				detail.setBitmapBytes(bytesBitmap);
			}
			else{
				stickerId = collageRenderer.containers.get(len).getStickerId();
				detail.setStickerId(stickerId);
				System.out.println("sticker id->"+stickerId);
				stampOrImage = ActivityOnResult.Sticker;
			}
			
			// This runs for every kind. For a sticker, texBitmap still holds the last image
			// decoded, or null if none was.
			bytesBitmap = BitmapUtils.convertBitmapToByteArray(texBitmap);
			detail.setTouchID(collageRenderer.containers.get(len).touchId);
			// The model matrix carries the placement, so loading can put the item back where it
			// was.
			detail.setTextMatrix(collageRenderer.containers.get(len).texMesh.modelMatrix.getValues());
			detail.setBorderColor(collageRenderer.containers.get(len).getBorderColor());
			detail.setBorderWidth(collageRenderer.containers.get(len).getBorderWidth());
			detail.setStampOrImage(stampOrImage);
			saveStateArrayList.add(detail);
			
			// The background is stored only once, by the first task.
			if(isSaveBackDetail){
				SaveBackDetail backDetail = new SaveBackDetail();
				backDetail.setPatternId(collageRenderer.backGroundPatternId);
				saveBackArrayList.add(backDetail);
				isSaveBackDetail = false;
			}
			
			// The two files are written by the last task, once every container is in the list.
			if(len == 0)
			{
				SaveStateObject stateObj = new SaveStateObject(context);
				saved = stateObj.saveCollageDetailObject(saveStateArrayList, fileName)
						&& stateObj.saveCollageBackgroundObject(saveBackArrayList, fileName);
			}
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			ctx.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					ctx.initialiseIds.progressbar.show();
				}
			});
				
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// After the first task progress is 1; it reaches max+1 when len is 0.
			ctx.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					int progress = (max-len)+1;
					ctx.initialiseIds.progressbar.setProgress(progress);
				}
			});
			
			
			len--;
			
			// The next task starts only after this one has finished, which keeps the list order
			// going from the last index to the first.
			if(len>=0)
				new BackGroundTask(len, false).execute(fileName);
			else
			{
				ctx.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						ctx.initialiseIds.progressbar.dismiss();
					}
				});
				
				Toast.makeText(ctx, saved ? "Collage saved" : "Collage not saved", Toast.LENGTH_SHORT).show();
				// Stops the draw loop that saveCollage started with renderContinuously.
				ctx.drawHandler.removeCallbacks(ctx.drawRunnable);
				StaticUtils.isSaveExit = saved;
			}
		}
	}
	public ArrayList<CollageDetail>  loadCollageTexInfo(SaveStateObject sateObject, String fileName)
	{
		// Unchecked cast; it returns null when the read fails.
		return (ArrayList<CollageDetail>)sateObject.loadCollageDetailObject(fileName);
	}
	public ArrayList<SaveBackDetail> loadCollageBackInfo(SaveStateObject sateObject, String fileName)
	{
		return (ArrayList<SaveBackDetail>)sateObject.loadBackDetailObject(fileName);
	}
}
