package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.talralor.musicalbumart.config.AppSettings;
import com.talralor.musicalbumart.model.Item;

import java.util.List;

/**
 * Mode 0 lists the sticker packs, mode 1 the stickers of one pack. Each row shows its picture
 * from the item's asset URL; in mode 1 the stickers from the free count on show a lock.
 */
public class LogoListAdapter extends FilterListAdapter {
	private Context context;
	private List<Item> items;
	private int mode = 0;
	private int freeCount = 0;

	public LogoListAdapter(Context context, List<Item> items) {
		super(context, items);
		this.context=context;
		this.items=items;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Sets the number of stickers that are free to use.
	 */
	public void setVisibleCount(int count) {
		freeCount = count;
	}

	public int getFreeCount() {
		return freeCount;
	}

	@Override
	public void bindFilterItem(FilterViewHolder holder, int position) {
		Item logo = items.get(position);

		holder.title.setText(logo.getName());
		Glide.with(context).load(logo.getPath()).into(holder.preview);
		boolean locked = mode == 1 && position >= freeCount && !AppSettings.unlockedLogos;
		holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
	}
}
