/*
 * Looks up the cell's ImageView (id image) and TextView (id label) once when the holder is built,
 * so binding a recycled cell sets them without searching again.
 */
package com.talralor.musicalbumart.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralor.musicalbumart.R;

/**
 * A grid cell with an image and its label.
 */
public class LabeledImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView label;

    public LabeledImageViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        label = (TextView) itemView.findViewById(R.id.label);
    }
}
