package com.video.cameraframe.editVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.video.cameraframe.collagephoto.DownloadFileBorder;

/**
 * DownloadFileBorder saving under <sd>/<pkg> + pathSave. The row has no badge of its own to hide,
 * so a detached view takes that part; when done the adapter is refreshed, which drops the row's
 * download icon once the file exists.
 */
public class DownloadFile extends DownloadFileBorder {
	CustomGridMusicOnline adapter;

	public DownloadFile(Context context, CustomGridMusicOnline adapter, ProgressDialog dialog, String urlStringName, String name, String pathSave)
	{
		super(context, new View(context), dialog, urlStringName, name, "/" + context.getPackageName() + pathSave);
		this.adapter = adapter;
	}

	@Override
	protected void onPostExecute(Void file_url) {
		super.onPostExecute(file_url);
		adapter.notifyDataSetChanged();
	}
}
