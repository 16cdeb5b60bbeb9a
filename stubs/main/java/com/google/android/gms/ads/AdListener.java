package com.google.android.gms.ads;

/**
 * Plain stand-in for the ads library's ad listener (ads are not rebuilt): never called, since no ad
 * loads.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}
}
