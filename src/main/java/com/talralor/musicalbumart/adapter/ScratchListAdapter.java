/*
 * Shows a list in which every row carries the item's name twice, in title and title2. The first
 * row swaps title2 for a second lock image. Rows come from scratches_list through
 * ScratchViewHolder, which looks up its views once. onBindViewHolder fills a holder for a given
 * position from the list passed to the constructor.
 */
package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talralor.musicalbumart.R;
import com.talralor.musicalbumart.model.ListItem;

import java.util.List;

public class ScratchListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<ListItem> items;
	public int selectedIndex = 0;

	public ScratchListAdapter(Context context, List<ListItem> items) {
		this.context=context;
		this.items=items;
	}
	
    public ScratchViewHolder createScratchViewHolder(ViewGroup parent, int viewType) {
        return new ScratchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.scratches_list, parent, false));
    }

    public void bindScratchItem(ScratchViewHolder holder, int position) {
    	ListItem filter = items.get(position);
    	filter.getFileName();
    	holder.title.setText(filter.getName());
    	holder.title2.setText(filter.getName());
    	
    	// Both branches set both views because holders are recycled. Without the else, a holder
    	// last used for row 0 would keep lockIcon2 shown and title2 hidden at another position.
    	if(position==0){
    		holder.title2.setVisibility(View.GONE);
    		holder.lockIcon2.setVisibility(View.VISIBLE);
    	}else{
    		holder.lockIcon2.setVisibility(View.GONE);
    		holder.title2.setVisibility(View.VISIBLE);
    	}
    	
    }
	

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// The cast holds because onCreateViewHolder only ever returns a ScratchViewHolder.
    	bindScratchItem((ScratchViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScratchViewHolder(parent, viewType);
    }
	

    // inner class to hold a reference to each item of RecyclerView
    public class ScratchViewHolder extends RecyclerView.ViewHolder {
        /**
         * bindScratchItem changes only lockIcon2 and the two titles; the other views keep what the
         * layout gives them.
         */
        public ImageView lockIcon,lockIcon2;
    	
        public TextView title,title2;
        public LinearLayout container;

        public ScratchViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            
            title = (TextView) itemLayoutView.findViewById(
                   R.id.tv_title);
            lockIcon = (ImageView) itemLayoutView.findViewById(
                    R.id.iv_lock);
            title2 = (TextView) itemLayoutView.findViewById(
                    R.id.tv_title2);
            lockIcon2= (ImageView) itemLayoutView.findViewById(
                    R.id.iv_lock2);
            container= (LinearLayout) itemLayoutView.findViewById(
                    R.id.fl_utama);
        }
    }
	
}
