/*
 * Shows a message as a short toast for the given context, through Toast.
 */
package com.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class CustomToast {

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
