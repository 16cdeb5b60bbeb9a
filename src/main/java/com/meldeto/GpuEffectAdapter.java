/*
 * Builds a grid of thumbnails, each showing the same source bitmap rendered through one of 17
 * GPUImage filters. getView inflates a photo_item row or reuses a recycled one through a tag-held
 * Holder, sizes it as a square, then starts a GalleryIconSeter task. That task renders the
 * filtered bitmap off the UI thread and sets it on the row's ImageView in onPostExecute. getItem
 * returns the filter object itself, so a caller can apply the chosen effect directly.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.themoment.collage.R;
import com.util.StaticItems;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GpuEffectAdapter extends BaseAdapter {

    /**
     * One filter per cell in this order; getItem hands out these instances, so the parameters set
     * here (contrast 2.0, hue 90, brightness -0.3 and so on) are exactly what a caller gets.
     */
    public GPUImageFilter[] filterCollection;
    Context context;
    /**
     * Source image for every preview; tasks read this reference and never write back to it.
     */
    Bitmap effectBitmap;
    /**
     * Shared across calls; after each getView it points at the holder of the row most recently
     * bound.
     */
    Holder holder;
    public int currPosition = 0;

    public GpuEffectAdapter(Context context, Bitmap effectBitmap) {
        super();
        this.context = context;
        this.effectBitmap = effectBitmap;
        filterCollection = new GPUImageFilter[]{
                new GPUImageContrastFilter(2.0f), new GPUImageGammaFilter(0.5f),
                new GPUImageColorInvertFilter(), new GPUImagePixelationFilter(),
                new GPUImageHueFilter(90), new GPUImageBrightnessFilter(-.3f),
                new GPUImageGrayscaleFilter(), new GPUImageSepiaFilter(1.74f),
                new GPUImageSharpenFilter(4.0f), new GPUImageSaturationFilter(2.0f),
                new GPUImageExposureFilter(1.0f), new GPUImageHighlightShadowFilter(1, 1),
                new GPUImageMonochromeFilter(1.0f, new float[]{0.6f,
                        0.45f, 0.3f, 1.0f}), new GPUImageRGBFilter(.5f, .5f, .5f),
                new GPUImageWhiteBalanceFilter(0, 0), new GPUImageVignetteFilter(
                new PointF(.5f, .5f), new float[]{0.0f, 0.0f, 0.0f},
                .3f, .75f), new GPUImageBrightnessFilter()};

    }

    @Override
    public int getCount() {
        return filterCollection.length;
    }

    @Override
    public Object getItem(int position) {
        return filterCollection[position];
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout;
        if (convertView == null) {
            relativeLayout = (RelativeLayout) View.inflate(context, R.layout.photo_item, null);
            holder = new Holder();
            holder.image = (ImageView) relativeLayout.findViewById(R.id.imageView1);
            holder.parent = (RelativeLayout) relativeLayout.findViewById(R.id.pr);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            relativeLayout.setBackgroundResource(R.drawable.btn_default_disabled_holo_light);
            // The square cell side is 20% of StaticItems.defDisplayW, rounded; with a width of
            // 1080 px that gives 216 px each way, plus a 2 px margin on every side.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(StaticItems.defDisplayW * 0.2f), Math.round(StaticItems.defDisplayW * 0.2f));
            params.setMargins(2, 2, 2, 2);
            holder.parent.setLayoutParams(params);
            holder.image.setPadding(2, 2, 2, 2);

            // Storing the holder in the tag lets the else branch skip both findViewById lookups
            // when convertView is recycled.
            relativeLayout.setTag(holder);
        } else {
            relativeLayout = (RelativeLayout) convertView;
            holder = (Holder) relativeLayout.getTag();
        }
        // Each row shown starts its own task, so scrolling through all 17 filters can queue 17
        // GPU renders of the full bitmap.
        GalleryIconSeter galleryIconSeter = new GalleryIconSeter(holder.image, filterCollection[position], effectBitmap);
        galleryIconSeter.execute();


        return relativeLayout;
    }

    /**
     * Caches the two looked-up children of an inflated row.
     */
    private class Holder {
        public RelativeLayout parent;
        public ImageView image;
    }


    ////////////////// Asynctask applying a filter to the preview bitmap for an icon

    private class GalleryIconSeter extends AsyncTask<Void, Void, Void> {

        /**
         * Target view captured when the task is created; for a recycled row this is the same
         * ImageView the row used before.
         */
        ImageView imageButton;
        /**
         * Starts as the adapter's source bitmap and is replaced by the filtered result in
         * doInBackground.
         */
        Bitmap bmp;
        GPUImageFilter filter;

        public GalleryIconSeter(ImageView imageButton, GPUImageFilter filter, Bitmap bmp) {
            super();
            this.imageButton = imageButton;
            this.filter = filter;
            this.bmp = bmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread; each task makes its own GPUImage, so no renderer is shared
            // between concurrent previews.
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(filter);
            // Reassigns only this task's field, so the adapter's effectBitmap stays the unfiltered
            // source for every other task.
            bmp = gpuImage.getBitmapWithFilterApplied(bmp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, which is why the view is changed here and not
            // in doInBackground.
            imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageButton.setImageBitmap(bmp);
        }
    }

}
