/*
 * Lists font choices and renders each row's title in the typeface it names. Rows come from
 * font_list through FontViewHolder. Each bind loads the font from the assets folder, under "font/"
 * plus the item's file name, and then sets the item's name as the text.
 */
package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralor.musicalbumart.R;
import com.talralor.musicalbumart.model.ListItem;

import java.util.List;

public class FontListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<? extends ListItem> items;

	public FontListAdapter(Context context, List<? extends ListItem> items) {
		this.context=context;
		this.items=items;
	}
	
    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list, parent, false));
    }

    public void bindFontItem(FontViewHolder holder, int position) {
    	ListItem filter = items.get(position);

    	// A new Typeface is built from assets on every bind, including when a recycled row scrolls
    	// back in. For a file name x.ttf the asset path is font/x.ttf, and a missing asset makes
    	// createFromAsset throw.
    	holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/"
                 + filter.getFileName()));  
    	holder.title.setText(filter.getName());
    }
	

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// The cast holds because onCreateViewHolder only ever returns a FontViewHolder.
    	bindFontItem((FontViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }
	

    // inner class to hold a reference to each item of RecyclerView
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
    	
        /**
         * Found in the row layout by the iv_lock id.
         */
        public LinearLayout container;

        public FontViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            
            container = (LinearLayout) itemLayoutView.findViewById(
                    R.id.iv_lock);
            title = (TextView) itemLayoutView.findViewById(
                   R.id.title);
        }
    }
	
	
}
