/*
 * Adapts a list of music file names to rows that show which files are missing from the app's music
 * folder. Each row shows the name, an image sized from EditVideoActivity.witdhScreen, and a
 * download button that is collapsed to zero size when the file already exists in the package's
 * music folder on external storage. Tapping the button finds the row's position through the
 * ListView and checks that the name stays inside the music folder. It then starts a DownloadFile
 * task with a progress dialog, and dismissing that dialog cancels an unfinished download.
 */
package com.video.cameraframe.editVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CustomGridMusicOnline extends BaseAdapter{


	private Context mContext;	
	/**
	 * Held by reference, not copied, so the caller's list and this adapter share the same items.
	 */
	private final ArrayList<String> imageLink;
	private LayoutInflater mInflater;
	AssetManager manager;
	boolean change;


	public CustomGridMusicOnline(Context c,ArrayList<String> imageName,boolean change) 
	{
		mContext = c;
		this.change=change;
		imageLink = imageName;
		manager = mContext.getAssets();
		mInflater = LayoutInflater.from(mContext);
	}
	
	public int getCount() {
		return imageLink.size();
	}

	public Object getItem(int position) 
	{
		return imageLink.get(position);
	}

	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}
	// Creates or reuses the row view for each item of the adapter
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View grid;
		ViewHolder holder;
		if (convertView == null) 
		{
			grid = mInflater.inflate(R.layout.music_online_item_list, parent, false);
			// inflater layout
			holder = new ViewHolder();
			holder.imageframe = (ImageView)grid.findViewById(R.id.grid_image);
			holder.imagedownload = (ImageView)grid.findViewById(R.id.download_online_btn);
			holder.textGrid = (TextView)grid.findViewById(R.id.grid_text);
			holder.imageframe.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.1);
			holder.imageframe.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.1);
			// The download button is 7% of the screen width, e.g. 75 px at 1080.
			holder.imagedownload.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.07);
			holder.imagedownload.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.07);
			holder.textGrid.setText(imageLink.get(position));
			grid.setTag(holder);
			
		}
		else 
		{
			grid = convertView;
			holder = (ViewHolder)grid.getTag();
			
			holder.imageframe.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.1);
			holder.imageframe.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.1);
			holder.textGrid.setText(imageLink.get(position));
			
		}
		// Runs for fresh and reused rows alike, so a recycled row's button is resized and shown or
		// hidden for its new item.
		String rootFile=Environment.getExternalStorageDirectory().getPath()+"/" +mContext.getPackageName();
		String linkFull=rootFile+"/music/"+imageLink.get(position);
		if(Util.checkExitFile(linkFull))
		{
			// Zero size hides the button but keeps the view in the row; a listener attached while
			// the row held another item stays attached.
			holder.imagedownload.getLayoutParams().width=0;
			holder.imagedownload.getLayoutParams().height=0;
			
		}
		else
		{
			holder.imagedownload.getLayoutParams().width = (int)(EditVideoActivity.witdhScreen*0.07);
			holder.imagedownload.getLayoutParams().height= (int)(EditVideoActivity.witdhScreen*0.07);
			holder.imagedownload.setOnTouchListener(downloadTouchListener);
		}
		return grid;
	}
	public void changeColor(ImageView imageView,Bitmap bmp)
	{
		Drawable d=imageView.getDrawable().getCurrent();
		d.setColorFilter(Color.parseColor("#d3d3d3"), PorterDuff.Mode.SRC_ATOP);
		imageView.setBackgroundDrawable(d);
				
	}		
	protected class ViewHolder 
	{
		public ImageView imageframe;
		public ImageView imagedownload;
		public TextView  textGrid;
	}
	/**
	 * Resolves the name against the music folder with canonical paths and accepts it only if the
	 * result lies strictly below the folder: "a.mp3" passes and "../a.mp3" does not. Any
	 * IOException rejects the name.
	 */
	private boolean isInMusicFolder(String fileName)
	{
		File base=new File(Environment.getExternalStorageDirectory().getPath()+"/" +mContext.getPackageName()+"/music");
		try
		{
			String basePath=base.getCanonicalPath();
			String filePath=new File(base,fileName).getCanonicalPath();
			return filePath.startsWith(basePath+File.separator);
		}
		catch(IOException e)
		{
			return false;
		}
	}
	// Downloads the music file of the tapped row into the music folder
	private OnTouchListener downloadTouchListener=new OnTouchListener() {
		
	
		public boolean onTouch(View view, MotionEvent motionEvent) {
		switch(motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundColor(Color.parseColor("#e6f131"));
						break;
						case MotionEvent.ACTION_UP:
							// Clears the press highlight and restores the download icon.
							view.setBackgroundColor(0);
							view.setBackgroundResource(R.drawable.icon_download_online);
							// Relies on the button being a direct child of the row and the row a
							// direct child of the ListView, so getPositionForView maps the tap
							// back to its item.
							View parentRow = (View) view.getParent();
							ListView listView = (ListView) parentRow.getParent();
							final int position = listView.getPositionForView(parentRow);
							// A name that resolves outside the music folder starts no download.
							if(!isInMusicFolder(imageLink.get(position)))
							{
								break;
							}
							final ProgressDialog pDialog=new ProgressDialog(mContext);
							pDialog.setMessage("Downloading file. Please wait...");
							pDialog.setIndeterminate(false);
							pDialog.setMax(100);
							pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							pDialog.setCancelable(true);
							// The remote path is a string resource plus a fixed sound folder plus
							// the file name, with spaces encoded as %20; the local file name keeps
							// its spaces.
							String s=mContext.getResources().getString(R.string.name_vps)+"public_html/android_ads/sound/"+imageLink.get(position);
							s=s.replace(" ","%20");
							final DownloadFile d=new DownloadFile(mContext, CustomGridMusicOnline.this, pDialog, s, imageLink.get(position), "/music");
							d.execute();
							// The dialog is cancelable, so dismissing it while the task has not
							// finished cancels the download and shows a toast.
							pDialog.setOnDismissListener(new OnDismissListener() {
								
								public void onDismiss(DialogInterface dialog) {
									if(!d.isFinish())
									{
										d.cancelDow();
										Toast.makeText(mContext,"Download is canceled", Toast.LENGTH_SHORT).show();
									}
									
								}
							});
							
							break;
				}
			return true;
		}
	};

}
