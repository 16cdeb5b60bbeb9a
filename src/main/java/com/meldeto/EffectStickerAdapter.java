package com.meldeto;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.themoment.collage.R;

/**
 * The six sticker drawables as square image cells, for the photo editor's sticker Gallery and the
 * collage's sticker grid; strickers[position] is the drawable of each cell.
 */
public class EffectStickerAdapter extends BaseAdapter {

    Context mContext;
    public int[] strickers = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3,
            R.drawable.sticker4, R.drawable.sticker5, R.drawable.sticker6};
    int size;

    public EffectStickerAdapter(Context mContext) {
        this.mContext = mContext;
        // 80 dp in pixels for this screen, for example 240 px at density 3.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources()
                .getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // The count follows strickers, so adding a drawable to the array adds a cell.
        return strickers.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is just the position; callers look the drawable up in strickers.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its scale type, so only new cells set it.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        image.setImageResource(strickers[position]);
        // A Gallery casts its children's params to Gallery.LayoutParams, a grid to
        // AbsListView.LayoutParams.
        if (parent instanceof Gallery) {
            image.setLayoutParams(new Gallery.LayoutParams(size, size));
        } else {
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        return image;
    }
}
