/*
 * Supplies a fixed grid of 12 square image cells, each filled by Glide from a numbered remote
 * image. A cell view is built only when the grid has none to reuse, and Glide reloads the image on
 * every call. getItem and getItemId carry no data, so a cell is identified only by its position.
 */
package com.fenmerel.fenmerel.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The gift grid of Hediye. There are 12 gifts; the cell at position p shows gift p+1, the same
 * number Hediye sends on to HediyeSelected.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // The cell size is 100 dp converted to pixels; at density 2.0 it is 200 px square. The
            // 8 px padding is not scaled. Reused cells keep this setup, so only fresh views run
            // this branch.
            int boyut = (int) (100 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new GridView.LayoutParams(boyut, boyut));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        Glide.with(mContext)
                .load("https://www.app.example/uploads/gifts/" + (position + 1) + ".png")
                .into(imageView);
        return imageView;
    }
}
