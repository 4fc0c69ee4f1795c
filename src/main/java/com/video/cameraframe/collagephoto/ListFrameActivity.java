/*
 * Shows the frame picker screen: a title bar above a two-column grid of frames, with a banner ad
 * at the bottom. onCreate builds the views and fills one shared list, first with four bundled
 * frames and then with valid images already downloaded to the border_theme folder. It then hands
 * that list and the adapter to LoadFrameThread. The adapter reads the list by reference, so each
 * later addition shows after notifyDataSetChanged.
 */
package com.video.cameraframe.collagephoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ListFrameActivity extends Activity {
	GridView gridView;
	FrameLayout layoutRoot;
	ArrayList<ItemFrame> listItem = new ArrayList<ItemFrame>();
	int witdhScreen;
	int heightScreen;
	AdapterFrame adapterFrame;
	AdView ad;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_frame_layout);
         
		layoutRoot =(FrameLayout) findViewById(R.id.layoutRoot);
		
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		// The title bar takes the top 8% of screen height; the grid below starts at that offset
		// and takes the other 92%.
		FrameLayout layouttitle =  Util.createLayerTop(this, 0, 0, witdhScreen, (int)(heightScreen*0.08));	
		layouttitle.setBackgroundColor(Color.parseColor("#282828"));
		TextView text = Util.createTextViewCenter(this, 0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		text.setText("Photo Frames");
		layouttitle.addView(text);
		layoutRoot.addView(layouttitle);

		gridView = new GridView(this);
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(heightScreen*0.92));
		pa.gravity = Gravity.TOP;
		pa.topMargin = (int)(heightScreen*0.08);
		gridView.setLayoutParams(pa);
		gridView.setNumColumns(2);
		layoutRoot.addView(gridView);
	
		// Each cell is half the screen width; e.g. a 1080 px screen gives 540 px cells, 594 px
		// tall after AdapterFrame adds 10%.
		adapterFrame = new AdapterFrame(ListFrameActivity.this, listItem,witdhScreen / 2, witdhScreen / 2);
		gridView.setAdapter(adapterFrame);
		// The adapter is set before the list is filled; the grid picks the items up when it lays
		// out or is notified.
		loadAsset();
		loadBorderFromSdcard();
		new LoadFrameThread(ListFrameActivity.this, adapterFrame, listItem).execute();
		
		
		ad = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		FrameLayout.LayoutParams paad = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paad.gravity = Gravity.BOTTOM;
		ad.setLayoutParams(paad);
		layoutRoot.addView(ad);

		AdSettings.addTestDevice("");
		ad.loadAd();
		
		
	}

	
	@Override
	public void onDestroy() {
		if (ad != null)
			ad.destroy();

		super.onDestroy();
		
	}
	
	public void loadAsset()
	{
		for (int i = 1 ;i<=4 ;i++)
		{
		  // Link names bother_movie1.png to bother_movie4.png are what AdapterFrame parses into
		  // frame numbers 1 to 4.
		  listItem.add(new ItemFrame("icon_bother_movie"+i+".png","bother_movie"+i+".png"));
		}
	}
	
	public void loadBorderFromSdcard() {

		String rootFile = Environment.getExternalStorageDirectory().getPath()+"/"+getPackageName();
		String nameImagesInput = rootFile + "/border_theme/";
		File file = new File(nameImagesInput);
		// mkdir creates only the last folder and does nothing if it already exists; listFiles
		// returns null when the folder is missing, which the check below handles.
		file.mkdir();
		File[] listFile = file.listFiles();

		if (listFile != null && listFile.length > 0)
		{ 
			for (int i=0;i < listFile.length;i++)
			{
				String name = listFile[i].getName();
				// contains matches the text anywhere in the name, so "x.png.tmp" also passes.
				if(name.contains(".png")||name.contains(".jpg"))
				{
				// files that cannot be decoded are removed
				Bitmap bitmap = BitmapFactory.decodeFile(listFile[i].getPath()) ;
				if(bitmap ==null)
				Util.deleteDir(new File(listFile[i].getPath()));
				else
				{
					// Icon and link are both the file name, so AdapterFrame shows the downloaded
					// frame itself as the preview.
					listItem.add(new ItemFrame(listFile[i].getName(),listFile[i].getName()));
           		    adapterFrame.notifyDataSetChanged();
				}
				}
			}
			
		}	
	}
}
