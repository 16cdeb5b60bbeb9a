/*
 * Fills a horizontal scroll strip with effect thumbnails from a GpuEffectAdapter and tags each
 * with its index. Tapping a thumbnail highlights it, restores the previous one's background,
 * passes the matching filter to Editor.switchFilterTo and scrolls it to the middle of the screen.
 */
package com.veldatra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.meldeto.GpuEffectAdapter;
import com.themoment.collage.R;
import com.util.StaticItems;

public class GifScrollView extends HorizontalScrollView {

	private GpuEffectAdapter effectadapter;
	private View lastview;

	public GifScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSmoothScrollingEnabled(true);
	}

	public void setAdapter(Context context, GpuEffectAdapter adapter) {
		this.effectadapter = adapter;
		try {
			fillViewWithAdapter(adapter);
		} catch (ZeroChildException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs the container child from the layout as child 0; with no child it throws, which
	 * setAdapter catches and prints. Refilling removes earlier thumbnails first.
	 */
	private void fillViewWithAdapter(GpuEffectAdapter adapter)
			throws ZeroChildException {

		if (getChildCount() == 0) {
			throw new ZeroChildException(
					"CenterLockHorizontalScrollView must have one child");
		}
		if (getChildCount() == 0 || adapter == null)
			return;

		ViewGroup parent = (ViewGroup) getChildAt(0);
		parent.removeAllViews();

		for (int index = 0; index < adapter.getCount(); index++) {

			View view = adapter.getView(index, null, parent);
			parent.addView(view);
			view.setTag(index);
			view.setOnClickListener(effectListener);

		}

	}

	public void setCenter(int index) {

		ViewGroup parent = (ViewGroup) getChildAt(0);
		View pickedview = parent.getChildAt(index);

		// For a child at left 500 with width 100 on a 1080-pixel display, this gives 500 − 540 +
		// 50 = 10.
		int scrollX = (pickedview.getLeft() - StaticItems.defDisplayW / 2)
				+ pickedview.getWidth() / 2;
		this.smoothScrollTo(scrollX, 0);

	}

	OnClickListener effectListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (lastview != null) {
				lastview.setBackgroundResource(R.drawable.btn_default_disabled_holo_light);
			}
			view.setBackgroundResource(R.drawable.btn_default_focused_holo_light);
			lastview=view;
			Editor.switchFilterTo(effectadapter.filterCollection[Integer
					.valueOf(view.getTag().toString())]);
			setCenter(Integer.valueOf(view.getTag().toString()));
		}

	};
}
