/*
 * Shows a music-picking page: a centered list of audio files found in the app's music folder on
 * external storage, and a panel naming the track currently set for the edited video with its
 * length and a Remove control. onCreateView builds both parts, with initMusicList filling the list
 * through loadMusicFromSdcard and LoadInforMusic, and initMusicShow reading the current track from
 * the static EditVideoActivity.linkAudio. Tapping a stored file or the current-track panel calls
 * showDialog, which starts a looping preview in the shared mediaPlayer field. On "Add Music" the
 * dialog passes the path and length to the host through mergeNewAudio. The host activity must be a
 * ListMusicActivityCapture, since add and remove cast getActivity() to it and its static width and
 * height drive every size here.
 */
package com.video.cameraframe.editVideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ClassicFragmentCapture extends Fragment
{
	/**
	 * Page index and title, read back from the arguments in onCreate.
	 */
	private int pageIndex;
	Activity context;
	private String[] mFileStrings;
	ListMusicActivityCapture parent;
	public CustomGridMusicOnline adapter;
	TextView name;
	/**
	 * Preview player of the open dialog; showDialog replaces it on each call, its dismiss listener
	 * releases it, and the add button reads its duration.
	 */
	MediaPlayer mediaPlayer;
	private Handler handler = new Handler();
	private String titleName;
	/**
	 * Packs the page and title into the arguments bundle under "someInt" and "someTitle", so they
	 * survive the system recreating the fragment and are read back in onCreate.
	 */
	public static ClassicFragmentCapture newInstance(int page, String title) 
	{
		ClassicFragmentCapture fragmentFirst = new ClassicFragmentCapture();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	// Store instance variables based on arguments passed
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance; a missing page key falls back to 0.
		pageIndex = getArguments().getInt("someInt", 0);
		titleName = getArguments().getString("someTitle");
		
	}
	public void initGallery(ViewGroup parent)
	{
		
		ListView mGrid=new ListView(getActivity());
		mGrid.setBackgroundColor(Color.parseColor("#3f3e3e"));
		// The list takes the full activity width, e.g. 1080 px on a 1080-wide screen, fills the
		// parent height and is centered in it.
		int width=1*ListMusicActivityCapture.width;
		FrameLayout.LayoutParams pa=new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.FILL_PARENT);
		pa.gravity=Gravity.CENTER;
		mGrid.setLayoutParams(pa);	
		parent.addView(mGrid);	
		initMusicList(mGrid);
		
		
	}
	
	// Inflate the view for the fragment based on layout XML
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) 
			{
				// Inflate the layout resource that'll be returned
				View view = inflater.inflate(R.layout.fragment_first, container, false);
				FrameLayout layoutRoot=(FrameLayout) view.findViewById(R.id.layoutFr1);
				FrameLayout layoutMusic=(FrameLayout) view.findViewById(R.id.layoutShow);
				// The file list goes into layoutFr1 and the current-track panel into layoutShow,
				// both inside fragment_first.
				initGallery(layoutRoot);
				initMusicShow(layoutMusic);
				// Return the fully constructed view for this fragment
				return view;
			}
			
		public void initMusicShow(final ViewGroup parent) 
		{
			// Positions and sizes here are fractions of the host activity's static screen size.
			name=Util.createTextView(getActivity(), (int)(0.05*ListMusicActivityCapture.width), (int)(0.01*ListMusicActivityCapture.height),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			name.setTextColor(Color.parseColor("#e13b7a"));
			name.setTextSize(	TypedValue.COMPLEX_UNIT_DIP,18);
			parent.addView(name);
			final TextView dur=Util.createTextView(getActivity(),  (int)(0.05*ListMusicActivityCapture.width), (int)(0.05*ListMusicActivityCapture.height),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dur.setTextColor(Color.parseColor("#ffffff"));
			dur.setTextSize(14);
			parent.addView(dur);
			// A link without '/', including the empty link left by Remove, counts as no track:
			// only "No Music" is shown, with no Remove control and no panel tap handler.
			int index=EditVideoActivity.linkAudio.lastIndexOf("/");
			if(index!=-1)
			{
				// A local player, separate from the mediaPlayer field, used only to read the
				// duration.
				MediaPlayer mediaPlayer= new MediaPlayer();
				// A track that can't be loaded shows 0:0:0.
				int lenght=0;
		        try {
		        		mediaPlayer.setDataSource(EditVideoActivity.linkAudio);
		                mediaPlayer.prepare();
		                lenght=mediaPlayer.getDuration();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		        // The player only reads the length.
		        mediaPlayer.release();
		   
		        // Splits milliseconds into hours, minutes and seconds without zero padding:
		        // 3725000 ms gives 1 hour with 125000 left, then 2 minutes with 5000 left, then 5
		        // seconds, shown as "1:2:5".
		        int hour=lenght/(60*60*1000);
		        lenght=lenght-hour*1000*60*60;
		        int m=lenght/(1000*60);
		        lenght=lenght-(m*1000*60);
		        int s=lenght/1000;
		        dur.setText(hour+":"+m+":"+s);
		        // The file name is the part after the last '/'.
		        String nameS=EditVideoActivity.linkAudio.substring(index+1);
		        String nameSub=nameS;
		       
		       // Names over 25 characters keep their first 24 plus "..", so a 30-character name
		       // shows as 26 characters.
		       if(nameSub.length()>25)
		        {
		        	nameSub=nameSub.substring(0,24)+"..";
		        }
		        name.setText(nameSub);
		        final TextView remove=Util.createTextView(getActivity(), (int)(0.78*ListMusicActivityCapture.width), (int)(0.03*ListMusicActivityCapture.height),LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        remove.setTextColor(Color.parseColor("#ffffff"));
		        remove.setTextSize(18);
		        remove.setText("Remove");
		        parent.addView(remove);
		        // First tap clears the shown music, second tap applies the removal
		        remove.setOnTouchListener(new OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							remove.setTextColor(Color.parseColor("#d6f893"));
							break;
						case MotionEvent.ACTION_UP:
							remove.setTextColor(Color.parseColor("#ffffff"));
							if(remove.getText().equals("Remove"))
							{
								name.setText("No Music");
								dur.setText("");
								remove.setText("Apply");
								
							}
							else
							{
								// Clearing the static link first makes the panel tap handler treat
								// the video as having no track; the host then merges with an empty
								// path and zero length.
								EditVideoActivity.linkAudio="";
								ListMusicActivityCapture list=(ListMusicActivityCapture) getActivity();
								list.mergeNewAudio("", 0);
								
								
							}
							break;
						}
						return true;
					}
				});
		        // Tapping anywhere on the panel opens the preview dialog for the current track
		        // while the link is non-empty and contains '/'; after Remove's first tap the link
		        // is still unchanged, so the panel can still open it.
		        parent.setOnTouchListener(new OnTouchListener() {
					
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
								parent.setBackgroundColor(Color.parseColor("#d6f893"));
								break;
							case MotionEvent.ACTION_UP:
								parent.setBackgroundColor(Color.parseColor("#282828"));	
								if(!EditVideoActivity.linkAudio.equals(""))
								{
									int index=EditVideoActivity.linkAudio.lastIndexOf("/");
									if(index!=-1)
									{
										String nameS=EditVideoActivity.linkAudio.substring(index+1);
										showDialog(EditVideoActivity.linkAudio,nameS);
									}
								}
								break;
						
						}
						return true;
					}
				});
			}
			else
			{
				name.setText("No Music");
			}
			
			
		}
		/**
		 * Clears and refills arrayMusic in place rather than replacing it, then hands that list to
		 * a new adapter and to LoadInforMusic.
		 */
		public void initMusicList( ListView grid) {
			if(arrayMusic!=null)
			{
				arrayMusic.clear();
				
			}
			else
			{
				arrayMusic=new ArrayList<String>();
			}
			loadMusicFromSdcard(arrayMusic);
			adapter=new CustomGridMusicOnline(getActivity(),arrayMusic,true);
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new OnItemClickListener() {

				

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rebuilds the full path from the item name; a listed file that no longer
					// exists opens no dialog.
					String rootFile=Environment.getExternalStorageDirectory().getPath()+"/" +getActivity().getPackageName();
					String linkFull=rootFile+"/music/"+arrayMusic.get(position);
					if(Util.checkExitFile(linkFull))
					{
						showDialog(linkFull,arrayMusic.get(position));
					}
					
				}
			});
			// The static list is reset to empty before each new LoadInforMusic task starts on the
			// same grid, adapter and list.
			LoadInforMusic.adsList=new ArrayList<>();
			new LoadInforMusic(getActivity(), grid, adapter, arrayMusic, null, true).execute();
			
		}
		public ArrayList<String> arrayMusic;
		/**
		 * Adds the names, not the paths, of files in the package's music folder on external
		 * storage whose names contain one of five audio extensions.
		 */
		public void loadMusicFromSdcard(ArrayList<String> array)
		{
			String rootFile=Environment.getExternalStorageDirectory().getPath()+"/" +getActivity().getPackageName();
			String nameImagesInput=rootFile+"/music/";
			File file=new File(nameImagesInput);
			// Creates the folder when missing so listFiles has a directory to read; listFiles
			// still returns null if it is not one, which the check below treats as empty.
			file.mkdir();
			File[] listFile=file.listFiles();
			if(listFile!=null&&listFile.length>0)
			{
				for (int i = 0; i < listFile.length; i++) {
					String name=listFile[i].getName();
					// contains matches anywhere in the name, so "a.mp3.txt" is added as well as
					// "a.mp3".
					if(name.contains(".mp3")||name.contains(".aac")||name.contains(".mid")
							||name.contains(".ogg")||name.contains(".wav"))
					{
						array.add(listFile[i].getName());
					}
					
				}
			}
		}
		/**
		 * Builds a preview dialog for one file, sized from the host's width, with Cancel and Add
		 * Music buttons across the bottom, a play/pause icon, and the name and duration read from
		 * a new looping player.
		 */
		public void showDialog(final String link,final String name)
		{
			final Dialog dialog=new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_show_music);
			// The dialog is 90% of the screen width with a 1.7:1 ratio: for width 1080, w is 972
			// and h is 571, so each button is 486 by 114.
			dialog.getWindow().setLayout((int)(0.9*ListMusicActivityCapture.width), (int)(0.9*ListMusicActivityCapture.width/1.7));
			final int w=(int)(0.9*ListMusicActivityCapture.width);
			final int h=(int)(0.9*ListMusicActivityCapture.width/1.7);
			FrameLayout root=(FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
			FrameLayout.LayoutParams pa=new FrameLayout.LayoutParams(w, h);
			root.setBackgroundColor(Color.parseColor("#ffffff"));
			final FrameLayout buttonCanel=new FrameLayout(getActivity());
			FrameLayout.LayoutParams pacancel=new FrameLayout.LayoutParams(w/2, (int)(h*0.2));
			pacancel.gravity=Gravity.LEFT|Gravity.BOTTOM;
			buttonCanel.setLayoutParams(pacancel);
			buttonCanel.setBackgroundColor(Color.parseColor("#b2c7c9"));
			root.addView(buttonCanel);
			buttonCanel.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
					dialog.dismiss();
				}
			});
			TextView cancelText=new TextView(getActivity());
			FrameLayout.LayoutParams pca=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pca.gravity=Gravity.CENTER;
			cancelText.setLayoutParams(pca);
			cancelText.setText("Cancel");
			cancelText.setTextColor(Color.WHITE);
			cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			buttonCanel.addView(cancelText);
			
			final FrameLayout buttonAdd=new FrameLayout(getActivity());
			FrameLayout.LayoutParams paadd=new FrameLayout.LayoutParams(w/2, (int)(h*0.2));
			paadd.gravity=Gravity.RIGHT|Gravity.BOTTOM;
			buttonAdd.setLayoutParams(paadd);
			buttonAdd.setBackgroundColor(Color.parseColor("#419ea9"));
			TextView addText=new TextView(getActivity());
			FrameLayout.LayoutParams padd=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			padd.gravity=Gravity.CENTER;
			addText.setLayoutParams(padd);
			addText.setText("Add Music");
			addText.setTextColor(Color.WHITE);
			addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
			buttonAdd.addView(addText);
			root.addView(buttonAdd);
			buttonAdd.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					buttonCanel.setBackgroundColor(Color.parseColor("#e6245f"));
					dialog.dismiss();
					// Picking the track already set only closes the dialog; otherwise the host
					// merges the new path with the duration read from the preview player.
					if(!EditVideoActivity.linkAudio.equals(link))
					{
						ListMusicActivityCapture list=(ListMusicActivityCapture) getActivity();
						int currentDuration=mediaPlayer.getDuration();
						list.mergeNewAudio(link, currentDuration);
					}
						
				}
			});
            try 
            {
			    // Each dialog replaces the shared field with a new player that starts looping at
			    // once. A track that can't be loaded opens no dialog.
			    mediaPlayer= new MediaPlayer();
			    mediaPlayer.setDataSource(link);
			    mediaPlayer.prepare();
			    mediaPlayer.start(); 
			    mediaPlayer.setLooping(true); 
			   
			   
			}
            catch (IOException e) 
            {
			    mediaPlayer.release();
			    Toast.makeText(getActivity(), "Can't play this file", Toast.LENGTH_SHORT).show();
			    // Returning here skips the rest of the layout and dialog.show, so nothing appears
			    // beyond the toast.
			    return;
			}
            mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
 				
 				public void onPrepared(MediaPlayer mp) {
 					
 				}
 			});
			final ImageView play=Util.createImageView(getActivity(), w/3, -w/14, w/6, w/6);
			play.setBackgroundResource(R.drawable.icon_play_music);
			root.addView(play);
			play.setOnTouchListener(new OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							play.setBackgroundResource(R.drawable.icon_play_music_press);
							break;
						case MotionEvent.ACTION_UP:
							play.setBackgroundResource(R.drawable.icon_play_music);
							// The play icon toggles the same looping player between pause and
							// play.
							if(mediaPlayer.isPlaying())
							{
								mediaPlayer.pause();
							}
							else
							{
								mediaPlayer.start();
							}
							break;
					}
					return true;
				}
			});
			String nameSub=name;
			TextView nameText=Util.createTextView(getActivity(),  w/30, h/40,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Dialog names are cut at 20 characters, keeping the first 19 plus "..".
			if(nameSub.length()>20)
			{
				nameSub=nameSub.substring(0,19)+"..";
			}
			nameText.setText("Name: "+nameSub);
			nameText.setTextColor(Color.BLACK);
			nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			root.addView(nameText);
			// The same hours, minutes and seconds split as the panel, without padding.
			int lenght=mediaPlayer.getDuration();
	        int hour=lenght/(60*60*1000);
	        lenght=lenght-hour*1000*60*60;
	        int m=lenght/(1000*60);
	        lenght=lenght-(m*1000*60);
	        int s=lenght/1000;
			
			TextView Duration=Util.createTextView(getActivity(),  w/30, h/4,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Duration.setText("Duration: "+hour+":"+m+":"+s);
			Duration.setTextColor(Color.BLACK);
			Duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			root.addView(Duration);
			TextView Authority=Util.createTextView(getActivity(),  w/30, h/2,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			Authority.setText("Music: Freestockmusic");
			Authority.setTextColor(Color.BLACK);
			Authority.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
			root.addView(Authority);
			
			// The dismiss listener runs for Cancel, Add Music and any other way the dialog closes,
			// so each of them ends the preview.
			dialog.show();
			dialog.setOnDismissListener(new OnDismissListener() {
				
				public void onDismiss(DialogInterface arg0) {
					try{
						if(mediaPlayer!=null)
						{
							mediaPlayer.reset();
							mediaPlayer.stop();
							mediaPlayer.release();
						}
					}
					catch(Exception e)
					{
						// If stopping or releasing throws, the shared field is cleared so the null
						// check above skips it next time.
						mediaPlayer=null;
					}
				}
			});
			
		}	
}
