/*
 * Supplies the grid cells of a frame picker: each ItemFrame in the shared list gets a cell showing
 * its icon, and tapping the icon opens MainMagazineActivity with the frame's number. A frame found
 * among the bundled assets under "bother/" or in the app's border_theme folder on external storage
 * is usable at once. Any other frame shows a remote preview plus a download badge, which runs
 * DownloadFileBorder into that folder. The list is held by reference, so items the caller adds
 * later appear after notifyDataSetChanged.
 */
package com.video.cameraframe.collagephoto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.cameraframe.LOADERCACHE;
import com.video.cameraframe.R;

import java.util.ArrayList;

public class AdapterFrame extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and every click listener read it live, so a position
	 * captured in getView indexes whatever the list holds when the listener fires.
	 */
	ArrayList<ItemFrame> listArray;
	private static LayoutInflater inflater = null;
	/**
	 * Cell width in pixels; the preview, the download badge and the image load size are all
	 * fractions of it.
	 */
	int sizex ;
	int sizey;
	private Context activity;

	public AdapterFrame(Context c, ArrayList<ItemFrame> list, int sizex ,int sizeY) {
		activity = c;
		this.sizex = sizex ;
		this.sizey = sizeY;
		listArray = list;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated on every call and convertView is not used, so each cell
		// rebuilds its images and listeners.
		View vi = inflater.inflate(R.layout.item_list_frame, null);
		FrameLayout layoutRoot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
		layoutRoot.setBackgroundResource(R.drawable.item_background);
		layoutRoot.getLayoutParams().width = sizex;
		// Cell height is 10% more than sizey; with ListFrameActivity's half-screen value on a 1080
		// px wide screen the cell is 540 x 594.
		layoutRoot.getLayoutParams().height = (int)(sizey*1.1);

		
		ImageView image = new ImageView(activity);
		// Square preview at 90% of cell width, e.g. 486 px for a 540 px cell, centred by the
		// gravity set below.
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams((int)(sizex*0.9),(int)(sizex *0.9));
		pa.gravity = Gravity.CENTER;
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setLayoutParams(pa);
		layoutRoot.addView(image);
		final String  rootFile = Environment.getExternalStorageDirectory().getPath();

		image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// the frame index is the number between "bother_movie" and the file extension
			if(com.video.cameraframe.lib.Util.checkExitFile(rootFile+"/"+activity.getPackageName()+"/border_theme/"+listArray.get(position).link))
				{
						String temp = "bother_movie";
						String name = listArray.get(position).link;
						// E.g. "bother_movie3.png": substring(12, 13) gives "3". A name without
						// this prefix, or with a non-digit middle, makes parseInt throw
						// NumberFormatException.
						int index = Integer.parseInt(name.substring(temp.length(),name.length()-4));
						Intent intent = new Intent(activity,MainMagazineActivity.class);
						intent.putExtra("current_index_frame",index);
						activity.startActivity(intent);
		    	}
			else		    	
		    	if(com.video.cameraframe.lib.Util.assetExists(activity, "bother/"+listArray.get(position).link)){
		    		String temp = "bother_movie";
					String name = listArray.get(position).link;
					int index = Integer.parseInt(name.substring(temp.length(),name.length()-4));
					Intent intent = new Intent(activity,MainMagazineActivity.class);
					intent.putExtra("current_index_frame",index);
					activity.startActivity(intent);
		    	}
			}
			
		});
		
		// The icon source follows where the frame lives: the bundled icon asset, else the
		// downloaded frame file itself, else a remote preview by icon name; each is loaded at half
		// the cell width.
		if(com.video.cameraframe.lib.Util.assetExists(activity, "bother/"+listArray.get(position).link))
		{
			LOADERCACHE.getInstance(activity).DisplayImage("bother/"+listArray.get(position).icon, image,sizex/2	);
		}
		else
		if(com.video.cameraframe.lib.Util.checkExitFile(rootFile+"/"+activity.getPackageName()+"/border_theme/"+listArray.get(position).link))
		{
		     LOADERCACHE.getInstance(activity).DisplayImage(rootFile+"/"+activity.getPackageName()+"/border_theme/"+listArray.get(position).link, image,sizex/2);				
		}
		else 
		{ 
			// The remote preview URL is the name_vps string resource followed by a fixed path and
			// the icon name.
			LOADERCACHE.getInstance(activity).DisplayImage( activity.getResources().getString(R.string.name_vps)+"public_html/android_ads/CAPTURE_THEME_IMAC/"+listArray.get(position).icon, image,sizex/2);
			final ImageView imageDownload = new ImageView(activity);
			// Download badge is one sixth of the cell width, pinned to the top-right corner with
			// small margins.
			FrameLayout.LayoutParams pa2 = new FrameLayout.LayoutParams(sizex/6,sizex/6);
			pa2.topMargin = sizex/25;
			pa2.rightMargin = sizex/20;
			imageDownload.setLayoutParams(pa2);
			// Gravity set after setLayoutParams still applies, because pa2 is the same object the
			// view now holds.
			pa2.gravity = Gravity.CENTER|Gravity.TOP|Gravity.RIGHT;
			imageDownload.setBackgroundResource(R.drawable.icon_download_2);
			layoutRoot.addView(imageDownload);
			imageDownload.setOnClickListener(new OnClickListener() {					
				@Override
				public void onClick(View v) {
					ProgressDialog pDialog = new ProgressDialog(activity);
					pDialog.setMessage("Downloading file. Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setCancelable(true);
					String nameimage = listArray.get(position).link;
					String linkTheme = activity.getResources().getString(R.string.name_vps)+"public_html/android_ads/CAPTURE_THEME_IMAC/"+listArray.get(position).link;
					// Saves under the frame's link name in the border_theme folder, so after a
					// successful download the checks above find the file the next time getView
					// runs.
					final DownloadFileBorder d = new DownloadFileBorder(activity, imageDownload, pDialog, linkTheme, nameimage, "/"+activity.getPackageName()+"/border_theme");
					d.execute();
					// Dismissing the dialog before the task has ended, for example with the back
					// key since it is cancelable, sets the cancel flag that the download loop
					// checks.
					pDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (!d.isFinish()) 	
							{
								d.cancelDow();
								Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}

		return vi;
	}
}
