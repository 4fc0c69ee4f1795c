/*
 * Shows a grid of images fetched from the content server and opens an entry's link when it is
 * tapped. onCreate sizes the cells from the screen width, wires an adapter over listProducts,
 * starts a spinning loading icon and then runs LoadProducts on the list URL. LoadProducts parses
 * the JSON off the main thread into its own list. In onPostExecute it hides the loader, appends
 * the entries to listProducts and notifies the adapter, so listProducts only changes on the main
 * thread. Subclasses change the endpoint and the column count through getUrlList and
 * getNumColumns.
 */
package com.video.cameraframe.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.cameraframe.LOADERCACHE;
import com.video.cameraframe.R;
import com.video.cameraframe.loadlady.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The maker's other apps from the content server, one icon a cell; a tap opens the entry's link.
 * AllBanerActivity shows the banner list the same way.
 */
public class AllProductsActivity extends Activity {
    GridView lv;
    FrameLayout layoutLoad;
    /**
     * Screen size in pixels at creation; the cell, spacing and loading-icon sizes are all
     * fractions of these.
     */
    int witdhScreen;
    int heightScreen;
    /**
     * Rows the adapter shows. Each map holds "icon" (a file name under the server's product
     * folder) and "link" (the URL a tap opens). Only LoadProducts.onPostExecute fills it.
     */
    ArrayList<HashMap<String, String>> listProducts = new ArrayList<>();
    BaseAdapter adapter;

    /**
     * Endpoint that LoadProducts fetches. AllBanerActivity returns the banner endpoint instead, on
     * the same server prefix from R.string.name_vps.
     */
    protected String getUrlList() {
        return getResources().getString(R.string.name_vps) + "public_html/android_ads/get_all_products.php";
    }

    /**
     * Number of grid columns. It also divides the cell width, so one column gives cells twice as
     * wide as two.
     */
    protected int getNumColumns() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Cells share 90% of the width between the columns and are 30% of the width tall.
        final int cellWidth = (int) (witdhScreen * 0.9 / getNumColumns());
        // For example, a 1080 px wide screen with two columns gives 486 x 324 px cells, and with
        // one column 972 x 324.
        final int cellHeight = (int) (witdhScreen * 0.3);

        lv = (GridView) findViewById(R.id.grid);
        lv.setNumColumns(getNumColumns());
        // Spacing is 1% of the screen height in both directions, for example 19 px on a 1920 px
        // tall screen.
        lv.setVerticalSpacing((int) (heightScreen * 0.01));
        lv.setHorizontalSpacing((int) (heightScreen * 0.01));
        adapter = new BaseAdapter() {
            public int getCount() {
                return listProducts.size();
            }

            public Object getItem(int position) {
                return listProducts.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            // Builds a new ImageView on each call and hands the icon URL to LOADERCACHE, passing
            // the cell width as the size to decode to.
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(AllProductsActivity.this);
                image.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LOADERCACHE.getInstance(AllProductsActivity.this).DisplayImage(getResources().getString(R.string.name_vps)
                        + "public_html/android_ads/product/" + listProducts.get(position).get("icon"), image, cellWidth);
                return image;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listProducts, the same rows the adapter drew. The link
                // opens in whatever app handles ACTION_VIEW for that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listProducts.get(position).get("link"))));
            }
        });

        layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
        ImageView imageLoading = (ImageView) findViewById(R.id.load_icon);
        // The spinner is a square whose side is 30% of the screen width.
        imageLoading.getLayoutParams().width = (int) (witdhScreen * 0.3);
        imageLoading.getLayoutParams().height = (int) (witdhScreen * 0.3);
        // Two full turns about the icon's centre every 4 s, repeated without end. It stops being
        // seen once onPostExecute hides layoutLoad.
        RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(4000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageLoading.setAnimation(rotate);

        // Started last, so the adapter and layoutLoad are assigned before onPostExecute uses them.
        new LoadProducts().execute(getUrlList());
    }

    /**
     * The menu starts this screen when back is pressed there, so back here closes the menu too and
     * leaves the app.
     */
    @Override
    public void onBackPressed() {
        ActivityCompat.finishAffinity(this);
    }

    /**
     * Reads {"success":1,"table_products":[{"id","icon","link"}...]}; no entries (no answer, or
     * success other than 1) hides the loader and says so.
     */
    class LoadProducts extends AsyncTask<String, String, String> {
        /**
         * Filled on the background thread and read only in onPostExecute, which runs after
         * doInBackground has returned.
         */
        ArrayList<HashMap<String, String>> list = new ArrayList<>();

        @Override
        protected String doInBackground(String... args) {
            // With an empty parameter list the request is just the URL. A null result means the
            // request or the parse failed.
            JSONObject json = new JSONParser().makeHttpRequest(args[0], "GET", new ArrayList<NameValuePair>());
            if (json == null) {
                return null;
            }
            try {
                // A missing success or table key, or a non-integer success, throws JSONException.
                // Rows parsed before a failure stay in list. Only icon and link are kept; id is
                // never read.
                if (json.getInt("success") == 1) {
                    JSONArray table = json.getJSONArray("table_products");
                    for (int i = 0; i < table.length(); i++) {
                        JSONObject c = table.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("icon", c.getString("icon"));
                        map.put("link", c.getString("link"));
                        list.add(map);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads list instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The loader is hidden on every outcome.
            layoutLoad.setVisibility(View.INVISIBLE);
            // Empty covers a failed request, a success other than 1 and an empty table alike, so
            // each of them shows the connection toast.
            if (list.size() == 0) {
                Toast.makeText(AllProductsActivity.this, "Can't Connect Internet!", Toast.LENGTH_SHORT).show();
            }
            listProducts.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }
}
