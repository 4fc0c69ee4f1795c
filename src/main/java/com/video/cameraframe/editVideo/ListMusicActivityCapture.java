/*
 * Lets the user pick a music track for the current clip and merges it into the video with FFmpeg.
 * onCreate lays out a full-screen pager with two tabs under a back icon, and a pick returned for
 * request code 1 opens showDialog, which plays the track in a loop and shows its name and length.
 * Add Music passes the track's duration to mergeNewAudio, which builds the command with
 * EditVideoActivity.getCommandAddAudio and runs it through execFFmpegBinary. The chain ends by
 * returning the output path, audio link and duration through setResult and finish. The mediaPlayer
 * and progressStatus fields carry state between these steps.
 */
package com.video.cameraframe.editVideo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.cameraframe.FFMPEG;
import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.IOException;
import java.util.ArrayList;

public class ListMusicActivityCapture extends ActionBarActivity{
	/**
	 * Filled from the default display in onCreate and read again by showDialog to size the preview
	 * dialog.
	 */
	public static int width,height;
	LinearLayout Layout;
	/**
	 * Player for the previewed track, created anew in each showDialog call and released when that
	 * dialog is dismissed or the track fails to load.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Length in ms of the merged track, sent back as the duration extra and copied into
	 * EditVideoActivity.duration_music; zero when the audio link is empty.
	 */
	int duration_music=0;
	/**
	 * Progress dialog for the merge; set to null after it is dismissed, so the null checks skip it
	 * afterwards.
	 */
	ProgressDialog progressStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features have to be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_music);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		FrameLayout layoutRoot=(FrameLayout) findViewById(R.id.layoutRoot);
		FrameLayout layoutPaper=(FrameLayout) findViewById(R.id.layoutPaper);
		
		// The pager area fills the lower 94% of the screen and leaves the top 6% for the back
		// icon; e.g. a 1920px height gives a 115px top margin and an area 1804px tall.
		FrameLayout.LayoutParams parPaper=new FrameLayout.LayoutParams(width,(int) (height*0.94));
		parPaper.leftMargin=0;
		parPaper.topMargin=(int) (height*0.06);
		layoutPaper.setLayoutParams(parPaper);
		
     	ViewPager vpPager  = (ViewPager) findViewById(R.id.vpPager);
	    MyPagerAdapter adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
	    vpPager.setAdapter(adapterViewPager);
	    
	    PagerTabStrip titleStrip=(PagerTabStrip) findViewById(R.id.pager_header);
	    titleStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	    titleStrip.setTextColor(Color.WHITE);
	
		// Position and size are fractions of the screen width, so the icon scales with the
		// display.
		ImageView back=Util.createImageViewNOCENTER(ListMusicActivityCapture.this,(int)(width*0.02),(int)(width*0.025),(int)(width*0.07),(int)(width*0.07));
		back.setBackgroundResource(R.drawable.icon_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		layoutRoot.addView(back);
		
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and its link_audio and name_audio extras
        // open the preview dialog; every result still goes on to the superclass.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
            	String link=data.getStringExtra("link_audio");
            	String name=data.getStringExtra("name_audio");
            	showDialog(link,name);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	public void showDialog(final String link,String name1) {
		
		final Dialog dialog = new Dialog(ListMusicActivityCapture.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_show_music);
		// The dialog window is 90% of this screen's width, with a height taken from
		// EditVideoActivity.witdhScreen. Its contents use w by h with h = w/1.7, e.g. width 1080
		// gives w 972 and h 571.
		int aw=(int) (width*0.9);
		int ah=(int) ((EditVideoActivity.witdhScreen*0.9)/1.7);
		dialog.getWindow().setLayout(aw, ah );
		int w=(int) (width*0.9);
		int h=(int) ((width*0.9)/1.7);
		
		FrameLayout root=(FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(w,h);
		root.setBackgroundColor(Color.parseColor("#ffffff"));
		final FrameLayout buttonCanel=new FrameLayout(ListMusicActivityCapture.this);
		// Each button is half the content width and a fifth of its height (486 by 114 in the
		// example above). Cancel sits bottom-right and Add sits bottom-left.
		FrameLayout.LayoutParams pae=new FrameLayout.LayoutParams(w/2,(int) (h*0.2));
		pae.gravity=Gravity.RIGHT|Gravity.BOTTOM;
		buttonCanel.setLayoutParams(pae);
		buttonCanel.setBackgroundColor(Color.parseColor("#b2c7c9"));
		root.addView(buttonCanel);
		buttonCanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
				// Dismissing runs the listener set at the end of showDialog, which stops and
				// releases the player.
				dialog.dismiss();
			}
		});
		
		TextView cancelText=new TextView(ListMusicActivityCapture.this);
		FrameLayout.LayoutParams pca=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pca.gravity=Gravity.CENTER;
		cancelText.setLayoutParams(pca);
		cancelText.setText("Cancel");
		cancelText.setTextColor(Color.WHITE);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		buttonCanel.addView(cancelText);
		final FrameLayout buttonAdd=new FrameLayout(ListMusicActivityCapture.this);
		FrameLayout.LayoutParams padd=new FrameLayout.LayoutParams(w/2,(int) (h*0.2));
		padd.gravity=Gravity.LEFT|Gravity.BOTTOM;
		buttonAdd.setLayoutParams(padd);
		buttonAdd.setBackgroundColor(Color.parseColor("#419ea9"));
		
		TextView addText=new TextView(ListMusicActivityCapture.this);
		FrameLayout.LayoutParams paddT=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paddT.gravity=Gravity.CENTER;
		addText.setLayoutParams(paddT);
		addText.setText("Add Music");
		addText.setTextColor(Color.WHITE);
		addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		buttonAdd.addView(addText);
		
		root.addView(buttonAdd);
		
		buttonAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
				dialog.dismiss();
				// The previewed track's length in ms becomes the music duration that mergeNewAudio
				// sends back.
				int current=mediaPlayer.getDuration();
				mergeNewAudio(link,current);
			}
		});
		
		try {
			// prepare is synchronous, so the duration read further down is known once it returns.
			// Looping keeps the preview running until it is paused or the dialog closes.
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setDataSource(link);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
		} catch (IOException e) {
			// A track that can't be loaded opens no dialog.
			mediaPlayer.release();
			Toast.makeText(ListMusicActivityCapture.this, "Can't play this file", Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				

			}
		});
		final ImageView play=Util.createImageView(ListMusicActivityCapture.this, w/3,-w/14, w/6, w/6);
		play.setBackgroundResource(R.drawable.icon_play_music);
		root.addView(play);
		
		play.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// ACTION_DOWN only swaps in the pressed image. ACTION_UP restores the image and
				// toggles playback. Returning true keeps the rest of the gesture coming to this
				// listener.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					play.setBackgroundResource(R.drawable.icon_play_music_press);
					
				}
					break;
				case MotionEvent.ACTION_UP:{
					play.setBackgroundResource(R.drawable.icon_play_music);
					// toggle playback on release
					if(mediaPlayer.isPlaying() == true){
						mediaPlayer.pause();
					}
					
					else{
						mediaPlayer.start();
					}
					
				}
					break;

				default:
					break;
				}
				return true;
			}
		});
	
		
		
		
		
		TextView nameText=Util.createTextView(ListMusicActivityCapture.this, w/30, h/40, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		String nameSub=name1;
		// Names longer than 20 characters keep their first 19 plus "..", so a 25-character name
		// shows as 21 characters.
		if(name1.length()>20){
			nameSub=nameSub.substring(0,19)+"..";
		}
		
	
		
		nameText.setText("Name: "+nameSub);
		nameText.setTextColor(Color.BLACK);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		root.addView(nameText);
		
		// Splits the duration in ms into hours, minutes and seconds without zero padding; e.g.
		// 3725000 ms gives 1, 2 and 5 and shows as 1:2:5.
		int lenght=mediaPlayer.getDuration();
		int hour = (lenght/(1000*60*60));
        int miniut = (lenght - hour*1000*60*60)/(1000*60);
        int second=(lenght - hour*1000*60*60 -miniut*1000*60)/(1000);
		
		TextView Duration=Util.createTextView(ListMusicActivityCapture.this, w/30, h/4, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Duration.setText("Duration: "+hour+":"+miniut+":"+second);
		Duration.setTextColor(Color.BLACK);
		Duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		root.addView(Duration);
		
		TextView Authority=Util.createTextView(ListMusicActivityCapture.this, w/30, h/2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Authority.setText("Authority: ");
		Authority.setTextColor(Color.BLACK);
		Authority.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		root.addView(Authority);
		
		dialog.show();
		// A dismissal by either button, or by any other means, stops and releases the player here.
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		});
	}
	
	public void mergeNewAudio(String linkAudio,int newDurationMusic){
		
		// Indeterminate progress dialog; onProgress replaces its message while FFmpeg runs.
		progressStatus = ProgressDialog.show(ListMusicActivityCapture.this, "Add Audio...", "", true);
		progressStatus.show();
		
		// Default output path in the app's folder on external storage. With a non-empty audio link
		// it is replaced by the path that getCommandAddAudio returns.
		String rootFile=Environment.getExternalStorageDirectory().getPath()+"/"+ListMusicActivityCapture.this.getApplication().getPackageName()+"";
		String nameOutput=rootFile + "/output_temp/"+Util.createNameTime()+"music"+".mp4";
		if(!linkAudio.equals("")){
			
			ArrayList<String[]> listCommand = new ArrayList<String[]>();
			// Index 0 of the returned list is split on "@#" into the argument array that FFmpeg
			// runs, and index 1 is the output path.
			ArrayList<String> listCommandAudio=EditVideoActivity.getCommandAddAudio(EditVideoActivity.linkBasicVideo,linkAudio,newDurationMusic);
			nameOutput=listCommandAudio.get(1);
			listCommand.add(listCommandAudio.get(0).split("@#"));
			
			
			execFFmpegBinary(0, listCommand,linkAudio,nameOutput);
			// Set right after the command is queued, so onFinish reads this value into the result.
			duration_music=newDurationMusic;
			EditVideoActivity.duration_music=duration_music;
		}
		else{
			// An empty link means no music: the basic video goes back unchanged with duration 0,
			// and FFmpeg is not run.
			duration_music=0;
			EditVideoActivity.duration_music=0;
			try {
				if (progressStatus != null && progressStatus.isShowing()) {
					progressStatus.dismiss();
	    		}
				}
				catch (final IllegalArgumentException e) {
					// Do nothing.
				} catch (final Exception e) {
					// Do nothing.
				} finally {
				progressStatus = null;
				}
			Intent in=new Intent();
			in.putExtra("link_video", EditVideoActivity.linkBasicVideo);
			in.putExtra("linkAudio", linkAudio);
			in.putExtra("duration", duration_music);
			setResult(RESULT_OK, in);
			finish();
		}
	
		
	}
	
	String addQuotes(String in) {
        return "\"" + in + "\"";
    }
	/**
	 * Reset in onStart and set in onSuccess of each command.
	 */
	boolean isExcuteSuccess = false;
	/**
	 * Runs command.get(index) and chains the next index from onFinish; after the last one it
	 * dismisses the progress dialog and returns nameOutput, or stays and says so when that
	 * command failed.
	 */
	private void execFFmpegBinary(final int index,final ArrayList<String[]> command,final String linkAudio,final String nameOutput) {
      
		// Index of the next command. When it equals the list size, the current command is the last
		// one; e.g. the single merge command gives lastIndex 1, equal to size 1.
		final int lastIndex=index+1;
        try {
    		// getInstance is called with this activity before the static FFMPEG.ffmpeg is used.
    		FFMPEG.getInstance(ListMusicActivityCapture.this);
    		FFMPEG.ffmpeg.execute(command.get(index), new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output " + s);
                }

                @Override
                public void onSuccess(String s) {
                	isExcuteSuccess = true;
                }

                @Override
                public void onProgress(String s) {
                	
                	
                    Log.d("TAG", "Started command : ffmpeg " + s);
                    progressStatus.setMessage("Processing"+s);
                }

                @Override
                public void onStart() {
                    Log.d("TAG", "Started command : ffmpeg " + command);
                    isExcuteSuccess = false;
                }

                @Override
                public void onFinish() {
                	// run the next command, or return the result after the last one
                	if(lastIndex==command.size()){
                		try {
            				if (progressStatus != null && progressStatus.isShowing()) {
            					progressStatus.dismiss();
                    		}
            				}
            				catch (final IllegalArgumentException e) {
            					// Do nothing.
            				} catch (final Exception e) {
            					// Do nothing.
            				} finally {
            				progressStatus = null;
            			}
                		// A failed merge wrote no clip: the screen stays and says so.
                		if(!isExcuteSuccess){
                			Toast.makeText(ListMusicActivityCapture.this, "Can't add music", Toast.LENGTH_SHORT).show();
                			return;
                		}
                		Intent in=new Intent();
                		in.putExtra("link_video", nameOutput);
                		in.putExtra("linkAudio", linkAudio);
            			in.putExtra("duration", duration_music);
                		setResult(RESULT_OK, in);
                		finish();
                	}
                	else{
                		// Commands run one after another, because the next one starts only from
                		// the previous one's onFinish.
                		execFFmpegBinary(lastIndex,command,linkAudio,nameOutput);
                	}
                   
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
        
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Adapter with two tabs: position 0 is ClassicFragmentCapture and position 1 is
	 * ArtFragmentCapture, titled from name. getItem returns null for any other position.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {
	    private static int NUM_ITEMS = 2;
	    String [] name={"Online","On My Device"};

	    public  MyPagerAdapter(FragmentManager fragmentManager) {
	        super(fragmentManager);
	    }


	    @Override
	    public int getCount() {
	        return NUM_ITEMS;
	    }

	    @Override
	    public Fragment getItem(int position) {
	        switch (position) {
	            case 0:
	                return ClassicFragmentCapture.newInstance(0, "Page # 1");
	            case 1:
	                return ArtFragmentCapture.newInstance(1, "Page # 3");
	            default:
	                return null;
	        }
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {
	        return name[position];
	    }

	}


}
