package com.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.themoment.collage.LauncherActivity;
import com.themoment.collage.R;

/**
 * Splash screen that switches to MainFragment after SPLASH_DISPLAY_LENGHT milliseconds.
 */
public class Loading extends Fragment {
    private final int SPLASH_DISPLAY_LENGHT = 2000;

    public Loading() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.loading, container, false);

        // The callback runs even if the fragment has been detached (the user left during the
        // splash), when getActivity returns null and there is no screen to switch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((LauncherActivity) getActivity()).changeFragment(new MainFragment(), "MAIN_SCREEN");
            }
        }, SPLASH_DISPLAY_LENGHT);

        return view;
    }
}
