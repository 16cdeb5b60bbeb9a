package com.dialog.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.themoment.collage.R;
import com.util.StaticItems;

import java.io.File;

/**
 * Home screen popup that takes a photo from the gallery or the camera; the result comes back to
 * MainFrageUtils.activityResult with request code 1 (gallery) or 2 (camera).
 */
public class AddImagesPopup implements View.OnClickListener {

	/**
	 * These codes must match the ones activityResult tells apart.
	 */
	private final int PICK_FROM_GALLERY = 1;
	private final int PICK_FROM_CAMERA = 2;

	Activity activity;
	PopupWindow popup;
	/**
	 * 1 lines the popup up with the anchor's left edge, 2 with its right edge.
	 */
	int side;

	public AddImagesPopup(Activity activity, LayoutInflater inflater, int side) {
		this.activity = activity;
		this.side = side;
		View view = inflater.inflate(R.layout.popup_add_images, null);
		view.findViewById(R.id.popup_gallery).setOnClickListener(this);
		view.findViewById(R.id.popup_camera).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		int xoff = 0;
		if (side == 2) {
			View content = popup.getContentView();
			// The popup is not laid out before it shows, so its width is measured here with no
			// limit.
			content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// Lines the right edges up: an anchor 200 px wide and a popup 150 px wide give xoff
			// 50.
			xoff = anchor.getWidth() - content.getMeasuredWidth();
		}
		popup.showAsDropDown(anchor, xoff, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first, so the popup is gone when the picker or camera returns.
		popup.dismiss();
		switch (v.getId()) {
		case R.id.popup_gallery:
			Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(pick, PICK_FROM_GALLERY);
			break;
		case R.id.popup_camera:
			// The camera writes to this file; activityResult reads its path back from
			// StaticItems, since the camera returns no data when EXTRA_OUTPUT is given.
			File file = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"IMG_" + System.currentTimeMillis() + ".jpg");
			StaticItems.imageCapturePath = file.getAbsolutePath();
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(capture, PICK_FROM_CAMERA);
			break;
		}
	}
}
