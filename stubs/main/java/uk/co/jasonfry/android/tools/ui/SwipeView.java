package uk.co.jasonfry.android.tools.ui;

/**
 * Stand-in for the SwipeView widget library, which no package registry serves: only the nested
 * page-change listener interface this app implements.
 */
public class SwipeView {

	public interface OnPageChangedListener {
		void onPageChanged(int oldPage, int newPage);
	}
}
