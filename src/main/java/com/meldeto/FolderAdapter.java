/*
 * Backs a grid of folder names: getView reuses or builds a centred TextView per name and gives
 * every cell the same shared layout params. setItemHeight replaces that shared object and calls
 * notifyDataSetChanged so visible cells are rebound at the new height; the column count is only
 * stored for callers to read.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One grid cell per image folder, showing the folder's name on a coloured square; cells have no
 * height until setItemHeight is called.
 */
public class FolderAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> folderNames;

    private int mNumColumns = 0;
    private int mItemHeight = 0;
    private AbsListView.LayoutParams mCellLayoutParams;

    public FolderAdapter(Context mContext, ArrayList<String> folderNames) {
        this.mContext = mContext;
        this.folderNames = folderNames;
        mCellLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
    }

    @Override
    public int getCount() {
        return folderNames.size();
    }

    @Override
    public Object getItem(int position) {
        return folderNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView;
        // Styling is set only on new views; a recycled cell keeps it, so only its text and params
        // are reset below.
        if (name == null) {
            name = new TextView(mContext);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(Color.WHITE);
            name.setBackgroundColor(Color.DKGRAY);
            name.setPadding(5, 5, 5, 5);
        }
        name.setText(folderNames.get(position));
        // Set on every bind, because a recycled cell may still hold the params from before a
        // height change.
        name.setLayoutParams(mCellLayoutParams);
        return name;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setNumColumns(int numColumns) {
        this.mNumColumns = numColumns;
    }

    /**
     * Skips the rebuild when the height is unchanged; otherwise makes new params so every cell
     * takes the new height.
     */
    public void setItemHeight(int height) {
        // A first setItemHeight(0) returns here and leaves cells zero high, since mItemHeight
        // starts at 0.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mCellLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
    }
}
