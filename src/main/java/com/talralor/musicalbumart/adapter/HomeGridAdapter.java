/*
 * Drives a mixed grid of three row kinds, chosen by the runtime class of each list element. String
 * entries become a header card, ImageItem entries a plain picture and LabeledImageItem entries a
 * picture with a caption. getItemViewType picks the kind, onCreateViewHolder inflates the matching
 * layout and onBindViewHolder routes to the bind method for that kind. Pictures are either solid
 * squares drawn in code or asset images loaded with Glide.
 */
package com.talralor.musicalbumart.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talralor.musicalbumart.R;
import com.talralor.musicalbumart.model.ImageItem;
import com.talralor.musicalbumart.model.LabeledImageItem;
import com.talralor.musicalbumart.viewholder.HeaderViewHolder;
import com.talralor.musicalbumart.viewholder.ImageViewHolder;
import com.talralor.musicalbumart.viewholder.LabeledImageViewHolder;

import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<ViewHolder> {

	/**
	 * These three values must agree across getItemViewType, onCreateViewHolder and
	 * onBindViewHolder.
	 */
	private final int TYPE_HEADER = 1;
	private final int TYPE_IMAGE=0;
	private final int TYPE_COLOR=2;
	private List<Object> items;
	private Context context;

	public HomeGridAdapter(Context context, List<Object> items) {
		this.items = items;
		this.context=context;
	}

	@Override
	public int getItemViewType(int position) {
		// The tests run in the order ImageItem, LabeledImageItem, String. An element matching none
		// gets -1, which onCreateViewHolder turns into a header holder and onBindViewHolder leaves
		// unbound.
		return items.get(position) instanceof ImageItem ? TYPE_IMAGE : items.get(position) instanceof LabeledImageItem ? TYPE_COLOR
				: items.get(position) instanceof String ? TYPE_HEADER : -1;

	}


	/**
	 * size is truncated to int for the bitmap, so 200 gives a 200 by 200 ARGB square filled with
	 * the parsed colour; a string Color.parseColor cannot read makes it throw.
	 */
	private Bitmap createSolidBitmap(String warna, float size)
	{
		Bitmap bitmap = Bitmap.createBitmap((int)size, (int)size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();

		paint.setColor(Color.parseColor(warna));
		canvas.drawRect(0, 0, size, size, paint);
		return bitmap;
	}

	//bind image item
	private void bindImageItem(ImageViewHolder holder, int position) {
		ImageItem dt = (ImageItem) items.get(position);
		if (dt != null) {
			//check if it's color or not
			if(dt.getPath().contains("#FF")){
				holder.image.setImageBitmap(createSolidBitmap(dt.getPath(), 200));
			}else{
				Glide.with(context).load("file:///android_asset/"+dt.getPath())
				.into(holder.image);
			}

		}
	}//end of bind image item
	


	//bind header here
	private void bindHeaderItem(HeaderViewHolder holder) {
		// Every header shows the same drawable, so no position is needed.
		Glide.with(context)
		.load(
				R.drawable.image_from_skype)
				.into(holder.getImageView());
	}//end of bind header item
	
	
	//bind labeled image item here
		private void bindColorItem(final LabeledImageViewHolder holder, int position) {
			LabeledImageItem dt = (LabeledImageItem) items.get(position);
			if (dt != null) {
				//check if it's color or not
				final String path="file:///android_asset/"+dt.getPath();

				// Any path containing Color skips loading and shows a square of one fixed colour.
				if(dt.getPath().contains("Color")){
					holder.image.setImageBitmap(createSolidBitmap("#D1C4E9", 200));
				}else{

					// Glide loads into a SimpleTarget in the background, so the picture is set
					// later, when the bitmap arrives.
					Glide.with(context).load(path).asBitmap()
					.into(
							new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

								@Override
								public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
									// A holder reused for another row meanwhile keeps that row's picture.
									if (holder.getAdapterPosition() != position) return;
									if(path.contains("Color")){
										holder.image.setImageBitmap(createSolidBitmap("#D1C4E9", 200));
									}else{
									holder.image.setImageBitmap(resource);
									}
								}
							});
				}
				// The label is set at once, before the picture arrives.
				holder.label.setText(dt.getLabel());			

			}
		}//end of bind labeled image item
	


	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Switching on the holder's own view type keeps each cast in line with the holder created
		// for that type.
		switch (holder.getItemViewType()) {
		case TYPE_HEADER:
			bindHeaderItem((HeaderViewHolder) holder);
			break;
		case TYPE_IMAGE:
			bindImageItem((ImageViewHolder) holder, position);
			break;
		case TYPE_COLOR:
			bindColorItem((LabeledImageViewHolder) holder, position);
			break;
		default:
			break;
		}// end of switch statement
	}// end of onBindViewHolder


	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.d("pesan", "position1="+viewType);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ViewHolder holder = null;
		switch (viewType) {
		case TYPE_HEADER:
			// return header card here
			holder = new HeaderViewHolder(
					inflater.inflate(R.layout.layout_viewholder2, parent,
							false));
			break;
		case TYPE_IMAGE:			
			holder = new ImageViewHolder(inflater.inflate(
					R.layout.home_grid_item_layout, parent, false));
			break;
		case TYPE_COLOR:			
			holder = new LabeledImageViewHolder(inflater.inflate(
					R.layout.home_grid_item_layout2, parent, false));
			break;
		// Unknown types still get a header holder, so a holder is always returned.
		default:
			holder = new HeaderViewHolder(
					inflater.inflate(R.layout.layout_viewholder2, parent,
							false));
			break;
		}// end of switch statement
		return holder;
	}// end of onCreate
}// end of adapter class
