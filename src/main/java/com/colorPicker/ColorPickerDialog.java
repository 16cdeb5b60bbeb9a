package com.colorPicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog for choosing a colour with hue, saturation, brightness and opacity sliders above a
 * preview swatch. The caller adds the buttons and reads getColor().
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private int mColor;
	private final View mPreview;
	private final SeekBar mHue;
	private final SeekBar mSaturation;
	private final SeekBar mValue;
	private final SeekBar mAlpha;

	public ColorPickerDialog(Context context, int initialColour) {
		super(context);
		mColor = initialColour;
		float[] hsv = new float[3];
		Color.colorToHSV(initialColour, hsv);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(16);
		layout.setPadding(padding, padding, padding, padding);

		mPreview = new View(context);
		mPreview.setBackgroundColor(initialColour);
		layout.addView(mPreview, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		// Hue is kept in whole degrees and saturation and brightness in whole percent, so the
		// first slider move can shift the colour a little from the initial one.
		mHue = addSlider(layout, "Hue", 360, Math.round(hsv[0]));
		mSaturation = addSlider(layout, "Saturation", 100, Math.round(hsv[1] * 100));
		mValue = addSlider(layout, "Brightness", 100, Math.round(hsv[2] * 100));
		mAlpha = addSlider(layout, "Opacity", 255, Color.alpha(initialColour));
		// Opacity stays at the initial colour's alpha unless the caller shows its slider.
		setAlphaSliderVisible(false);

		setTitle("Pick a colour");
		setView(layout);
	}

	/** Shows or hides the opacity slider and its label. */
	public void setAlphaSliderVisible(boolean visible) {
		((View) mAlpha.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The colour chosen so far, the initial colour until a slider is moved. */
	public int getColor() {
		return mColor;
	}

	/** Adds a labelled slider from 0 to max set to progress and returns it. */
	private SeekBar addSlider(LinearLayout layout, String label, int max, int progress) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(0, dp(8), 0, 0);
		TextView text = new TextView(getContext());
		text.setText(label);
		row.addView(text);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(progress);
		// The listener is set after setProgress, so building the sliders calls no
		// onProgressChanged while mColor is still the exact initial colour and the later sliders
		// are still null.
		bar.setOnSeekBarChangeListener(this);
		row.addView(bar);
		layout.addView(row);
		return bar;
	}

	private int dp(int dips) {
		// Pixels for a size in dp; at density 2, dp(16) gives 32.
		return Math.round(dips * getContext().getResources().getDisplayMetrics().density);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// HSVToColor wants saturation and brightness from 0 to 1, so the percent sliders are
		// divided by 100: 50 gives 0.5. The hidden opacity slider still holds the initial alpha,
		// so that alpha is kept.
		mColor = Color.HSVToColor(mAlpha.getProgress(), new float[] { mHue.getProgress(),
				mSaturation.getProgress() / 100f, mValue.getProgress() / 100f });
		mPreview.setBackgroundColor(mColor);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
