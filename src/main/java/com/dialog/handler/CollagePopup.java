/*
 * Builds one reusable dropdown whose four entries each dismiss it and then branch: gallery starts
 * GalleryFrame for a multi-image result, camera is handed to OpenGalleryCamera, text opens a
 * dialog whose line becomes a PNG registered as a text image, and sticker opens a grid whose pick
 * is decoded into StaticItems.globalBitmap and built on the GL thread. The text and sticker paths
 * end by calling requestRender, so the renderer adds the item on its next frame. show, hide and
 * isShowing only forward to the PopupWindow made in the constructor.
 */
package com.dialog.handler;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lanbetec.utils.ActivityOnResult;
import com.lanbetec.utils.OpenGalleryCamera;
import com.lanbetec.utils.SaveImage;
import com.meldeto.EffectStickerAdapter;
import com.themoment.collage.R;
import com.util.StaticItems;
import com.util.StaticUtils;
import com.veldatra.GalleryFrame;
import com.veldatra.TheMoment;

import java.io.IOException;

/**
 * Collage screen add menu: photos from the gallery or camera, a line of text, or a sticker.
 */
public class CollagePopup implements View.OnClickListener {

	/**
	 * Text size in pixels of the bitmap a text line is drawn on.
	 */
	private final float TEXT_SIZE = 120f;

	TheMoment activity;
	LayoutInflater inflater;
	PopupWindow popup;

	public CollagePopup(TheMoment activity, LayoutInflater inflater) {
		this.activity = activity;
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.popup_collage, null);
		view.findViewById(R.id.popup_gallery).setOnClickListener(this);
		view.findViewById(R.id.popup_camera).setOnClickListener(this);
		view.findViewById(R.id.popup_text).setOnClickListener(this);
		view.findViewById(R.id.popup_sticker).setOnClickListener(this);
		// The last argument makes the popup focusable, so it takes input while open.
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	public void hide() {
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}

	@Override
	public void onClick(View v) {
		// Dismissed before branching, so the popup is already gone when a dialog or another
		// activity comes up.
		hide();
		switch (v.getId()) {
		case R.id.popup_gallery:
			Intent gallery = new Intent(activity, GalleryFrame.class);
			// The result returns to the activity's onActivityResult under
			// MULTIPLE_IMG_FROM_GALLERY.
			activity.startActivityForResult(gallery, ActivityOnResult.MULTIPLE_IMG_FROM_GALLERY);
			break;
		case R.id.popup_camera:
			OpenGalleryCamera.openCamera(activity);
			break;
		case R.id.popup_text:
			textDialog();
			break;
		case R.id.popup_sticker:
			stickerDialog();
			break;
		}
	}

	private void textDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.textdialog, null);
		dialog.setContentView(view);
		final EditText edit = (EditText) view.findViewById(R.id.edit);
		view.findViewById(R.id.textok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String text = edit.getText().toString();
				// A blank line has no bounds to draw, so it adds nothing.
				if (text.trim().length() > 0)
					addText(text);
			}
		});
		view.findViewById(R.id.textcancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Draws the text on a transparent bitmap cut to its bounds and hands the saved file to the
	 * renderer, which loads it through ImageLoader as a text item.
	 */
	private void addText(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(TEXT_SIZE);
		Rect bounds = new Rect();
		// Bounds are measured from the baseline origin, so top is negative and the width and
		// height cover only the inked pixels, not the full font line.
		paint.getTextBounds(text, 0, text.length(), bounds);
		Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the negated bounds puts their top-left corner at pixel (0, 0): with left 5
		// and top -90, the text is drawn at x -5 with its baseline at y 90, filling the bitmap
		// exactly.
		canvas.drawText(text, -bounds.left, -bounds.top, paint);
		try {
			SaveImage.saveTemporaryImage(activity, bitmap, StaticUtils.IMAGE_NAME, "temp", "png",
					Bitmap.CompressFormat.PNG, 100, true);
			// SaveImage.imagePath is read after the save, so this must follow saveTemporaryImage
			// for the registered path to be the file just written.
			ActivityOnResult.setFilePath(new String[] { SaveImage.imagePath },
					ActivityOnResult.TextImage);
			// Set before requestRender so that the frame it triggers sees the new image waiting.
			StaticUtils.addedNewImage = true;
			activity.requestRender();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void stickerDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GridView grid = (GridView) inflater.inflate(R.layout.popup_stickers, null);
		final EffectStickerAdapter adapter = new EffectStickerAdapter(activity);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The clicked position indexes the adapter's array of resource ids; that one id is
				// used both for the bitmap decoded here and for the build on the GL thread.
				final int stickerId = adapter.strickers[position];
				StaticItems.globalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						stickerId);
				// The container is built on the GL thread, where its textures can be made; its
				// loading animation then asks for the following frames itself.
				activity.collageRender.runOnDraw(new Runnable() {
					@Override
					public void run() {
						activity.collageRender.stickerRender(stickerId);
					}
				});
				StaticUtils.isSaveExit = false;
				activity.requestRender();
			}
		});
		dialog.setContentView(grid);
		dialog.show();
	}
}
