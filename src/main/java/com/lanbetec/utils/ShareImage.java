package com.lanbetec.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.util.StaticUtils;

import java.io.File;
import java.util.List;

/**
 * Sends a saved image straight to one app (Gmail, WhatsApp, or an installed app found by name),
 * with a toast when that app is not installed.
 */
public class ShareImage {

	/**
	 * The subject and text of these shares come from StaticUtils, not from the caller.
	 */
	public static void shareImageWithGmail(Activity activity, String path) {
		shareWithPackage(activity, "com.google.android.gm", path, "Gmail");
	}

	public static void shareImageOnWatsApp(Activity activity, String path) {
		shareWithPackage(activity, "com.whatsapp", path, "WhatsApp");
	}

	/**
	 * Shares with the first installed app whose package name contains appName; title names the
	 * app in the toast when none is found.
	 */
	public static void share(Activity activity, String appName, String path,
			String subject, String text, String title) {
		Intent share = imageIntent(path, subject, text);
		// Only apps that accept this image send are listed.
		List<ResolveInfo> apps = activity.getPackageManager()
				.queryIntentActivities(share, 0);
		for (ResolveInfo app : apps) {
			// A part of the package name is enough, so the first matching app in the query's order
			// is used.
			if (app.activityInfo.packageName.contains(appName)) {
				share.setPackage(app.activityInfo.packageName);
				activity.startActivity(share);
				return;
			}
		}
		Toast.makeText(activity, title + " is not installed",
				Toast.LENGTH_SHORT).show();
	}

	private static void shareWithPackage(Activity activity, String packageName,
			String path, String appTitle) {
		Intent share = imageIntent(path, StaticUtils.shareMailSubject,
				StaticUtils.beforeLinkText + StaticUtils.appLink);
		share.setPackage(packageName);
		// resolveActivity gives null when no activity in that package handles the send, and that
		// case is reported as not installed.
		if (share.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(share);
		} else {
			Toast.makeText(activity, appTitle + " is not installed",
					Toast.LENGTH_SHORT).show();
		}
	}

	private static Intent imageIntent(String path, String subject, String text) {
		Intent share = new Intent(Intent.ACTION_SEND);
		// The type is image/jpeg whatever the file holds.
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, text);
		return share;
	}
}
