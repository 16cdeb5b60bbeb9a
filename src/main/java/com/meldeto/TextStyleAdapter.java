/*
 * Fills a grid with preview drawables, choosing one of two fixed sets by copyid: 25 font images
 * for 1, or 6 style images for 2. getView inflates photo_item, or reuses convertView, and sets the
 * chosen drawable as the image background. Every cell shares one LayoutParams of full width and
 * mItemHeight height. setItemHeight rebuilds those params and triggers a rebind so each visible
 * cell picks up the new height.
 */
package com.meldeto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.themoment.collage.R;

public class TextStyleAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * 1 selects fontList and 2 selects styleList; any other value leaves lenght at 0, so the grid
     * shows no cells.
     */
    int copyid;

    private int mNumColumns = 0;
    private int mItemHeight = 0;
    int [] fontList = new int[] {R.drawable.yolo1, R.drawable.yolo2, R.drawable.yolo3, R.drawable.yolo4, R.drawable.yolo5,
            R.drawable.yolo6, R.drawable.yolo7, R.drawable.yolo8, R.drawable.yolo9, R.drawable.yolo10,
            R.drawable.yolo11, R.drawable.yolo12, R.drawable.yolo13, R.drawable.yolo14, R.drawable.yolo15,
            R.drawable.yolo16, R.drawable.yolo17, R.drawable.yolo18, R.drawable.yolo19, R.drawable.yolo20,
            R.drawable.yolo21, R.drawable.yolo22, R.drawable.yolo23, R.drawable.yolo24, R.drawable.yolo25};
    int [] styleList = new int[] {R.drawable.style1, R.drawable.style2, R.drawable.style3, R.drawable.style4, R.drawable.style5,
            R.drawable.style6};

    private RelativeLayout.LayoutParams mCellLayoutParams;
    int lenght;

    public TextStyleAdapter(Context mContext, int copyid) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(this.mContext);

        // mItemHeight is still 0 here, so cells have zero height until setItemHeight supplies a
        // real one.
        mCellLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
        switch (copyid) {
            case 1:
                lenght = fontList.length;
                break;
            case 2:
                lenght = styleList.length;
                break;
        }
        this.copyid = copyid;
    }

    @Override
    public int getCount() {

        return lenght;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.photo_item, null);
        }
        // The background is cleared to transparent (0) on every bind, recycled views included.
        RelativeLayout r = (RelativeLayout) convertView.findViewById(R.id.pr);
        r.setBackgroundColor(0);
        ImageView image = (ImageView)convertView.findViewById(R.id.imageView1);
        switch (copyid) {
            case 1:
                // position stays in bounds because getCount returned this same array's length for
                // the same copyid.
                image.setBackgroundResource(fontList[position]);
                break;
            case 2:
                image.setBackgroundResource(styleList[position]);
                break;
        }

        // All cells are given the one shared params object.
        r.setLayoutParams(mCellLayoutParams);

        return convertView;

    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
    }

    public void setItemHeight(int height) {
        // An unchanged height returns early, so no new params are built and no rebind is
        // triggered.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        // A fresh object replaces the old one, and notifyDataSetChanged makes visible cells rebind
        // through getView, which applies it.
        mCellLayoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
}
