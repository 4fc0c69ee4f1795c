/*
 * Fetches the list of video effects from a server script whose address starts with the name_vps
 * string resource, keeps the rows whose video is not yet in the local Effect_Video folder, and
 * shows each as a thumbnail button in the LinearLayout passed in. doInBackground fills the static
 * adsList from the JSON reply. When show is true, onPostExecute turns each map into an ItemEffect
 * and passes it to addButtonEffect. Tapping a button either starts a DownloadFileBorder for the
 * video, with a progress dialog and the download-mark overlay, or, once the file is present, hands
 * the item to the EditVideoActivity.
 */
package com.video.cameraframe.editVideo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.video.cameraframe.LOADERCACHE;
import com.video.cameraframe.R;
import com.video.cameraframe.collagephoto.DownloadFileBorder;
import com.video.cameraframe.lib.Util;
import com.video.cameraframe.loadlady.JSONParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforEffect extends AsyncTask<String, String, String> {

	EditVideoActivity parentActivity;
	boolean show;
	LinearLayout lv;

	public LoadInforEffect(EditVideoActivity a, LinearLayout v, boolean show) {
		this.parentActivity = a;
		this.lv = v;
		this.show = show;
		// The URL lives in a static field, so each new task overwrites it for all instances; it is
		// the server root from name_vps plus the effect-list script path.
		url_all_products = parentActivity.getResources().getString(
				R.string.name_vps)
				+ "public_html/android_ads/get_all_effect_video.php";

	}

	JSONParser jParser = new JSONParser();
	/**
	 * Static, so each run of doInBackground replaces it and onPostExecute reads that run's result;
	 * one map per effect with id, icon, link and lenght, the last stored as a string.
	 */
	public static ArrayList<HashMap<String, String>> adsList;

	JSONArray table_ads = null;

	private static String url_all_products;

	/**
	 * Keys expected in the reply: success must equal 1, table_effect_video holds the rows, and
	 * each row has id, icon, link and an integer lenght.
	 */
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_effect_video";
	public static final String TAG_PID = "id";
	public static final String TAG_LENGHT = "lenght";

	public static final String TAG_LINK = "link";
	public static final String TAG_ICON = "icon";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... args) {

		// Created fresh before the request, so an early return below still leaves an empty list
		// rather than a stale or null one for onPostExecute.
		adsList = new ArrayList<HashMap<String, String>>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
				params);

		// No reply: the list stays empty, so onPostExecute adds no buttons and the user sees
		// nothing.
		if (json == null) {
			return "";
		}
		Log.d("All Products: ", json.toString());

		try {
			int success = json.getInt(TAG_SUCCESS);

			if (success == 1) {

				table_ads = json.getJSONArray(TAG_TABLE_ADS);

				String rootFile = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ parentActivity.getPackageName();
				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject c = table_ads.getJSONObject(i);

					String id = c.getString(TAG_PID);
					String icon = c.getString(TAG_ICON);
					String link = c.getString(TAG_LINK);
					// getInt throws JSONException if lenght is missing or not numeric, which ends
					// the whole loop in the catch below; rows added before it are kept.
					int lenght = c.getInt(TAG_LENGHT);

					Util.createDirIfNotExists("/"
							+ parentActivity.getPackageName() + "/Effect_Video/");

					// Skips a row when its link or icon, resolved against the Effect_Video folder,
					// would land outside it; for example a link of ../x.mp4 canonicalises to the
					// package folder and fails the prefix test.
					if (!isInsideFolder(rootFile + "/Effect_Video", link)
							|| !isInsideFolder(rootFile + "/Effect_Video", icon)) {
						continue;
					}

					// Only rows whose video is not already at this path are listed, so effects
					// downloaded earlier get no button.
					if (!Util.checkExitFile(rootFile + "/Effect_Video/" + link)) {
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_PID, id);
						map.put(TAG_ICON, icon);
						map.put(TAG_LENGHT, lenght + "");
						map.put(TAG_LINK, link);

						adsList.add(map);
					}
				}
			} else {
				// toasts must be shown from the UI thread
				parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(parentActivity, "Load Error",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Canonicalises both paths, resolving .. segments and links, and requires the child to begin
	 * with the base plus a separator, so a name of "." that resolves to the base itself is
	 * rejected. An IOException while resolving counts as outside.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(String file_url) {

		// Buttons are added only when this run found rows and the caller asked for them to be
		// shown; the layout is made visible before they are appended.
		if (adsList.size() != 0) {
			if (show) {
				if (adsList.size() != 0) {
					lv.setVisibility(View.VISIBLE);
					parentActivity.runOnUiThread(new Runnable() {
						public void run() {

							String[] linkICON = new String[adsList.size()];
							String[] nameTHEME = new String[adsList.size()];

							for (int i = 0; i < adsList.size(); i++) {
								linkICON[i] = adsList.get(i).get(TAG_ICON);
								nameTHEME[i] = adsList.get(i).get(TAG_LINK);
								// lenght was put in the map as a string, so it is parsed back to
								// an int for the ItemEffect.
								int lenght = Integer.parseInt(adsList.get(i)
										.get(TAG_LENGHT));

								addButtonEffect(lv, new ItemEffect(lenght,
										linkICON[i], nameTHEME[i]));
							}
						}
					});
				}
			}
		}

	}

	/**
	 * Add a button as image view
	 */
	public void addButtonEffect(LinearLayout parent, final ItemEffect item) {

		// Frame and thumbnail are square and sized from the screen height, 10% and 9%; on a
		// 1920-pixel-high screen that gives 192 and 172 pixels after the int cast.
		final FrameLayout frame = Util.createLayer(parentActivity, 0, 0,
				(int) (EditVideoActivity.heightScreen * 0.1),
				(int) (EditVideoActivity.heightScreen * 0.1));

		final ImageView but1 = Util.createImageView(parentActivity, 0, 0,
				(int) (EditVideoActivity.heightScreen * 0.09),
				(int) (EditVideoActivity.heightScreen * 0.09));

		// The thumbnail is loaded from the server's Effect_Video folder under the row's icon name.
		LOADERCACHE.getInstance(parentActivity).DisplayImage(
				parentActivity.getResources().getString(R.string.name_vps)
						+ "public_html/android_ads/Effect_Video/" + item.icon,
				but1, 200);

		frame.addView(but1);

		// Overlay of the same size as the thumbnail, added after it so it is drawn on top; the
		// same view is handed to DownloadFileBorder.
		final ImageView markdownload = Util.createImageView(parentActivity, 0,
				0, (int) (EditVideoActivity.heightScreen * 0.09),
				(int) (EditVideoActivity.heightScreen * 0.09));
		markdownload.setBackgroundResource(R.drawable.icon_mark_download);

		frame.addView(markdownload);
		parent.addView(frame);

		but1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String rootFile = Environment.getExternalStorageDirectory()
						.getPath()
						+ "/"
						+ parentActivity.getPackageName();

				// check whether the effect video is already downloaded
				String nameImagesInput = rootFile + "/Effect_Video/"
						+ item.linkVideo;
				// Not yet downloaded: the visible thumbnail is first saved into the local
				// Effect_Video folder under the icon name, then the video download starts.
				if (!Util.checkExitFile(nameImagesInput)) {

					Bitmap bitmap = Util.getBitmapFromViewTranparen(but1);

					if (bitmap != null) {
						Util.savePhotoBitmap(bitmap, parentActivity
								.getPackageName() + "/Effect_Video", item.icon);
					}
					Util.recyleBitmap(bitmap);

					ProgressDialog pDialog = new ProgressDialog(parentActivity);

					pDialog.setMessage("Downloading file. Please wait...");
					pDialog.setIndeterminate(false);
					pDialog.setMax(100);
					pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pDialog.setCancelable(true);

					// Arguments in order: activity, mark overlay, dialog, full server URL of the
					// video, file name to write, and the target folder under the package name.
					new DownloadFileBorder(parentActivity, markdownload, pDialog,
							parentActivity.getResources().getString(
									R.string.name_vps)
									+ "public_html/android_ads/Effect_Video/"
									+ item.linkVideo, item.linkVideo, "/"
									+ parentActivity.getPackageName()
									+ "/Effect_Video").execute();

				} else {
					// Items with a lenght of 0 are ignored; otherwise the item is applied to the
					// video and also kept in the static EditVideoActivity.effectItem.
					if (item.lenght != 0) {
						parentActivity.addEffectToVideo(item);
						EditVideoActivity.effectItem = item;
					}
				}
			}
		});
	}
}
