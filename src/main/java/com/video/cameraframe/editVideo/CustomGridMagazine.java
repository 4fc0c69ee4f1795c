/*
 * Adapts a fixed array of names to a list: each row inflates magazine_item_list, shows the name as
 * text and sizes its image to a square 10% of EditVideoActivity.witdhScreen. Row views are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.video.cameraframe.editVideo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.cameraframe.R;

public class CustomGridMagazine extends BaseAdapter{


	private Context mContext;	
	/**
	 * Names shown one per row; getCount and getItem read the array directly, so its length is the
	 * row count.
	 */
	private final String[] imageLink;
	private LayoutInflater mInflater;
	AssetManager manager;
	boolean change;


	public CustomGridMagazine(Context c,String[] imageName,boolean change) 
	{
		mContext = c;
		this.change=change;
		imageLink = imageName;
		manager = mContext.getAssets();
		mInflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return imageLink.length;
	}

	public Object getItem(int position) 
	{
		return imageLink[position];
	}

	public long getItemId(int position) 
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	// Creates or reuses the row view for each item of the adapter
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View grid;
		if (convertView == null) 
		{
			grid = mInflater.inflate(R.layout.magazine_item_list, parent, false);
			// inflater layout
			ViewHolder holder = new ViewHolder();
			holder.imageframe = (ImageView)grid.findViewById(R.id.grid_image);
			holder.textGrid = (TextView)grid.findViewById(R.id.grid_text);
			// A square image, e.g. 108 px on a 1080-wide screen.
			holder.imageframe.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.1);
			holder.imageframe.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.1);
			holder.textGrid.setText(imageLink[position]);
			grid.setTag(holder);	
		}
		else 
		{
			grid = convertView;
			ViewHolder holder = (ViewHolder)grid.getTag();
			
			holder.imageframe.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.1);
			holder.imageframe.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.1);
			// A reused row only needs its text and size reset, since the holder already points at
			// that row's views.
			holder.textGrid.setText(imageLink[position]);
			
		}

		return grid;
	}
	/**
	 * Tints the image's current drawable light gray with SRC_ATOP, which keeps the drawable's own
	 * alpha, then sets that same drawable as the view's background as well.
	 */
	public void changeColor(ImageView imageView,Bitmap bmp)
	{
		Drawable d=imageView.getDrawable().getCurrent();
		d.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
		imageView.setBackgroundDrawable(d);
				
	}		
	protected class ViewHolder 
	{
		public ImageView imageframe;
		public TextView  textGrid;
	}	

}
