/*
 * activityResult ignores its arguments and does nothing.
 */
package com.lanbetec.utils;

import android.content.Context;
import android.content.Intent;

public class MainActivityResult {

	public static void activityResult(final Context context,int requestCode,int resultCode, Intent data) {
	}

}
