/*
 * Shows the 25 font names as list rows, each name drawn in the asset font whose number matches its
 * row. getView builds a new white, centred TextView on every call and loads that typeface from the
 * app's assets. Item and id are both the row index, so callers map a selection back to fontList or
 * to the asset number.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter {

    /**
     * Holds the view from the most recent getView call; each call replaces it.
     */
    TextView textView;
    Context con;
    int textSize;
    /**
     * Index i is drawn with asset font{i+1}.ttf, so this order must follow the asset numbering;
     * for example, index 16 "Pacifico" loads font/font17.ttf.
     */
    String[] fontList = new String[]{"Always In My Heart", "Cheri_black", "Dimbo Regular", "Fake Smiths",
            "Fiesta", "FjallaOne-Regular", "GIRLW", "Hand_Of_Sean", "HOLLYWOOD STARFIRE", "KBDunkTank",
            "LouisianneContour-Black", "MomTypewriter", "FrenchCapitals", "Mytype", "CookieMonster",
            "Old Typewriter", "Pacifico", "Patrick_Regular", "Royal Delight", "RumRaisin-Regular",
            "Rye-Regular", "SourceSansPro-BlackItalic", "SourceSansPro-ExtraLightItalic", "Toontie",
            "What's My Age Again"};

    public FontAdapter(Context con) {
        super();
        this.con = con;
        // Converts 15sp to pixels once; getView sets it as a pixel size.
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, con.getResources()
                .getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return fontList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call builds a new view and loads a new Typeface from
        // assets.
        textView = new TextView(con);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setPadding(5, 5, 5, 5);
        // Font assets are numbered from 1: font/font1.ttf, font/font2.ttf, ...
        Typeface font = Typeface.createFromAsset(con.getAssets(), "font/font"
                + String.valueOf(position + 1) + ".ttf");
        textView.setTypeface(font, Typeface.NORMAL);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(fontList[position]);
        // The tag carries the index, so a handler holding only the view can still recover its
        // position.
        textView.setTag(position);
        return textView;
    }
}
