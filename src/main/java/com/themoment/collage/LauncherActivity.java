package com.themoment.collage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quarevex.Loading;
import com.quarevex.MainFragment;
import com.util.StaticItems;

/**
 * The app's start: shows the splash (Loading), which moves on to the home screen (MainFragment),
 * and hosts the screens that replace it in its one fragment container.
 */
public class LauncherActivity extends FragmentActivity {
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);
		// The display size in pixels is stored before any fragment is added, so every screen can
		// read it.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		StaticItems.defDisplayW = metrics.widthPixels;
		StaticItems.defDisplayH = metrics.heightPixels;
		// After a restore the fragment manager brings back the shown fragment itself, so replacing
		// here would discard it.
		if (savedInstanceState == null) {
			// Leaving a collage comes back here with the extra "fragment", straight to the home
			// screen.
			if (getIntent().hasExtra("fragment"))
				changeFragment(new MainFragment(), "MAIN_SCREEN");
			else
				changeFragment(new Loading(), "LOADING_SCREEN");
		}
	}

	public void changeFragment(Fragment fragment, String tag) {
		// commitAllowingStateLoss lets the change go through after the state is saved, for example
		// from a result callback, but such a change can be lost on restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
	}

	/** TextFragment and EffectFragment read the picked image from the argument "path". */
	public void changeFragmentImagePath(Fragment fragment, String tag, String path) {
		Bundle args = new Bundle();
		args.putString("path", path);
		fragment.setArguments(args);
		changeFragment(fragment, tag);
	}

	public void requestStoragePermission() {
		// Permissions are asked at run time only from API 23 on; both storage permissions are
		// asked whenever write is not granted.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
	}

	public void requestNewInterstitial() {
		// The ad is built once for each activity and reused for later loads.
		if (mInterstitialAd == null) {
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(R.string.INTERESTIAL_AD_UNIT_ID));
		}
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * The popups start their activities from here with plain request codes, which FragmentActivity
	 * does not pass on, so the result goes to the fragment on screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the fragment now in the container gets the result.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}
}
