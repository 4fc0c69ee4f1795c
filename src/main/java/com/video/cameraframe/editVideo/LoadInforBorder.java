/*
 * Fetches the list of border themes from the server in the background and shows the ones not yet
 * on the device in a grid. doInBackground requests JSON from url_all_products and, when success is
 * 1, reads table_theme_capture_imac. It keeps each entry whose link file is missing from the app's
 * border_theme folder, storing id, icon and link maps in the static adsList. onPostExecute then
 * hides the loading frame, shows a toast for a load error or for no new items, and, when show is
 * set and items remain, fills the grid with a LazyAdapterBoder kept in ThemeActivity.adapter.
 */
package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.cameraframe.R;
import com.video.cameraframe.ThemeActivity;
import com.video.cameraframe.lib.Util;
import com.video.cameraframe.loadlady.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforBorder extends AsyncTask<String, String, String>{
	Activity context;
	GridView lv;
	FrameLayout layoutLoad;
	boolean show;
	JSONParser jParser = new JSONParser();
	/**
	 * Static, so each constructor overwrites it for all instances; built from the name_vps string
	 * resource.
	 */
	private static String url_all_products ;

	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_theme_capture_imac";
	public static final String TAG_PID = "id";
	
	public static final String TAG_ICON = "icon";
	public static final String TAG_LINK = "link";
	/**
	 * Static list, rebuilt at the start of each doInBackground; onPostExecute reads it for both
	 * the toast and the grid.
	 */
	public static ArrayList<HashMap<String, String>> adsList;
	JSONArray table_ads = null;
	/**
	 * Set when the server's answer is not a usable theme list; onPostExecute then says so.
	 */
	boolean loadError;
	public  LoadInforBorder(Activity context)
	{
		this.context=context;
		url_all_products=context.getResources().getString(R.string.name_vps)+"public_html/android_ads/get_all_theme_capture_imac.php";
	}
	public  LoadInforBorder(Activity context,GridView v,FrameLayout loadFrame,boolean show)
	{
		
		this.context=context;
		this.lv=v;
		this.layoutLoad=loadFrame;
		this.show=show;
		url_all_products=context.getResources().getString(R.string.name_vps)+"public_html/android_ads/get_all_theme_capture_imac.php";
	}

	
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
		// With no JSON at all the task returns without setting loadError, so adsList stays empty
		// and onPostExecute shows "No New Item!".
		if (json == null) {
			return "";
		}else {
			Log.d("All Products: ", json.toString());

			try {
				int success = json.getInt(TAG_SUCCESS);
				// Only success == 1 reads the theme table; any other value lists nothing and is a
				// load error.
				if (success == 1) {
					// products found
					// Getting Array of Products
					table_ads = json.getJSONArray(TAG_TABLE_ADS);
					
					String root1 = Environment
							.getExternalStorageDirectory().getPath();
					
					for (int i = 0; i < table_ads.length(); i++) {
						JSONObject c = table_ads.getJSONObject(i);

						final String id = c.getString(TAG_PID);
						final String icon = c.getString(TAG_ICON);
						final String link = c.getString(TAG_LINK);
						

						Util.createDirIfNotExists("/"+context.getPackageName()+"/border_theme/");
						
						// only list themes that are not downloaded yet
						boolean b = Util.checkExitFile(root1 + "/"+context.getPackageName()+"/border_theme/" + link);
						// An entry is skipped when root/<package>/border_theme/<link> already
						// exists, so only themes not yet on the device are listed.
						if (b == false) {
							HashMap<String, String> map = new HashMap<String, String>();

							map.put(TAG_PID, id);
							map.put(TAG_ICON, icon);
							map.put(TAG_LINK, link);
							

							// adding HashList to ArrayList
							adsList.add(map);
						}
					}

				} 
				else {
					loadError = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				loadError = true;
			}
		}

		return null;
	}
	 @Override
	    protected void onPostExecute(String file_url) {
			layoutLoad.setVisibility(View.INVISIBLE);
			// Toasts are made here, on the UI thread, and a load error is told as such.
			if (loadError) {
				Toast toast = Toast.makeText(
						context,
						"Load Error",
						Toast.LENGTH_SHORT);
				toast.show();

			} else if (adsList.size() == 0) {
				Toast toast = Toast.makeText(
						context, "No New Item!",
						Toast.LENGTH_SHORT);

				toast.show();

			}
			if (show == true && adsList.size() != 0) {

				lv.setVisibility(View.VISIBLE);
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						/**
						 * Updating parsed JSON data into the grid
						 * */
						final String[] linkICON =  new String[adsList.size()];
						final  String[] nameTHEME =  new String[adsList.size()];


						for (int i = 0; i < adsList.size(); i++) {
							
							// Icon URLs join name_vps, the CAPTURE_THEME_IMAC folder and the icon
							// field; the matching theme name is the link field.
							linkICON[i]= context.getResources().getString(R.string.name_vps)+"public_html/android_ads/CAPTURE_THEME_IMAC/"+
										adsList.get(i).get(TAG_ICON);
							nameTHEME[i]=adsList.get(i).get(TAG_LINK);

						}
						// Tiles are 36% of ThemeActivity.witdhScreen wide and 1.3 times that tall;
						// e.g. 1080 gives 388 by 505.
						ThemeActivity.adapter=new LazyAdapterBoder(context, linkICON, nameTHEME,(int) (ThemeActivity.witdhScreen*0.36),(int) ((ThemeActivity.witdhScreen*0.36)*1.3));
						lv.setAdapter( ThemeActivity.adapter);
						
					}
				});

			}
	    }
	

}
