package com.dialog.handler;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.themoment.collage.R;
import com.torvenex.DrawingView;

/**
 * Photo editor popup with a bar that sets the drawing view's brush size from 1 to 50.
 */
public class DrawSizePopup implements SeekBar.OnSeekBarChangeListener {

	DrawingView drawingView;
	PopupWindow popup;
	/**
	 * Runs from 0 to 49, so the size is the progress plus 1.
	 */
	SeekBar sizeBar;

	public DrawSizePopup(Activity activity, LayoutInflater inflater, DrawingView drawingView) {
		this.drawingView = drawingView;
		View view = inflater.inflate(R.layout.popup_draw_size, null);
		sizeBar = (SeekBar) view.findViewById(R.id.popup_draw_size_bar);
		sizeBar.setOnSeekBarChangeListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		// The bar is set to the current brush before it shows: a size of 10 puts it at 9.
		sizeBar.setProgress(drawingView.paintSize - 1);
		popup.showAsDropDown(anchor);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the user's moves change the brush; show() setting the bar leaves an eraser as it is.
		if (fromUser) {
			drawingView.paintSize = progress + 1;
			// A move by the user also puts the brush back to normal paint after an eraser.
			drawingView.normalPaint();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
