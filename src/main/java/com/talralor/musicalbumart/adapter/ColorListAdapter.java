package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talralor.musicalbumart.R;
import com.talralor.musicalbumart.model.ListItem;

import java.util.List;

/**
 * Each item's name must be a colour string Color.parseColor accepts, such as #FF0000; any other
 * name throws when the row is bound.
 */
public class ColorListAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<? extends ListItem> colors;

	public ColorListAdapter(Context context, List<? extends ListItem> items) {
		this.context=context;
		this.colors=items;
	}
	
    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.color_list, parent, false));
    }
	
    public void bindColorItem(ColorViewHolder holder, int position) {
    	 // The preview's background must be a GradientDrawable from color_list, or this cast
    	 // fails. It is mutated first, so rows do not share the colour of their common state.
    	 GradientDrawable bgShape = (GradientDrawable)holder.preview.getBackground().mutate();
    	 bgShape.setColor(Color.parseColor(colors.get(position).getName()));
    }
	

    @Override
    public int getItemCount() {
        return colors.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	bindColorItem((ColorViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }
	

    // inner class to hold a reference to each item of RecyclerView
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout  preview;

        public ColorViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            
            preview = (LinearLayout) itemLayoutView.findViewById(
                    R.id.image_preview);
        }
    }
	
	
}
