/*
 * Applies a GPUImage filter to a bitmap handed over through StaticItems.globalBitmap, and hands
 * the filtered result back the same way. onCreate takes and clears the shared bitmap, shows a
 * display-sized copy in the GPU view and fills the GifScrollView strip with effect thumbnails;
 * tapping a thumbnail calls the static switchFilterTo, which stores the filter and previews it.
 * Done reapplies that filter to the full-size original and sets RESULT_OK, while cancel, back, and
 * done with no filter end without setting a result. An interstitial ad is loaded on create, shown
 * on done and back, and reloaded whenever it closes.
 */
package com.veldatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.meldeto.GpuEffectAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.themoment.collage.R;
import com.util.AppUtils;
import com.util.LayoutUtils;
import com.util.StaticItems;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class Editor extends Activity implements View.OnClickListener {
	private Bitmap original;
	private Bitmap effectBitmap;
	/**
	 * Static so that GifScrollView can change the filter without a reference to this activity; it
	 * and gpuImageView are shared by every Editor instance.
	 */
	private static GPUImageFilter mFilter;
	static GPUImageView gpuImageView;
	private GifScrollView scroll;
	private GpuEffectAdapter gpueffectAdapter;
	private Context context = Editor.this;
	InterstitialAd mInterstitialAd;

	/**
	 * Needs onCreate to have set gpuImageView first; a null filter is ignored and the previous one
	 * is kept.
	 */
	public static void switchFilterTo(final GPUImageFilter filter) {

		if (filter != null) {
			mFilter = filter;

			gpuImageView.setFilter(mFilter);
		}
	}

	

	public void showInterstitial() {
		// Create the interstitial.
		if (mInterstitialAd == null) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(
					R.string.INTERESTIAL_AD_UNIT_ID));
		}
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);

		// Set the adListener.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editing);

		showInterstitial();

		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);

		gpuImageView = (GPUImageView) findViewById(R.id.gpuimageeffect_);
		// Each visit starts without a filter, so done applies only one picked in this visit.
		mFilter = null;

		// 1.. get the globalImage
		LayoutUtils.setContext(Editor.this);
		if (StaticItems.globalBitmap != null) {
			original = StaticItems.globalBitmap;
			effectBitmap = resizeBitmap(original);
			// Cleared so that the caller later finds a bitmap here only if done writes a filtered
			// one.
			StaticItems.globalBitmap = null;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView
					.getLayoutParams();
			layoutParams.width = effectBitmap.getWidth();
			layoutParams.height = effectBitmap.getHeight();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			gpuImageView.setLayoutParams(layoutParams);
			gpuImageView.setImage(effectBitmap);
			System.out.println("LayoutUtils.getWindowWidth()"
					+ LayoutUtils.getWindowWidth());

			// 2. Take back ground scroll and view
			scroll = (GifScrollView) findViewById(R.id.effectview);
			// Thumbnails are 15% of the display width, for example 162 pixels on a display 1080
			// pixels wide.
			gpueffectAdapter = new GpuEffectAdapter(Editor.this,
					AppUtils.getImageThumbnail(effectBitmap,
							(int) (StaticItems.defDisplayW * 0.15f)));

			// 3...set adapter scroll
			scroll.setAdapter(Editor.this, gpueffectAdapter);

		}
	}

	/**
	 * Scales the preview by 0.75 when it is at least screen-wide or taller than the screen width,
	 * and by 1.5 when it is narrower than 90% of the screen width; otherwise it returns the same
	 * bitmap. With a 1080 screen, 1200×800 becomes 900×600, 800×900 is under 972 wide and becomes
	 * 1200×1350, and 1000×1000 is returned unchanged.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap) {
		Bitmap effectBitmap;
		int cropWidth = bitmap.getWidth();
		int cropHeight = bitmap.getHeight();
		int screen = StaticItems.defDisplayW;

		Matrix matrix = new Matrix();
		if (cropWidth >= screen) {
			float down = 0.75f;
			matrix.postScale(down, down);
			effectBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropWidth,
					cropHeight, matrix, true);
		} else if (cropHeight > screen) {
			float down = 0.75f;
			matrix.postScale(down, down);
			effectBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropWidth,
					cropHeight, matrix, true);
		} else if (cropWidth < (screen * 0.90f)) {
			float up = 1.5f;
			matrix.postScale(up, up);
			effectBitmap = Bitmap.createBitmap(bitmap, 0, 0, cropWidth,
					cropHeight, matrix, true);
		} else {
			effectBitmap = bitmap;
		}

		return effectBitmap;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.cancel)
			Editor.this.finish();
		if (view.getId() == R.id.done) {
			if (mFilter != null) {
				GPUImage gpuImage = new GPUImage(this.context);
				gpuImage.setFilter(mFilter);
				// The filter runs on original, not on the resized preview, so the result keeps the
				// input's full resolution.
				StaticItems.globalBitmap = Bitmap.createBitmap(gpuImage
						.getBitmapWithFilterApplied(original));
				setResult(RESULT_OK);
			}
			mInterstitialAd.show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		mInterstitialAd.show();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A finishing Editor can be destroyed after the next one has set its own view.
		if (gpuImageView == findViewById(R.id.gpuimageeffect_))
			gpuImageView = null;
	}

}
