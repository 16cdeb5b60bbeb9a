package com.dialog.handler;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lannonia.CollageRenderer;
import com.telvonor.collagestate.SaveCollageFile;
import com.themoment.collage.R;
import com.veldatra.TheMoment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Collage screen save menu: the picture of the collage to the gallery, or the collage itself so it
 * can be opened and edited again from the home screen.
 */
public class SaveCollagePopup implements View.OnClickListener {

	TheMoment activity;
	PopupWindow popup;

	public SaveCollagePopup(TheMoment activity, LayoutInflater inflater) {
		this.activity = activity;
		View view = inflater.inflate(R.layout.popup_save_collage, null);
		view.findViewById(R.id.popup_save_image).setOnClickListener(this);
		view.findViewById(R.id.popup_save_collage).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		popup.dismiss();
		switch (v.getId()) {
		case R.id.popup_save_image:
			// The renderer saves the frame to the gallery, sets isImageSaved to 1 when the file
			// was written, and notifies the activity; the flag is set under the activity's lock, so
			// the notify cannot come before the wait.
			synchronized (activity) {
				CollageRenderer.isSaveImage = true;
				activity.requestRender();
				try {
					// wait releases the activity's lock, which lets the renderer take it to
					// notify, and blocks the UI thread until it does.
					activity.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Read only after the wait, so it holds the renderer's result; after an interrupted
			// wait it shows whatever the flag held.
			Toast.makeText(activity, CollageRenderer.isImageSaved == 1 ? "Image saved" : "Image not saved",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.popup_save_collage:
			// The home screen splits file names at the first dot, so the name has none.
			String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// The renderer and the saved collage file share this 15-character name; two saves
			// within the same second get the same one.
			activity.collageRender.fileName = name;
			CollageRenderer.isSaveCollageImage = true;
			new SaveCollageFile(activity).saveCollage(activity.collageRender, name);
			break;
		}
	}
}
