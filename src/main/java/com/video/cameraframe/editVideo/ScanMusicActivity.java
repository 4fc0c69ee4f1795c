/*
 * Full-screen file browser over external storage that lets the user pick an audio file and returns
 * its path and name to the calling activity. A path bar at the top shows the folder now listed;
 * tapping it or pressing back moves to the parent folder, or closes the screen when already at the
 * storage root. Each folder change clears listDirectionCurrent, starts a LoadFile task that
 * publishes that folder's entries one at a time, and updates the path text. The static currentRoot
 * keeps the last folder across launches, so the browser reopens there if it still exists.
 */
package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ScanMusicActivity extends Activity {

	/**
	 * Display size read in onCreate; every layout size in this activity is derived from these two
	 * values.
	 */
	public static int width, height;

	ArrayList<File> listDirectionCurrent = new ArrayList<File>();
	File rootFile;
	/**
	 * Static, so it survives between launches; initGrid resets it to the storage root when it is
	 * null or no longer exists.
	 */
	static File currentRoot;
	TextView text_direction_root;
	CustomGridScan adapter;
	FrameLayout layoutRoot;
	/**
	 * The LoadFile started last, for the folder now shown.
	 */
	LoadFile loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.scan_music);

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);

		// initTitle must run before initGrid, which writes the starting path into the
		// text_direction_root view created here.
		initTitle();

		initGrid();

	}

	public void initTitle() {
		// The title bar is given height/18 and the path bar height/15; on an 1800-pixel-high
		// screen that is 100 and 120 pixels.
		FrameLayout layoutTitle = Util.createLayer(this, 0, -height / 2
				+ height / 36, width, height / 18);
		layoutTitle.setBackgroundColor(Color.parseColor("#282828"));
		layoutRoot.addView(layoutTitle);

		final FrameLayout layoutDirectionRoot = Util.createLayer(this, 0,
				-height / 2 + height / 18 + height / 30, width, height / 15);
		layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
		layoutRoot.addView(layoutDirectionRoot);

		text_direction_root = Util.createTextViewCenter(this, 0, 0,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text_direction_root.setTextColor(Color.parseColor("#7f8688"));
		text_direction_root.setTextSize(18);
		layoutDirectionRoot.addView(text_direction_root);

		layoutDirectionRoot.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					layoutDirectionRoot.setBackgroundColor(Color
							.parseColor("#d6f893"));
					break;
				// On release the colour is restored; at the storage root the activity closes
				// without setting a result, otherwise the parent folder is listed.
				case MotionEvent.ACTION_UP:
					layoutDirectionRoot.setBackgroundColor(Color
							.parseColor("#dde7eb"));

					if (rootFile.getPath().equals(currentRoot.getPath())) {
						finish();
					} else {
						File current = currentRoot.getParentFile();

						listDirectionCurrent.clear();
						adapter.notifyDataSetChanged();

						new LoadFile(current).execute();

						currentRoot = current;
						text_direction_root.setText(currentRoot.getPath());
					}
					break;
				}
				// Returning true consumes the touch, so both the down and up events keep arriving
				// here.
				return true;
			}
		});
	}

	/**
	 * Lists one folder off the UI thread and sends each entry back through publishProgress, so the
	 * list fills entry by entry.
	 */
	public class LoadFile extends AsyncTask<File, File, Void> {
		File root;

		public LoadFile(File root) {
			this.root = root;
			// Set in the constructor, on the UI thread, so this task counts as the newest before
			// it starts running.
			loading = this;
		}

		@Override
		protected void onProgressUpdate(File... values) {

			super.onProgressUpdate(values);

			// Only the task started last adds entries; one for a folder the user has left may
			// still have some queued.
			if (loading != this)
				return;
			listDirectionCurrent.add(values[0]);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected Void doInBackground(File... arg0) {

			File[] listFile = root.listFiles();
			// listFiles gives null for an unreadable path or a non-directory; then nothing is
			// published and the list stays empty.
			if (listFile != null && listFile.length > 0) {

				for (int i = 0; i < listFile.length; i++) {

					publishProgress(listFile[i]);
				}
			}

			return null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back mirrors the path bar: it leaves the activity only at the storage root and otherwise
		// lists the parent folder.
		if (rootFile.getPath().equals(currentRoot.getPath())) {
			super.onBackPressed();
		} else {
			File current = currentRoot.getParentFile();
			listDirectionCurrent.clear();
			adapter.notifyDataSetChanged();

			new LoadFile(current).execute();

			currentRoot = current;
			text_direction_root.setText(currentRoot.getPath());
		}
	}

	public void initGrid() {
		ListView listView = new ListView(this);
		// List height is the screen minus both bars; on 1800 pixels that is 1800 - 100 - 120 =
		// 1580, with a top margin of 6%, 108 pixels.
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(width * 1,
				height - height / 18 - height / 15);
		pa.gravity = Gravity.CENTER;
		pa.topMargin = (int) (height * 0.06);
		listView.setLayoutParams(pa);
		layoutRoot.addView(listView);

		File root = new File(Environment.getExternalStorageDirectory()
				.getPath());
		rootFile = root;

		if (currentRoot == null) {
			currentRoot = root;
		} else {
			// A remembered folder that no longer exists falls back to the storage root.
			if (!Util.checkExitFile(currentRoot.getPath())) {
				currentRoot = root;
			}
		}

		text_direction_root.setText(currentRoot.getPath());

		adapter = new CustomGridScan(this, listDirectionCurrent, true);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (listDirectionCurrent.get(position).isDirectory()) {
					currentRoot = listDirectionCurrent.get(position);
					listDirectionCurrent.clear();

					adapter.notifyDataSetChanged();

					new LoadFile(currentRoot).execute();

					text_direction_root.setText(currentRoot.getPath());
				} else {
					// Tapping a file keeps its folder as currentRoot, so the next launch opens
					// there even if the format is refused.
					currentRoot = listDirectionCurrent.get(position)
							.getParentFile();

					String name = listDirectionCurrent.get(position).getName();
					// A substring test on the file name that is case sensitive, so song.MP3 is
					// refused with the format toast.
					if (name.contains(".mp3") || name.contains(".aac")
							|| name.contains(".m4a") || name.contains(".3gp")
							|| name.contains(".ogg") || name.contains(".wav")) {
						// The result goes back as link_audio, the full path, and name_audio, the
						// file name, with RESULT_OK.
						Intent in = new Intent();
						in.putExtra("link_audio", listDirectionCurrent
								.get(position).getPath());

						in.putExtra("name_audio", listDirectionCurrent
								.get(position).getName());
						setResult(RESULT_OK, in);

						finish();
					} else {
						Toast.makeText(ScanMusicActivity.this,
								"Don't support format", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
		});

		new LoadFile(currentRoot).execute();
	}

	/**
	 * Returns the direct children of dir, or an empty list when listFiles gives null or nothing.
	 */
	public ArrayList<File> getfile(File dir) {
		ArrayList<File> fileList = new ArrayList<File>();

		File listFile[] = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {

				fileList.add(listFile[i]);
			}
		}
		return fileList;
	}
}
