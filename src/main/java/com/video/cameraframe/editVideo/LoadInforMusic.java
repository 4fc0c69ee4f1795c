/*
 * Fetches the list of online music from a server script, keeps the tracks not yet in the local
 * music folder, and appends their names to the caller's arrayMusic list before refreshing the
 * given CustomGridMusicOnline adapter. doInBackground fills the static adsList and records in flag
 * why nothing may have come back. onPostExecute reads adsList and flag to choose a toast and, when
 * show is true, appends the names and refreshes the adapter. The caller owns arrayMusic and the
 * adapter; this task only adds to the list.
 */
package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.video.cameraframe.R;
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

public class LoadInforMusic extends AsyncTask<String, String, String> {

	Activity context;
	boolean show;
	ListView lv;
	CustomGridMusicOnline adapter;
	ArrayList<String> arrayMusic;
	FrameLayout layoutLoad;

	public LoadInforMusic(Activity a, ListView v,
			CustomGridMusicOnline adapter, ArrayList<String> arrayMusic,
			FrameLayout loadFrame, boolean show) {
		this.context = a;
		this.lv = v;
		this.layoutLoad = loadFrame;
		this.show = show;
		this.adapter = adapter;
		this.arrayMusic = arrayMusic;
		// Stored in a static field, so each new task overwrites the URL for all instances; server
		// root from name_vps plus the music-list script.
		url_all_products = context.getResources().getString(R.string.name_vps)
				+ "public_html/android_ads/get_all_music.php";

	}

	JSONParser jParser = new JSONParser();
	/**
	 * Static, replaced by each run of doInBackground; one map per track with id and link.
	 */
	public static ArrayList<HashMap<String, String>> adsList;

	JSONArray table_ads = null;

	private static String url_all_products;
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_music";
	public static final String TAG_PID = "id";
	public static final String TAG_LINK = "link";

	/**
	 * 0 means no failure was recorded, so an empty list means every file already exists. 1 means
	 * there was no answer or the server did not report success. 2 means the JSON could not be
	 * parsed.
	 */
	int flag = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected String doInBackground(String... args) {

		adsList = new ArrayList<HashMap<String, String>>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		JSONObject json = jParser.makeHttpRequest(url_all_products, "GET",
				params);

		// flag 1 with an empty list makes onPostExecute show the connection toast.
		if (json == null) {
			flag = 1;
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
						+ context.getPackageName();
				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject c = table_ads.getJSONObject(i);

					String id = c.getString(TAG_PID);
					String link = c.getString(TAG_LINK);

					Util.createDirIfNotExists("/"
							+ context.getApplication().getPackageName()
							+ "/music/");

					// Rows whose link would resolve outside the music folder, such as ../a.mp3,
					// are skipped and never reach arrayMusic.
					if (!isInsideFolder(rootFile + "/music", link)) {
						continue;
					}

					if (!Util.checkExitFile(rootFile + "/music/" + link)) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_PID, id);
						map.put(TAG_LINK, link);

						adsList.add(map);
					}
				}
			} else {
				flag = 1;
			}
		} catch (JSONException e) {
			// A parse error part-way keeps the rows added before it; the connection toast appears
			// only if none were added.
			flag = 2;
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Canonicalises both paths and requires the child to begin with the base plus a separator; an
	 * IOException counts as outside.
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
		// Worked case: a reply listing three tracks that are all on disk leaves flag 0 and the
		// list empty, so the user sees No New Item!; a failed request sets flag 1 and shows the
		// connection message instead.
		if (adsList.size() == 0) {
			if (flag != 0) {
				Toast.makeText(context, "Can't Connect Internet!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "No New Item!", Toast.LENGTH_SHORT)
						.show();
			}
		}

		if (show) {
			if (adsList.size() != 0) {
				lv.setVisibility(View.VISIBLE);
				context.runOnUiThread(new Runnable() {
					public void run() {

						try {
							String[] linkICON = new String[adsList.size()];
							String[] nameTHEME = new String[adsList.size()];

							for (int i = 0; i < adsList.size(); i++) {

								linkICON[i] = context.getResources().getString(
										R.string.name_vps)
										+ "public_html/android_ads/music/"
										+ adsList.get(i).get(TAG_LINK);
								nameTHEME[i] = adsList.get(i).get(TAG_LINK);

								// Only the bare link name is appended to the caller's list; the
								// adapter is refreshed once, after the loop.
								arrayMusic.add(nameTHEME[i]);

							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {

						}
					}
				});
			}
		}
	}
}
