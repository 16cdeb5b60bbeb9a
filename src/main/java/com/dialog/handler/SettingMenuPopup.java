/*
 * Inflates a dropdown holding one share entry. A tap closes it and sends an ACTION_SEND whose
 * subject and body come from StaticUtils; the body is the lead-in text joined directly to the
 * link.
 */
package com.dialog.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.themoment.collage.R;
import com.util.StaticUtils;

/**
 * Home screen settings popup; its one entry shares the app's link as plain text.
 */
public class SettingMenuPopup implements View.OnClickListener {

	Activity activity;
	PopupWindow popup;

	public SettingMenuPopup(Activity activity, LayoutInflater inflater) {
		this.activity = activity;
		View view = inflater.inflate(R.layout.popup_setting_menu, null);
		view.findViewById(R.id.popup_share_app).setOnClickListener(this);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
	}

	public void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		// The clicked view is not checked, since only the share entry has this listener.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, StaticUtils.shareMailSubject);
		share.putExtra(Intent.EXTRA_TEXT, StaticUtils.beforeLinkText + StaticUtils.appLink);
		// Wrapped in a chooser so the user picks the target app each time.
		activity.startActivity(Intent.createChooser(share, "Share app"));
	}
}
