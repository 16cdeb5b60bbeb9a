/*
 * Shows a two-page tutorial in a ViewPager, each page a HelpFragment built from a drawable in
 * background and its index. The got-it button just closes the screen, while the never-show button
 * first stores counter = 2 in the private "Moment" preferences and then closes.
 */
package com.veldatra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.quarevex.HelpFragment;
import com.themoment.collage.R;

public class HelpFrame extends FragmentActivity {
	private HelpPagerAdapter mAdapter;
	private ViewPager mPager;
	private int background[] = { R.drawable.tut1, R.drawable.tut2, };
	ImageButton gotIt_btn, neverShow_btn;
	public static String PREF_NAME = "Moment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		gotIt_btn = (ImageButton) findViewById(R.id.gotit);
		neverShow_btn = (ImageButton) findViewById(R.id.never_show);
		gotIt_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpFrame.this.finish();
			}
		});
		neverShow_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPref = getSharedPreferences(
						PREF_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("counter", 2);
				// apply writes asynchronously, so finishing right after it does not wait for the
				// disk write.
				editor.apply();
				HelpFrame.this.finish();
			}
		});

		// The page count is the length of background, so adding a drawable adds a page.
		mAdapter = new HelpPagerAdapter(getSupportFragmentManager(),
				background.length);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// With two pages, a limit of 2 keeps every page alive once it has been created.
		mPager.setOffscreenPageLimit(2);

		mPager.setPageMargin(getResources()
				.getDimensionPixelOffset(R.dimen.viewpager_margin));

	}

	private class HelpPagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public HelpPagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// position runs from 0 to mSize − 1, so it always indexes into background.
			return HelpFragment.newInstance(background[position], position);
		}
	}
}
