/*
 * Feeds a RecyclerView with one row per ListItem, inflated from filter_list and showing the item's
 * name and image. onCreateViewHolder builds a FilterViewHolder that looks its views up once.
 * onBindViewHolder then fills it for a position from the list given to the constructor.
 */
package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralor.musicalbumart.R;
import com.talralor.musicalbumart.model.ListItem;

import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<? extends ListItem> items;

	public FilterListAdapter(Context context, List<? extends ListItem> items) {
		this.context=context;
		this.items=items;
	}
	
    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list, parent, false));
    }

    /**
     * Reads from the list the caller passed in, so changes to that list show up on the next bind;
     * a position outside the list throws.
     */
    public void bindFilterItem(FilterViewHolder holder, int position) {
    	ListItem filter = items.get(position);

    	holder.title.setText(filter.getName());
    	holder.preview.setImageBitmap(filter.getImage());
    }
	

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// The cast holds because onCreateViewHolder only ever returns a FilterViewHolder.
    	bindFilterItem((FilterViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }
	

    // inner class to hold a reference to each item of RecyclerView
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both image views come from the row layout; bindFilterItem writes only preview and title.
         */
        public ImageView  preview,lockIcon;
    	
        public TextView title;

        public FilterViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            
            preview = (ImageView) itemLayoutView.findViewById(
                    R.id.image_preview);
            lockIcon = (ImageView) itemLayoutView.findViewById(
                    R.id.iv_lock);
            title = (TextView) itemLayoutView.findViewById(
                   R.id.title);
        }
    }
	
	
}
