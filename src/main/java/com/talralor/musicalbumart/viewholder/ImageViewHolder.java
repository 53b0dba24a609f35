/*
 * Keeps the cell's ImageView, found by the id image once when the holder is built, so binding a
 * recycled cell skips the view search.
 */
package com.talralor.musicalbumart.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talralor.musicalbumart.R;

/**
 * A grid cell with one image.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public ImageViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
    }
}
