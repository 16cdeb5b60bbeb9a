package com.meldeto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * One thumbnail cell per image path, loaded by the shared image loader; cells have no height until
 * setItemHeight is called.
 */
public class PicAdapter extends BaseAdapter {

    public ArrayList<String> list;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    Context mContext;

    private int mNumColumns = 0;
    private int mItemHeight = 0;
    private AbsListView.LayoutParams mImageViewLayoutParams;

    public PicAdapter(ArrayList<String> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
        // The loader is a single instance for the app, so it is set up only the first time.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        // Thumbnails are kept in memory, so scrolling back shows them again without decoding them.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        // Height 0 until setItemHeight is called, so cells take no space before the grid sets the
        // height.
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set on every call, because a recycled view may still hold params from an older height.
        image.setLayoutParams(mImageViewLayoutParams);
        imageLoader.displayImage("file:///" + list.get(position), image, options);
        return image;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int numColumns) {
        // Only stored here; the caller sets and reads it back alongside the height.
        this.mNumColumns = numColumns;
    }

    /**
     * Skips the rebuild when the height is unchanged; otherwise makes new params so every cell
     * takes the new height.
     */
    public void setItemHeight(int height) {
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
        // Redraws so that cells already on screen take the new shared params.
        notifyDataSetChanged();
    }
}
