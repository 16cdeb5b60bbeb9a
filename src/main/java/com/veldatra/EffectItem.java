/*
 * Builds an editing toolbar over a photo shown in an ImageViewTouch, with sticker, effect, drawing
 * and save actions that work on the parent layout and the DrawingView it is given. Gallery taps
 * add stickers to parent at random positions and angles. The effect button rasterizes the photo
 * into StaticItems.globalBitmap and starts Editor for a result with request code 1, so the
 * filtered bitmap comes back through the same field. Drawing mode is shared with DrawingView
 * through StaticItems.isPaint and StaticItems.color, and save captures parent as a JPEG in the
 * collage image folder.
 */
package com.veldatra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meldeto.EffectStickerAdapter;
import com.colorPicker.ColorPickerDialog;
import com.torvenex.DrawingView;
import com.torvenex.StickerView;
import com.dialog.handler.DrawSizePopup;
import com.lanbetec.utils.SaveImage;
import com.themoment.collage.R;
import com.util.AppUtils;
import com.util.StaticItems;
import com.util.StaticUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.IOException;

public class EffectItem extends RelativeLayout implements View.OnClickListener {
	DrawSizePopup drawSize;
	Activity mContext;
	ImageViewTouch localImage;
	DrawingView draw;
	RelativeLayout parent;
	LinearLayout drawLay;
	Gallery gallery;
	EffectStickerAdapter adapter;

	/**
	 * Inflates nothing and sets no fields, so the toolbar exists only on instances built with the
	 * four-argument constructor.
	 */
	public EffectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectItem(Activity context,RelativeLayout parent, DrawingView draw,
			ImageViewTouch localimage) {
		
		super(context);
		this.mContext = context;
		this.parent = parent;
		this.draw = draw;
		this.localImage = localimage;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.effectitem, this, false);
		addView(view);

		drawLay = (LinearLayout) view.findViewById(R.id.drawlay);
		gallery = (Gallery) view.findViewById(R.id.effectgallery);
		adapter = new EffectStickerAdapter(context);
		gallery.setSpacing(10);
		gallery.setAdapter(adapter);
		drawSize = new DrawSizePopup(context, inflater, this.draw);

		view.findViewById(R.id.effectsticker).setOnClickListener(this);
		view.findViewById(R.id.effect).setOnClickListener(this);
		view.findViewById(R.id.effectdraw).setOnClickListener(this);
		view.findViewById(R.id.effectsave).setOnClickListener(this);
		view.findViewById(R.id.drawcolor).setOnClickListener(this);
		view.findViewById(R.id.draweraser).setOnClickListener(this);
		view.findViewById(R.id.drawsize).setOnClickListener(this);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int pos,
					long id) {
				addSingleView(pos);

			}
		});

	}

	/**
	 * position indexes the adapter's strickers array; x and y each fall in [0, W/2 − 20), for
	 * example [0, 520) on a display 1080 pixels wide, and the rotation falls in [0, 135) degrees.
	 */
	void addSingleView(int position) {
		StickerView stickr = new StickerView(mContext,
				adapter.strickers[position], parent,
				(int) (Math.random() * (StaticItems.defDisplayW * 0.5f - 20)),
				(int) (Math.random() * (StaticItems.defDisplayW * 0.5f - 20)));
		stickr.setScaleType(ImageView.ScaleType.FIT_XY);
		stickr.setcRotation((float) (Math.random() * 135));
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		parent.addView(stickr, layoutParam);
	}

	/**
	 * Draws the drawable at its intrinsic size, so the copy ignores the current zoom and pan; it
	 * needs a drawable with a positive intrinsic width and height.
	 */
	Bitmap getBitmap() {
		Drawable tempDrawable = localImage.getDrawable();
		Bitmap tempBitmap = Bitmap.createBitmap(tempDrawable.getIntrinsicWidth(),
        tempDrawable.getIntrinsicHeight(),
        Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		tempDrawable.draw(tempCanvas);
		return tempBitmap;
	}

	private ColorPickerDialog colorDialog;

	@Override
	public void onClick(View v) {
		// Every button first hides both panels and leaves paint mode, so only the chosen action's
		// panel ends up visible and drawing is on only for the drawing buttons.
		gallery.setVisibility(View.GONE);
		drawLay.setVisibility(View.GONE);
		StaticItems.isPaint = false;
		switch (v.getId()) {
		case R.id.effectsticker:
			gallery.setVisibility(View.VISIBLE);
			gallery.setId(1);
			gallery.setAdapter(adapter);
			break;
		case R.id.effect:
			StaticItems.globalBitmap  = getBitmap();
			Intent editScreen = new Intent(mContext, Editor.class);
			// The filtered bitmap comes back through StaticItems.globalBitmap and is handled in
			// mContext's onActivityResult for request code 1.
			mContext.startActivityForResult(editScreen, 1);
			break;
		case R.id.effectdraw:
			drawLay.setVisibility(View.VISIBLE);
			StaticItems.isPaint = true;
			draw.invalidate();
			break;
		case R.id.effectsave:

			// The shot is taken of parent, so stickers added to it are included; a failed save is
			// only printed, and the toast is not shown.
			Bitmap bitmap = AppUtils.takeShot(parent);
			try {
				SaveImage.saveInGalleryImage(mContext, bitmap,
						StaticUtils.IMAGE_NAME,
						StaticUtils.COLLAGE_IMAGE_FOLDER, "jpg",
						Bitmap.CompressFormat.JPEG, 100, false);
				Toast.makeText(mContext, "Image Saved..", Toast.LENGTH_SHORT)
						.show();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			break;
		case R.id.drawcolor:
			drawLay.setVisibility(View.VISIBLE);
			StaticItems.isPaint = true;
			colorPicker();
			break;
		case R.id.draweraser:
			drawLay.setVisibility(View.VISIBLE);
			StaticItems.isPaint = true;
			draw.eraser();
			draw.invalidate();
			break;
		case R.id.drawsize:
			drawLay.setVisibility(View.VISIBLE);
			drawSize.show(v);
			v.bringToFront();
			StaticItems.isPaint = true;
			draw.invalidate();
			break;
		}

	}

	/**
	 * The dialog opens with the current shared color; Ok stores the choice in StaticItems.color
	 * before calling normalPaint, and Cancel leaves the color unchanged.
	 */
	private void colorPicker() {

		colorDialog = new ColorPickerDialog(mContext, StaticItems.color);

		colorDialog.setAlphaSliderVisible(true);
		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StaticItems.color = colorDialog.getColor();
						draw.normalPaint();
						colorDialog.dismiss();
					}
				});
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						colorDialog.dismiss();
					}
				});
		colorDialog.show();

	}
}
