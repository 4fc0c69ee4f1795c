/*
 * Shows the .mp4 files found in <external storage>/<package name>/output as a list and opens the
 * tapped one in an external video viewer. LoadFile scans the folder on a background thread and
 * publishes each match. Its onProgressUpdate adds the file on the UI thread and refreshes the
 * CustomGridScan adapter, which shares the listDirectionCurrent list. update() empties the list
 * and runs a fresh scan. A back icon and a title label both close the screen, and onDestroy
 * detaches drawables from the view tree.
 */
package com.video.cameraframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.cameraframe.editVideo.CustomGridScan;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class MyVideoActivity extends Activity {
    FrameLayout layoutRoot,layoutTitle;
    /**
     * The adapter is built over this very list, so every change must be followed by
     * notifyDataSetChanged. It is only changed on the UI thread.
     */
    public ArrayList<File> listDirectionCurrent = new ArrayList<>();
    public CustomGridScan adapter;
    public static int width;
    public static int height;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myvideo_layout);
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        listDirectionCurrent.clear();
        layoutRoot = (FrameLayout) findViewById(R.id.layout_grid);
        layoutTitle = (FrameLayout) findViewById(R.id.layoutTitle);
        init();
        initGrid();
    }

    public void init() {
        final ImageView imageView = Util.createImageViewNOCENTER(this,
                (int) (width * 0.03), (int) (height * 0.015), (int) (height * 0.04), (int) (height * 0.04));
        imageView.setBackgroundResource(R.drawable.icon_back);
        layoutTitle.addView(imageView);

        final TextView text = Util.createTextViewLEFTCENTER(this,
                (int) (width * 0.09), (int) (height*0/100), LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        text.setTextColor(Color.WHITE);
        text.setText(" Video at: Sdcard/" + getPackageName() + "/ouput");
        layoutTitle.addView(text);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    // Finishes on release only. Returning true keeps the touch stream so that
                    // ACTION_UP arrives.
                    case MotionEvent.ACTION_UP: finish();break;
                }
                return true;
            }
        });

        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    // The label turns yellow while pressed, then goes back to white and closes the
                    // screen when released.
                    case MotionEvent.ACTION_DOWN: text.setTextColor(Color.parseColor("#e6f131"));break;
                    case MotionEvent.ACTION_UP:
                        text.setTextColor(Color.parseColor("#ffffff"));
                        finish();
                        break;
                }
                return true;
            }
        });


    }



    /**
     * The list is emptied and the adapter notified before the rescan, so the list shows empty
     * until LoadFile publishes again.
     */
    public void update() {
        listDirectionCurrent.clear();
        adapter.notifyDataSetChanged();
        File root = new File(Environment.getExternalStorageDirectory(), "/"+getPackageName()+"/output");
        new LoadFile(root).execute();
    }

    public void doThing(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(layoutRoot);
    }

    /**
     * Walks the view tree, detaching background callbacks and clearing ImageView drawables.
     * AdapterView children are not walked, because the adapter manages them. Spinners and list
     * views are not cleared with removeAllViews, which AdapterView subclasses do not support.
     */
    protected void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
            }
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if ((!(view instanceof AbsSpinner)) && (!(view instanceof AbsListView))) {
                    ((ViewGroup) view).removeAllViews();
                }
            }
        }
    }


    public void initGrid() {
        ListView listView = new ListView(this);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(1 * width, FrameLayout.LayoutParams.MATCH_PARENT);
        pa.gravity = Gravity.CENTER;
        listView.setLayoutParams(pa);
        layoutRoot.addView(listView);
        File root = new File(Environment.getExternalStorageDirectory(), "/"+getPackageName()+"/output");
        adapter = new CustomGridScan(this, listDirectionCurrent,true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file URI is sent with a generic video type. If starting the activity
                    // throws, for example because no app handles the intent, a toast names the
                    // folder instead.
                    intent.setDataAndType(Uri.fromFile(listDirectionCurrent.get(position)), "video/*");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(MyVideoActivity.this, "Find Video In " + getPackageName() + "/output", Toast.LENGTH_SHORT).show();
                }


            }
        });




        // First scan of the output folder, started once the adapter is attached.
        new LoadFile(root).execute();
        //read folder and get file;


    }

    public class LoadFile extends AsyncTask<File, File, Void> {
        File root;

        public LoadFile(File root) {
            this.root = root;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // Each file is inserted at index 0, so the list shows files in the reverse of
            // listFiles order: a, b, c is shown as c, b, a.
            listDirectionCurrent.add(0, values[0]);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(File... params) {

            // listFiles returns null when root does not exist or cannot be read, and in that case
            // nothing is published.
            File[] listFile = root.listFiles();
            if (listFile != null && listFile.length > 0)
                for (int i = 0; i < listFile.length; i++) {
                    // This is a case-sensitive substring test, so a name like "clip.mp4.tmp" is
                    // listed too, while "CLIP.MP4" is not.
                    if (listFile[i].getName().contains(".mp4"))
                        publishProgress(listFile[i]);
                }
            return null;
        }
    }

}
