package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.cameraframe.FFMPEG;
import com.video.cameraframe.LOADERCACHE;
import com.video.cameraframe.R;
import com.video.cameraframe.SaveActivity;
import com.video.cameraframe.ThemeActivity;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Editor of the clip in KEY_LINK_VIDEO: a looping preview, a strip of effects, Music
 * (ListMusicActivityCapture), Theme (ThemeActivity) and Save, which copies the clip into output/
 * and opens SaveActivity.
 */
public class EditVideoActivity extends Activity {
	public static int witdhScreen;
	public static int heightScreen;
	/** The clip the editor was opened with; music is added to it. */
	public static String linkBasicVideo;
	/** Path of the chosen music, "" for none. */
	public static String linkAudio = "";
	public static int duration_music = 0;
	/** The effect in use, null for none. */
	public static ItemEffect effectItem;
	/** Set in onCreate for getCommandAddAudio, which runs while the editor is open. */
	private static String packageName;

	static final int REQUEST_MUSIC = 1;

	FrameLayout layoutRoot;
	VideoView myVideo;
	LinearLayout layoutEffect;
	ProgressDialog progressStatus;
	/** The clip with the chosen music and no effect: effects are laid over it. */
	String linkVideoMusic;
	/** The clip previewed and saved. */
	String linkVideoCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.save_activity);
		layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
		layoutRoot.setBackgroundColor(Color.parseColor("#282828"));
		Display display = getWindowManager().getDefaultDisplay();
		witdhScreen = display.getWidth();
		heightScreen = display.getHeight();
		packageName = getPackageName();
		// A new clip starts with no music and no effect.
		linkBasicVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
		linkAudio = "";
		duration_music = 0;
		effectItem = null;
		linkVideoMusic = linkBasicVideo;
		initTitle();
		initVideoView();
		initEffect();
		initButton();
		showVideo(linkBasicVideo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myVideo.stopPlayback();
	}

	/**
	 * The command that gives the video the music as its sound track: entry 0 the ffmpeg arguments
	 * joined by "@#", entry 1 the output under output_temp. The music is looped and cut at the end
	 * of the video, so the clip keeps its length whatever durationMusic (the track's length) is.
	 */
	public static ArrayList<String> getCommandAddAudio(String video, String audio, int durationMusic) {
		String temp_out = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/output_temp/";
		Util.createDirIfNotExistsFull(temp_out);
		String output = temp_out + Util.createNameTime() + "music.mp4";
		String[] command = { "-y", "-i", video, "-stream_loop", "-1", "-i", audio, "-map", "0:v", "-map", "1:a",
				"-c:v", "copy", "-c:a", "aac", "-b:a", "128k", "-strict", "-2", "-shortest", output };
		StringBuilder joined = new StringBuilder(command[0]);
		for (int i = 1; i < command.length; i++) {
			joined.append("@#").append(command[i]);
		}
		ArrayList<String> list = new ArrayList<String>();
		list.add(joined.toString());
		list.add(output);
		return list;
	}

	/**
	 * Lays Effect_Video/<linkVideo> over the clip with its music (screen blend, so the clip shows
	 * through; the effect looped and cut at the clip's end) and previews the result.
	 */
	public void addEffectToVideo(ItemEffect item) {
		String rootFile = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
		String effect = rootFile + "/Effect_Video/" + item.linkVideo;
		Util.createDirIfNotExistsFull(rootFile + "/output_temp/");
		String output = rootFile + "/output_temp/" + Util.createNameTime() + "effect.mp4";
		String[] command = { "-y", "-i", linkVideoMusic, "-stream_loop", "-1", "-i", effect, "-filter_complex",
				"[1:v][0:v]scale2ref[fx][base];[base][fx]blend=all_mode=screen:shortest=1[v]",
				"-map", "[v]", "-map", "0:a?", "-vcodec", "mpeg4", "-q:v", "3", "-c:a", "copy", output };
		progressStatus = ProgressDialog.show(this, "Add Effect...", "", true);
		execFFmpegBinary(command, output);
	}

	/**
	 * Runs one ffmpeg command behind the progress dialog; on success the preview shows output.
	 */
	private void execFFmpegBinary(String[] command, final String output) {
		try {
			FFMPEG.getInstance(this);
			FFMPEG.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					Log.d("TAG", "Fail with output " + s);
					Toast.makeText(EditVideoActivity.this, "Can't add effect", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String s) {
					showVideo(output);
				}

				@Override
				public void onProgress(String s) {
					if (s.length() > 60)
						s = s.substring(0, 59);
					progressStatus.setMessage("Processing\n" + s);
				}

				@Override
				public void onFinish() {
					progressStatus.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			progressStatus.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The music screen returns the clip with its new sound track (or the basic clip when the
		// music was removed); the effect in use is laid over it again.
		if (requestCode == REQUEST_MUSIC && resultCode == RESULT_OK) {
			linkVideoMusic = data.getStringExtra("link_video");
			linkAudio = data.getStringExtra("linkAudio");
			duration_music = data.getIntExtra("duration", 0);
			showVideo(linkVideoMusic);
			if (effectItem != null)
				addEffectToVideo(effectItem);
		}
	}

	public void showVideo(String link) {
		linkVideoCurrent = link;
		myVideo.setVideoPath(link);
	}

	public void initTitle() {
		FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.08));
		layoutTitle.setBackgroundColor(Color.parseColor("#211d1d"));
		layoutRoot.addView(layoutTitle);
		TextView save = createButtonText("Save", (int) (witdhScreen * 0.38));
		layoutTitle.addView(save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveVideo();
			}
		});
	}

	/** Copies the current clip into output/, where MyVideoActivity lists videos, and opens it in SaveActivity. */
	public void saveVideo() {
		String rootFile = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
		Util.createDirIfNotExists("/" + getPackageName() + "/output");
		String linkSave = rootFile + "/output/" + Util.createNameTime() + ".mp4";
		try {
			Util.copyAndClose(new FileInputStream(linkVideoCurrent), new FileOutputStream(linkSave));
		} catch (IOException e) {
			Toast.makeText(this, "Can't save video", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, SaveActivity.class);
		intent.putExtra("KEY_LINK_VIDEO", linkSave);
		startActivity(intent);
	}

	public void initVideoView() {
		FrameLayout videoLayout = Util.createLayerTop(this, 0, (int) (heightScreen * 0.08), witdhScreen, witdhScreen);
		layoutRoot.addView(videoLayout);
		myVideo = Util.createVideoView(this, 0, 0, (int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9));
		videoLayout.addView(myVideo);
		myVideo.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setLooping(true);
				myVideo.start();
			}
		});
	}

	/**
	 * The strip under the preview: the effects already in Effect_Video, then those of the server
	 * not yet downloaded (LoadInforEffect).
	 */
	public void initEffect() {
		HorizontalScrollView scroll = new HorizontalScrollView(this);
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1));
		pa.gravity = Gravity.TOP;
		pa.topMargin = (int) (heightScreen * 0.08) + witdhScreen;
		scroll.setLayoutParams(pa);
		layoutRoot.addView(scroll);
		layoutEffect = new LinearLayout(this);
		layoutEffect.setOrientation(LinearLayout.HORIZONTAL);
		scroll.addView(layoutEffect);

		String rootFile = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
		File[] files = new File(rootFile + "/Effect_Video").listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				// LoadInforEffect saves each effect's icon beside its video, as the server names it:
				// the icon of "x.mp4" is "icon_x.png".
				if (name.endsWith(".png"))
					continue;
				String icon = "icon_" + name.substring(0, name.lastIndexOf('.')) + ".png";
				addButtonEffect(new ItemEffect(0, icon, name));
			}
		}
		new LoadInforEffect(this, layoutEffect, true).execute();
	}

	/** A button of a downloaded effect: tapping it lays the effect over the clip. */
	public void addButtonEffect(final ItemEffect item) {
		FrameLayout frame = Util.createLayer(this, 0, 0, (int) (heightScreen * 0.1), (int) (heightScreen * 0.1));
		ImageView image = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
		String rootFile = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
		LOADERCACHE.getInstance(this).DisplayImage(rootFile + "/Effect_Video/" + item.icon, image, 200);
		frame.addView(image);
		layoutEffect.addView(frame);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				effectItem = item;
				addEffectToVideo(item);
			}
		});
	}

	public void initButton() {
		FrameLayout layoutButton = Util.createLayerBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
		layoutButton.setBackgroundColor(Color.parseColor("#211d1d"));
		layoutRoot.addView(layoutButton);
		TextView music = createButtonText("Music", -witdhScreen / 4);
		layoutButton.addView(music);
		music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(EditVideoActivity.this, ListMusicActivityCapture.class), REQUEST_MUSIC);
			}
		});
		TextView theme = createButtonText("Theme", witdhScreen / 4);
		layoutButton.addView(theme);
		theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(EditVideoActivity.this, ThemeActivity.class));
			}
		});
	}

	/** A word as a button, shifted leftMargin from the centre of its bar. */
	private TextView createButtonText(String word, int leftMargin) {
		TextView text = Util.createTextViewCenter(this, leftMargin, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setText(word);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		return text;
	}
}
