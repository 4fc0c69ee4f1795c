package com.video.cameraframe.collagephoto;

import android.app.Activity;

import com.video.cameraframe.editVideo.LoadInforBorder;
import com.video.cameraframe.lib.Util;

import java.util.ArrayList;

/**
 * Adds the server's frames to the frame grid. LoadInforBorder fetches the theme list and keeps the
 * entries not yet in border_theme; the bundled frames (assets bother/) are already in the grid, so
 * they are left out here.
 */
public class LoadFrameThread extends LoadInforBorder {
	Activity activity;
	AdapterFrame adapterFrame;
	ArrayList<ItemFrame> listItem;

	public LoadFrameThread(Activity activity, AdapterFrame adapterFrame, ArrayList<ItemFrame> listItem) {
		super(activity);
		this.activity = activity;
		this.adapterFrame = adapterFrame;
		this.listItem = listItem;
	}

	/**
	 * Replaces LoadInforBorder's, which needs the theme screen's views.
	 */
	@Override
	protected void onPostExecute(String result) {
		for (int i = 0; i < adsList.size(); i++) {
			String link = adsList.get(i).get(TAG_LINK);
			if (!Util.assetExists(activity, "bother/" + link)) {
				listItem.add(new ItemFrame(adsList.get(i).get(TAG_ICON), link));
			}
		}
		adapterFrame.notifyDataSetChanged();
	}
}
