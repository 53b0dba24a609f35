package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talralor.musicalbumart.model.Item;

import java.util.List;

/**
 * Shows each overlay's name and its picture from the asset URL; "No Overlay", whose path is
 * empty, shows no picture.
 */
public class OverlayListAdapter extends FilterListAdapter {
	private Context context;
	private List<Item> items;

	public OverlayListAdapter(Context context, List<Item> items) {
		super(context, items);
		this.context=context;
		this.items=items;
	}

	@Override
	public void bindFilterItem(FilterViewHolder holder, int position) {
		Item overlay = items.get(position);

		holder.title.setText(overlay.getName());
		holder.lockIcon.setVisibility(View.GONE);
		if (overlay.getPath().isEmpty()) {
			Glide.clear(holder.preview);
			holder.preview.setImageDrawable(null);
		} else {
			Glide.with(context).load(overlay.getPath()).into(holder.preview);
		}
	}
}
