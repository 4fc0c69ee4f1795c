/*
 * Pairs a frame's icon file name with its frame file name.
 */
package com.video.cameraframe.collagephoto;

public class ItemFrame {
	public String icon;
	public String link;

	public ItemFrame(String icon, String link) {
		this.icon = icon;
		this.link = link;
	}
}
