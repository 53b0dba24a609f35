/*
 * Looks up the header's ImageView by the id image once, when the holder is built, and hands it out
 * through getImageView for loading.
 */
package com.talralor.musicalbumart.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talralor.musicalbumart.R;

/**
 * The home grid's header picture.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
