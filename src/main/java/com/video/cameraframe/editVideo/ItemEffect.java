package com.video.cameraframe.editVideo;

/**
 * An effect of the server's list: its length, its icon's file name and its video's file name
 * (both under Effect_Video).
 */
public class ItemEffect {
	public int lenght;
	public String icon;
	public String linkVideo;

	public ItemEffect(int lenght, String icon, String linkVideo) {
		this.lenght = lenght;
		this.icon = icon;
		this.linkVideo = linkVideo;
	}
}
