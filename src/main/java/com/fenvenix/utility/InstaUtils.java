/*
 * Builds the confirmation dialogs of the TheMoment collage screen with PrettyDialog and resolves a
 * storage path. exitDialog closes the activity and opens LauncherActivity on OK. deleteAlert
 * removes the selected container from the activity's collageRender, redraws, and hides the image
 * or sticker delete bar chosen by its flag. Both dialogs load their typeface from assets each time
 * they are built, and their Cancel buttons only dismiss them.
 */
package com.fenvenix.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;

import com.lanbetec.utils.SaveImage;
import com.veldatra.TheMoment;
import com.themoment.collage.LauncherActivity;
import com.themoment.collage.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class InstaUtils 
{
	TheMoment activity ;
	
	public InstaUtils(TheMoment activity)
	{
		this.activity = activity;
	}
	public void  exitDialog(){
		final PrettyDialog dialog=new PrettyDialog(activity);
		// The icon's callback is empty, so tapping the icon does nothing.
		dialog.setIcon(R.drawable.pdlg_icon_info,R.color.pdlg_color_green, new PrettyDialogCallback(){
			@Override
			public void onClick() {}})
			.setTitle("Do you want to go back?jvsdhfgahgjskg")
			.addButton("OK",R.color.pdlg_color_white,R.color.pdlg_color_green,new PrettyDialogCallback(){
				@Override
				public void onClick() {
					// The activity is finished before the launcher starts; the "fragment" extra
					// carries the literal text "null", not a null value.
					activity.finish();
					Intent i=new Intent(activity,LauncherActivity.class);
					i.putExtra("fragment", "null");
					activity.startActivity(i);
				}
			})
			.addButton("Cancel",R.color.pdlg_color_white,R.color.pdlg_color_red,new PrettyDialogCallback(){
				@Override
				public void onClick() {
					dialog.dismiss();	
				}
			})
			.setTitle("Do you want to go back?")
			.setTitleColor(R.color.pdlg_color_blue)
			.setAnimationEnabled(true)
			.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "font/font6.ttf"));
			dialog.show();
	}

	public String getExternalStoragePath(Context mContext) {
	    // Falls back to the app's private files directory when SaveImage reports that external
	    // storage is unavailable, so a path is returned either way.
	    if(SaveImage.isExternalStorageAvailable()) {
	        return Environment.getExternalStorageDirectory().getPath();
	    }
	    else {
	        ContextWrapper cw = new ContextWrapper(mContext);
	        return cw.getFilesDir().getPath();
	    }
	}
	
	
	/**
	 * A flag of 1 hides the image delete bar and 2 the sticker delete bar; any other value still
	 * removes the item but hides neither bar.
	 */
	public void deleteAlert(final int flag){
		final PrettyDialog dialog=new PrettyDialog(activity);
		dialog.setIcon(R.drawable.close,R.color.pdlg_color_green, new PrettyDialogCallback(){

			@Override
			public void onClick() {
				
			}})
			.setTitle("Do you want to go back?jvsdhfgahgjskg")
			.addButton("OK",R.color.pdlg_color_white,R.color.pdlg_color_green,new PrettyDialogCallback(){
				@Override
				public void onClick() {
					// Cancels any drawRunnable still queued on drawHandler before the list
					// changes.
					activity.drawHandler.removeCallbacks(activity.drawRunnable);
					// This removes by index, not by object, because selectedMeshIndex is an int. It
					// holds the list's lock, as the GL thread draws from the list.
					synchronized (activity.collageRender.containers) {
						activity.collageRender.containers.remove(activity.collageRender.selectedMeshIndex);
					}
					// Runs after the removal, so it works on the shortened list.
					activity.collageRender.sortTouchID();
					activity.requestRender();
					if(flag == 1)
					{
						activity.initialiseIds.imgDeleteLayout.setVisibility(View.GONE);
					}
					else
						if(flag == 2)
						{
							activity.initialiseIds.stickerDeleteLayout.setVisibility(View.GONE);
						}
					dialog.dismiss();
				}
			})
			.addButton("Cancel",R.color.pdlg_color_white,R.color.pdlg_color_red,new PrettyDialogCallback(){
				@Override
				public void onClick() {
					dialog.dismiss();	
				}
			})
			.setTitle("Do you want to delete?")
			.setTitleColor(R.color.pdlg_color_blue)
			.setAnimationEnabled(true)
			.setTypeface(Typeface.createFromAsset(activity.getResources().getAssets(), "font/font6.ttf"));
			dialog.show();
	}
}
