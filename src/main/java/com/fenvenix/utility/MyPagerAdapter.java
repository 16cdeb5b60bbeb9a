/*
 * Supplies the pages of a pager for a MainFragment: page 0 is a fixed tap tile, and each later
 * page shows an image loaded from the collage document folder by list entry position − 1,
 * composited into a frame bitmap decoded once in the constructor. instantiateItem inflates a page,
 * sizes its two image views in proportion, fills the image and attaches a click listener. The page
 * view itself is the key that isViewFromObject and destroyItem work with. Clicking tile 0 opens
 * TheMoment for a new collage and ends the current activity, while clicking any other page shows
 * the fragment's overlay; both record the clicked position in the fragment's swippageno.
 */
package com.fenvenix.utility;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarevex.MainFragment;
import com.gl.core.BitmapUtils;
import com.veldatra.TheMoment;
import com.themoment.collage.R;
import com.util.LayoutUtils;
import com.util.StaticUtils;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {
	ArrayList<String> list;
	MainFragment fragment;
	/**
	 * The page count comes from the caller, not from list.size(); since page 0 is extra, it must
	 * be at most list.size() + 1 or list.get(position - 1) goes out of range.
	 */
	int count;
	LayoutInflater inflater;
	/**
	 * bmp is overwritten by each instantiated page and is only passed on to the merge.
	 */
	Bitmap frameBitmap, bmp;

	public MyPagerAdapter(MainFragment fragment, ArrayList<String> list,
			int number) {
		this.list = list;
		this.fragment = fragment;
		this.inflater = fragment.inflater;
		this.count = number;
		frameBitmap = BitmapUtils.decodeSampledBitmapFromResource(
				fragment.getActivity(), R.drawable.collageview_box, 300, 300);
	}

	// Draws the image shrunk by inset behind the frame, shifted by offset
	public static Bitmap mergeAsBitmap(Bitmap frame, Bitmap image, int inset,
			int offset) {
		Bitmap result = Bitmap.createBitmap(frame.getWidth(),
				frame.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap scaled = Bitmap.createScaledBitmap(image, frame.getWidth()
				- inset, frame.getHeight() - inset, true);
		Canvas canvas = new Canvas(result);
		// For a 300×300 frame with inset 15 and offset 7, the image is scaled to 285×285 and drawn
		// at (7, 5), so it sits inside the frame, which is then drawn over it at full size.
		canvas.drawBitmap(scaled, offset, offset - 2, new Paint());
		canvas.drawBitmap(frame, new Matrix(), new Paint());
		return result;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated page view as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		RelativeLayout.LayoutParams layoutParams;
		View itemView = inflater.inflate(R.layout.image_layout, null);
		ImageView background = (ImageView) itemView
				.findViewById(R.id.pager_background);
		ImageView image = (ImageView) itemView.findViewById(R.id.imagev);
		layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
		layoutParams.width = (int) LayoutUtils.getPropWidth(380);
		layoutParams.height = (int) LayoutUtils.getPropHeight(500);
		image.setLayoutParams(layoutParams);
		setupClickListener(image, position);
		layoutParams = (RelativeLayout.LayoutParams) background.getLayoutParams();
		layoutParams.width = (int) LayoutUtils.getPropWidth(400);
		layoutParams.height = (int) LayoutUtils.getPropHeight(500);
		background.setLayoutParams(layoutParams);
		if (position == 0) {
			background.setImageResource(R.drawable.tap_space);
		} else {
			bmp = BitmapUtils.fromParticularDirectory(fragment.getActivity(), StaticUtils.COLLAGE_DOCUMENT_FOLDER,
					list.get(position-1));
				switch (fragment.mainFrageUtils.density) {
				case DisplayMetrics.DENSITY_HIGH:
					image.setImageBitmap(CropBitmap.mergeAsBitmap(frameBitmap,
							bmp, 15, 7));
					break;

				case DisplayMetrics.DENSITY_XHIGH:
					image.setImageBitmap(CropBitmap.mergeAsBitmap(frameBitmap,
							bmp, 19, 9));
					break;
				default:
					image.setImageBitmap(CropBitmap.mergeAsBitmap(frameBitmap,
							bmp, 15, 7));
					break;
				}
			}

		view.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return count;
	}

	private void setupClickListener(ImageView image, final int position) {
		// Click listener
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == 0) {
					Intent intent = new Intent(fragment.getActivity(),
							TheMoment.class);
					intent.putExtra("edit", false);
					fragment.startActivity(intent);
					fragment.getActivity().finish();
				} else
					fragment.overlayLayout.setVisibility(View.VISIBLE);
				fragment.swippageno = position;
			}
		});
	}

}
