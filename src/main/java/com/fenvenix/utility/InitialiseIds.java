/*
 * Wires up the collage editing screen of a TheMoment activity. It looks up the bottom panel and
 * the other layouts, builds the add and save popups and a progress bar, and routes the toolbar
 * buttons' clicks back to the activity. The public methods toggle the bottom panel, open the
 * popups, share the rendered collage or handle going back. The tapOpen flag is shared by
 * collageDone, backMethod and hideBottomLayout and tracks whether the bottom panel is hidden. init
 * must run after the constructor and before any other method, since the popups and layoutBottom
 * stay null until then.
 */
package com.fenvenix.utility;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dialog.handler.CollagePopup;
import com.dialog.handler.SaveCollagePopup;
import com.lanbetec.utils.CustomProgressbar;
import com.lanbetec.utils.SaveImage;
import com.lanbetec.utils.ShareImage;
import com.veldatra.TheMoment;
import com.lannonia.CollageRenderer;
import com.themoment.collage.R;
import com.util.AnimationClass;
import com.util.AppUtils;
import com.util.CustomToast;
import com.util.StaticUtils;

public class InitialiseIds{

	TheMoment activity;
	
	private RelativeLayout layoutBottom	;
	public RelativeLayout parent;
	public RelativeLayout collagetopLayout;
	public	RelativeLayout imgDeleteLayout,stickerDeleteLayout;
	

	private CollagePopup addMenu;
	private SaveCollagePopup savepopup;
	LayoutInflater inflater;

	/**
	 * True while the bottom panel is hidden, so the next collageDone slides it up; false while the
	 * panel is showing.
	 */
	boolean tapOpen = true;
	public CustomProgressbar progressbar;
	public InstaUtils instaUtils;
	public String manufacturer,model;
	public InitialiseIds(TheMoment activity) {
		this.activity = activity;
		// Built in the constructor rather than in init, so it exists as soon as this object does.
		instaUtils = new InstaUtils(activity);
	}



	public void init() {
		manufacturer = Build.MANUFACTURER;
		 model = Build.MODEL;
		progressbar=new CustomProgressbar(activity);
		// Pinned to the bottom of the screen and not cancelable, so a back press does not dismiss
		// it.
		progressbar.getWindow().setGravity(Gravity.BOTTOM);
		progressbar.setCancelable(false);

		inflater = LayoutInflater.from(activity);


		addMenu = new CollagePopup(activity, inflater);
		savepopup = new SaveCollagePopup(activity, inflater);

		layoutBottom = (RelativeLayout) activity.findViewById(R.id.collagebottom);
		// Starts hidden, which matches tapOpen starting as true.
		layoutBottom.setVisibility(View.GONE);

		parent = (RelativeLayout) activity.findViewById(R.id.launcher_parent);
		collagetopLayout = (RelativeLayout) activity.findViewById(R.id.collagetop);
		imgDeleteLayout = (RelativeLayout) activity.findViewById(R.id.img_delet_layout);
		stickerDeleteLayout = (RelativeLayout) activity.findViewById(R.id.sticker_delet_layout);
		
		
		buttonLisner();
	}


	private void buttonLisner() {
		// Each button gets the activity itself as its listener, so all of these clicks arrive in
		// the activity's own onClick.
		activity.findViewById(R.id.collageback).setOnClickListener(activity);
		activity.findViewById(R.id.collageadd).setOnClickListener(activity);
		activity.findViewById(R.id.collagedone).setOnClickListener(activity);
		activity.findViewById(R.id.instacollagesave).setOnClickListener(activity);
		activity.findViewById(R.id.instacollagegmail).setOnClickListener(activity);
		activity.findViewById(R.id.instacollagewapp).setOnClickListener(activity);
		activity.findViewById(R.id.imageedit).setOnClickListener(activity);
		activity.findViewById(R.id.imagedelete).setOnClickListener(activity);
		activity.findViewById(R.id.sticker_delete).setOnClickListener(activity);
	}


	public void collageAddFunction(View v) {

		// A second tap on the add button closes the popup instead of opening it again.
		if (addMenu.isShowing())
			addMenu.hide();
		else {
			addMenu.show(v);
			// Raises the tapped view above its siblings once the popup is shown.
			v.bringToFront();
		}
	}


	
	public void collageDone(){
		// The panel toggles only when the renderer holds at least one container; with none, a
		// toast is shown and tapOpen is left unchanged.
		if (activity.collageRender.containers.size() > 0) 
		{
			if(tapOpen)
			{
				AnimationClass.slideAnimationBottomToPosition(layoutBottom,300);
				tapOpen=false;
			}
			else
			{
				AnimationClass.slideAnimationPositionToBottom(layoutBottom,300);
				tapOpen=true;	
			}
		}
		else 
		{
			Toast.makeText(activity,"Please Add Items First...",Toast.LENGTH_SHORT).show();
		}

	}
	public void collageSave(View v){

		if (activity.collageRender.containers.size() > 0)
		{
			savepopup.show(v);
		}
		else
		{
			Toast.makeText(activity,"Please Add Items...", Toast.LENGTH_SHORT).show();
		}
	}

	public void shareImage(int which){

		if(activity.collageRender.containers.size()>0){
			if (AppUtils.isNetConnected(activity)) {
				// Sets the flag, then asks for a render. The renderer is expected to save the
				// image and call notify on the activity; until then this thread blocks inside
				// wait. Both happen under the activity's lock, so the notify cannot come first.
				synchronized (activity) {
					CollageRenderer.isShareImage = true;
					activity.requestRender();
					try {
						activity.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// 1 is Gmail, 2 is WhatsApp and 3 is Facebook. Any other value, or an image that
				// could not be written, shares nothing but still resets the screen below.
				if (CollageRenderer.isImageSaved == 0)
					CustomToast.showToast(activity, "Image not saved");
				else if (which == 2) 
					ShareImage.shareImageOnWatsApp(activity, SaveImage.imagePath);
				else if (which == 1) 
					ShareImage.shareImageWithGmail(activity, SaveImage.imagePath);
				else if (which == 3) 
					ShareImage.share(activity,"facebook", SaveImage.imagePath, StaticUtils.shareMailSubject,StaticUtils.beforeLinkText+StaticUtils.appLink, "Facebook");

				// Cleared after every share attempt, so the next one reads a fresh result; another
				// render is then requested.
				CollageRenderer.isImageSaved = 0;
				activity.requestRender();
			} 
			else 
			{
				CustomToast.showToast(activity,"Internet connection not available");
			}
		}
		else
		{
			CustomToast.showToast(activity,"Please Add Items...");
		}

	}
	
	/**
	 * back Function
	 * if bottom list is open then slide it down, otherwise show the exit dialog
	 */	
	public void backMethod(){
		// An open panel takes priority: the first back press only closes it, and the exit dialog
		// needs a second press.
		if(!tapOpen)
		{
			AnimationClass.slideAnimationPositionToBottom(layoutBottom,300);
			tapOpen=true;	
		}
		
		else
		{
			instaUtils.exitDialog();	
		}
	}
	
	public void hideBottomLayout()
	{
		layoutBottom .setVisibility(View.GONE);
		// Resets the flag without an animation, so the next collageDone slides the panel up from
		// hidden.
		tapOpen = true;
	}
	
}
