package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ads library's full-screen ad (ads are not rebuilt): nothing loads and
 * nothing shows.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Loads nothing, unlike the real ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
