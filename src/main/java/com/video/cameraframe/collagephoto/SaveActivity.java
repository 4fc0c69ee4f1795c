/*
 * Reads the path from the intent and decodes the photo scaled to the screen width. It then builds
 * the title bar and the image view in code on the layout's root frame. Share hands a file Uri of
 * the same path to the system chooser.
 */
package com.video.cameraframe.collagephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;

/**
 * Shows the collage JPEG whose path arrives in "linksave" under a title bar with back and share.
 * A path that can't be read as a photo closes the screen.
 */
public class SaveActivity extends Activity {
	FrameLayout layoutRoot;
	ImageView imagePhoto;
	ImageView back;
	ImageView share;
	/**
	 * Read once in onCreate. initTitle uses them for every size.
	 */
	int witdhScreen;
	int heightScreen;
	/**
	 * Kept for the share button, which sends the same file.
	 */
	String linkSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.save_activity);
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		layoutRoot.setBackgroundColor(Color.parseColor("#282828"));

		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		linkSave = getIntent().getStringExtra("linksave");

		// Decoded down to about the screen width, which keeps a large photo from filling memory.
		Bitmap bitmap = Util.decodeFile(new File(linkSave), witdhScreen);
		// finish does not end onCreate, so the return is needed to stop building views for a
		// missing photo.
		if (bitmap == null) {
			Toast.makeText(this, "Photo can't load", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		initTitle();
		// The photo fills the screen below the title bar (10% of the height), kept in proportion.
		imagePhoto = Util.createImageViewNOCENTER(this, 0, (int) (heightScreen * 0.1), witdhScreen, (int) (heightScreen * 0.9));
		imagePhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imagePhoto.setImageBitmap(bitmap);
		layoutRoot.addView(imagePhoto);
	}

	public void initTitle() {
		// The bar is 10% of the screen height, the same as the photo's top offset.
		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
		layoutTitle.setBackgroundColor(Color.parseColor("#211d1d"));
		layoutRoot.addView(layoutTitle);

		// Icons are 12% of the screen width, back at the left end of the bar and share at the right.
		back = new ImageView(this);
		// For example, a 1080 px wide screen gives 129 px square icons.
		FrameLayout.LayoutParams parBack = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
		// Gravity works here because the parent is a FrameLayout.
		parBack.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		back.setLayoutParams(parBack);
		back.setBackgroundResource(R.drawable.icon_back);
		layoutTitle.addView(back);

		share = new ImageView(this);
		FrameLayout.LayoutParams parShare = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
		parShare.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		share.setLayoutParams(parShare);
		share.setBackgroundResource(R.drawable.icon_share);
		layoutTitle.addView(share);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the previous screen; the saved file stays.
				finish();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("image/*");
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkSave)));
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
	}
}
