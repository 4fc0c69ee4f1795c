/*
 * Rows are inflated from magazine_item_list, and a ViewHolder in each row's tag keeps its image
 * and text views. Each getView call reads the file at that position, so a change to the caller's
 * list shows after notifyDataSetChanged.
 */
package com.video.cameraframe.editVideo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.cameraframe.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per file or folder of the caller's list (not a copy), by name. Folders end with "/",
 * show in yellow and have no play icon.
 */
public class CustomGridScan extends BaseAdapter{

	private Context mContext;
	private final ArrayList<File> listFile;
	boolean change;

	public CustomGridScan(Context c,ArrayList<File> listFile,boolean change)
	{
		mContext = c;
		this.change=change;
		this.listFile = listFile;
	}

	public int getCount() {
		return listFile.size();
	}

	public Object getItem(int position)
	{
		return listFile.get(position);
	}

	public long getItemId(int position)
	{
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View grid;
		ViewHolder holder;
		// Only a newly inflated row is sized here; a recycled row keeps its size.
		if (convertView == null)
		{
			grid = LayoutInflater.from(mContext).inflate(R.layout.magazine_item_list, parent, false);
			holder = new ViewHolder();
			holder.imageframe = (ImageView)grid.findViewById(R.id.grid_image);
			holder.textGrid = (TextView)grid.findViewById(R.id.grid_text);
			// The icon is 10% of the screen width, for example 72 px on a 720 px wide screen.
			int size=(int)(mContext.getResources().getDisplayMetrics().widthPixels*0.1);
			holder.imageframe.getLayoutParams().width = size;
			holder.imageframe.getLayoutParams().height= size;
			grid.setTag(holder);
		}
		else
		{
			grid = convertView;
			// The holder comes from the tag set when the row was inflated.
			holder = (ViewHolder)grid.getTag();
		}
		// Recycled rows keep the previous row's look, so both branches set text, colour and icon.
		File file=listFile.get(position);
		// A path that no longer exists is not a directory, so it shows as a file.
		if(file.isDirectory())
		{
			holder.textGrid.setText(file.getName()+"/");
			holder.textGrid.setTextColor(Color.parseColor("#e6f131"));
			// INVISIBLE keeps the icon's space, so folder names line up with file names.
			holder.imageframe.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.textGrid.setText(file.getName());
			holder.textGrid.setTextColor(Color.WHITE);
			holder.imageframe.setVisibility(View.VISIBLE);
		}
		return grid;
	}

	protected class ViewHolder
	{
		public ImageView imageframe;
		public TextView  textGrid;
	}
}
