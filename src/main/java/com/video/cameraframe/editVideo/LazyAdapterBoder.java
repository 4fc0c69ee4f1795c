package com.video.cameraframe.editVideo;

import android.app.Activity;

import com.video.cameraframe.collagephoto.AdapterFrame;
import com.video.cameraframe.collagephoto.ItemFrame;

import java.util.ArrayList;

/**
 * Grid of the server's themes for ThemeActivity: the frame list's cell (AdapterFrame), which shows
 * a theme not yet downloaded with its server icon and a badge that saves it into border_theme.
 */
public class LazyAdapterBoder extends AdapterFrame {

	public LazyAdapterBoder(Activity a, String[] iconUrls, String[] names, int width, int height) {
		// AdapterFrame's cell is 1.1 times sizeY tall.
		super(a, items(iconUrls, names), width, (int) (height / 1.1));
	}

	/** AdapterFrame asks CAPTURE_THEME_IMAC for an icon by its file name, the end of its URL. */
	static ArrayList<ItemFrame> items(String[] iconUrls, String[] names) {
		ArrayList<ItemFrame> list = new ArrayList<ItemFrame>();
		for (int i = 0; i < names.length; i++) {
			list.add(new ItemFrame(iconUrls[i].substring(iconUrls[i].lastIndexOf('/') + 1), names[i]));
		}
		return list;
	}
}
