package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import com.video.cameraframe.collagephoto.DownloadFileBorder;
import com.video.cameraframe.lib.Util;

/**
 * Grid of the server's themes for ThemeActivity: a cell per theme with its icon and a download
 * badge that saves the theme into border_theme. The cell is the one of the frame list
 * (item_list_frame on item_background, icon_download_2 badge).
 */
public class LazyAdapterBoder extends BaseAdapter {
	private Activity activity;
	private String[] iconUrls;
	private String[] names;
	int width;
	int height;
	private LayoutInflater inflater;

	public LazyAdapterBoder(Activity a, String[] iconUrls, String[] names, int width, int height) {
		activity = a;
		this.iconUrls = iconUrls;
		this.names = names;
		this.width = width;
		this.height = height;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return iconUrls.length;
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
		View vi = inflater.inflate(R.layout.item_list_frame, null);
		FrameLayout layoutRot = (FrameLayout) vi.findViewById(R.id.layoutRoot);
		layoutRot.setBackgroundResource(R.drawable.item_background);
		layoutRot.getLayoutParams().width = width;
		layoutRot.getLayoutParams().height = height;

		ImageView image = Util.createImageView(activity, 0, 0, (int) (width * 0.9), (int) (width * 0.9));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layoutRot.addView(image);
		LOADERCACHE.getInstance(activity).DisplayImage(iconUrls[position], image, width / 2);

		// Badge in the top right corner, a sixth of the cell wide.
		final ImageView imageDownload = new ImageView(activity);
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(width / 6, width / 6);
		pa.topMargin = width / 25;
		pa.rightMargin = width / 20;
		pa.gravity = Gravity.TOP | Gravity.RIGHT;
		imageDownload.setLayoutParams(pa);
		imageDownload.setBackgroundResource(R.drawable.icon_download_2);
		layoutRot.addView(imageDownload);
		imageDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ProgressDialog pDialog = new ProgressDialog(activity);
				pDialog.setMessage("Downloading file. Please wait...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(true);
				String linkTheme = activity.getResources().getString(R.string.name_vps)
						+ "public_html/android_ads/CAPTURE_THEME_IMAC/" + names[position];
				// The badge is hidden by DownloadFileBorder once the theme is saved.
				final DownloadFileBorder d = new DownloadFileBorder(activity, imageDownload, pDialog, linkTheme,
						names[position], "/" + activity.getPackageName() + "/border_theme");
				d.execute();
				// Closing the dialog before the download ends cancels it.
				pDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (!d.isFinish()) {
							d.cancelDow();
							Toast.makeText(activity, "Download is canceled", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		return vi;
	}
}
