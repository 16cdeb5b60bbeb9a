/*
 * Shows one picked image as a fixed, non-zoomable square, with a transparent drawing surface and
 * an effect toolbar laid over it. onCreate reads the image path from the arguments. onCreateView
 * decodes and rotates that file, stacks a DrawingView over the image in the same parent, and hands
 * the parent, the drawing view and the image to EffectItem, which is pinned to the bottom of the
 * effect toolbar area. When an OK result with request code 1 comes back, the image is replaced by
 * a copy of the shared StaticItems.globalBitmap.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvenex.DrawingView;
import com.veldatra.EffectItem;
import com.themoment.collage.R;
import com.util.AppUtils;
import com.util.LoadBitmap;
import com.util.StaticItems;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class EffectFragment extends Fragment {
    private ImageViewTouch image;
    /**
     * Starts empty; onCreate replaces it with the "path" argument only when arguments exist.
     */
    private String imagePath = "";
    public DrawingView drawView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            imagePath = args.getString("path");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.effectlay, null);
        image = (ImageViewTouch) view.findViewById(R.id.effectimage);


        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // Makes the image parent a square as wide as the display and pushes it down by a tenth of
        // the display height, so a height of 1920 gives a top margin of 192.
        ll.width = StaticItems.defDisplayW;
        ll.height = StaticItems.defDisplayW;
        ll.topMargin = (int) (StaticItems.defDisplayH * 0.1);

        image.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
        // The decode bound is nine fifths of the display width in integer math, so a width of 1080
        // gives 1080 * 9 / 5 = 1944.
        int size = Math.round(Math.max(StaticItems.defDisplayW, StaticItems.defDisplayW) * 9 / 5);
        Bitmap localBitmap = LoadBitmap.customDecodeFile(imagePath, size, size);
        Bitmap rotatedBitmap = AppUtils.getRotatedBitmap(localBitmap, imagePath, StaticItems.defDisplayW, StaticItems.defDisplayW);
        // localBitmap is not used after this point; only the result of getRotatedBitmap is shown.
        localBitmap.recycle();
        Matrix matrix = new Matrix();

        // A new Matrix is the identity, so null is passed here. The values 1 and 2 are the minimum
        // and maximum zoom, and scaling is switched off on the next line.
        image.setImageBitmap(rotatedBitmap, matrix.isIdentity() ? null : matrix, 1, 2);
        image.setScaleEnabled(false);


        // Added to parent after the image, so it draws above it and, matching its parent, covers
        // the same square.
        drawView = new DrawingView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(params);
        drawView.setBackgroundColor(Color.TRANSPARENT);
        parent.addView(drawView);

        EffectItem effectItem = new EffectItem(getActivity(), parent, drawView, image);
        RelativeLayout effectToolParent = (RelativeLayout) view.findViewById(R.id.effectparent);
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        effectToolParent.addView(effectItem, toolbarParams);
        effectToolParent.invalidate();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Matrix matrix = new Matrix();

                // The shared bitmap is copied before it is recycled, so the view keeps a bitmap
                // that is still usable after the recycle call.
                Bitmap localBitmap = StaticItems.globalBitmap.copy(StaticItems.globalBitmap.getConfig(), false);
                image.setImageBitmap(localBitmap, matrix.isIdentity() ? null : matrix, -1, -1);
                image.invalidate();

                StaticItems.globalBitmap.recycle();

            }
        }

    }
}
