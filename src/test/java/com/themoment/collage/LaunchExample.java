package com.themoment.collage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: starts the app under Robolectric (its host here), waits past the splash and
 * writes a screenshot of the home screen to target/screenshots/home.png.
 * Run: mvn -q test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {

	@Test
	public void start() throws Exception {
		Screens.setUpPhone();
		// Unlike the tests, no "fragment" extra is given, so the splash runs first.
		final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Waits until the home screen's swipe_view exists.
		Screens.waitFor("the home screen", () -> activity.findViewById(R.id.swipe_view) != null);
		File file = Screens.screenshot(activity, "home");
		System.out.println("Home screen: " + file.getAbsolutePath());
	}
}
