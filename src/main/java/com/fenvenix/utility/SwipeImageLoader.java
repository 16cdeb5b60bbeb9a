/*
 * Acts as a SwipeView page-change listener that holds the main fragment it was built with; a page
 * change does nothing.
 */
package com.fenvenix.utility;

import com.quarevex.MainFragment;

import uk.co.jasonfry.android.tools.ui.SwipeView;

public class SwipeImageLoader implements SwipeView.OnPageChangedListener {

	MainFragment mainScreenFrag;

	public SwipeImageLoader(MainFragment mainScreenFrag) {
		this.mainScreenFrag = mainScreenFrag;
	}

	@Override
	public void onPageChanged(int oldPage, int newPage) {
	}
}
