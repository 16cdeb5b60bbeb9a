/*
 * Shows one help page as a drawable background. newInstance puts the resource id in the arguments,
 * onCreate reads it back, and onCreateView applies it to the image view.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.themoment.collage.R;

public class HelpFragment extends Fragment {

    private ImageView mImageView;
    private int backgroundRes;
    private static final String IMAGE_DATA_EXTRA = "background";

    /**
     * The position argument is never stored; only the image resource id goes into the arguments.
     */
    public static HelpFragment newInstance(int imageResId, int position) {
        final HelpFragment f = new HelpFragment();
        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageResId);
        f.setArguments(args);
        return f;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, which is why
     * the data travels in the arguments.
     */
    public HelpFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the id is 0, and setBackgroundResource(0) leaves the view without a
        // background.
        backgroundRes = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.help_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imageView);
        mImageView.setBackgroundResource(backgroundRes);
        return v;
    }

}
