/*
 * Records a short clip from the back or front camera while the record button is toggled, then
 * converts it with FFmpeg into a 480-pixel square video and opens EditVideoActivity with the
 * result. The camera opens in a background task, and its result builds a CameraView whose surface
 * callbacks prepare the MediaRecorder and start the preview. The touch handlers, the Handler and
 * the surface callbacks all share mCameraOrginal, mMediaRecorder and the flags mInitSuccesful,
 * initCameraSucesss, startRecording and recording. The camera must be unlocked before the recorder
 * starts and locked again for preview changes. After a clip stops, cropVideo runs one or more
 * FFmpeg commands one after another, each started from the previous one's finish callback.
 */
package com.video.cameraframe;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.video.cameraframe.editVideo.EditVideoActivity;
import com.video.cameraframe.lib.ProgressView;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainRecordActivity extends Activity{ 

	
    /**
     * Four states with fixed integer codes 1 to 4. mapIntToValue turns a code back into a state by
     * linear search and falls back to PRESS for any unknown code, so 7 maps to PRESS.
     */
    public enum RecorderState {
    	
        PRESS(1), LOOSEN(2), CHANGE(3), SUCCESS(4);

        private int mIntValue;

        RecorderState(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }

        static RecorderState mapIntToValue(final int stateInt) {
            for (RecorderState value : RecorderState.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return PRESS;
        }
    }

	/**
	 * Set from the name_vps string resource on every onCreate. Because it is static, it keeps the
	 * last value across instances.
	 */
	public static String vps_name;

    /**
     * True once a clip has started on the currently prepared recorder. initRecorder clears it, and
     * the record button checks it to decide whether the recorder must be prepared again before
     * starting.
     */
    boolean recording = false;
    boolean isFlashOn = false;
    
    Button flashIcon = null;
    Button switchCameraIcon = null;
    
    
    private Camera mCameraOrginal;
    private CameraView cameraView;
    FrameLayout topLayout=null;
    private FrameLayout layoutCover=null;
    Button recordButton ,cancelBtn;
    FrameLayout layoutButtom;
    FrameLayout layoutRoot ;
    private ProgressView progressView;
    private Handler mHandler;
    /**
     * One preview frame buffer handed to the camera by handleSurfaceChanged, sized there from the
     * chosen preview size.
     */
    private byte[] bufferByte; 
    
    private boolean isPreviewOn = false;
	/**
	 * Defaults used until handleSurfaceChanged picks a supported preview size. The pair also sets
	 * the recorder's video size and CameraView's aspect ratio.
	 */
	private int previewWidth = 640;
	private int screenWidth = 0;
	private int previewHeight = 480;
	private int screenHeight = 0;
	long firstTime = 0 ;
	private TextView stateTextView;


	private MediaRecorder mMediaRecorder;
    volatile boolean runAudioThread = true;
    private Camera cameraDevice;
    Camera.Parameters cameraParameters = null;
    
    /**
     * Stays -1 when no camera has the wanted facing, and then setCamera opens the default camera.
     * cropVideo also reads it and takes the single-command path only when it is 0.
     */
    int defaultCameraId = -1;
    /**
     * -1 means a preview size is chosen automatically; any other value is an index into the sorted
     * size list, clamped to its last entry.
     */
    int defaultScreenResolution = -1;
    
    /**
     * Compared with Camera.CameraInfo.facing, so 0 asks for a back-facing camera and 1 for a
     * front-facing one; the switch button flips it.
     */
    int cameraSelection = 0;
    int maxW,maxH;

    /**
     * Pause bookkeeping in milliseconds, updated by handler message 3 and cleared by
     * initiateRecording.
     */
    long totalPauseTime=0;
    long pausedTime=0;
    private long startPauseTime;
	private long stopPauseTime;
	long totalTime =0;

	private int frameRate = 30;
	
    /**
     * Passed to setMaxDuration in milliseconds, so a clip is capped at 25 seconds; message 2 also
     * stops updating the time text past this value.
     */
    private int recordingMinimumTime = 3000;
    private int recordingMaxLenght= 25000;
    /**
     * While false, onPause finishes the activity.
     */
    private boolean isFinalizing = false;
    private boolean startRecording = false;
	private String strVideoPath;
	
    /**
     * Set once afterLoadCamera has built the preview. The record, flash and switch controls ignore
     * input until both this and mInitSuccesful are true.
     */
    boolean initCameraSucesss = false;

	/**
	 * True only after initRecorder has prepared the recorder. A failed prepare or a camera switch
	 * clears it, and surfaceChanged prepares a recorder only while it is false.
	 */
	boolean mInitSuccesful = false;
	ProgressDialog progressStatus;
	/**
	 * Display rotation in degrees, set by handleSurfaceChanged and reused as the recorder's
	 * orientation hint.
	 */
	int degressOrientation = 0;
	
  
	
	private void initiateRecording(){
		// Resets timing for a new clip; pause totals and the progress bar start at zero.
		progressView.reset();
		firstTime = System.currentTimeMillis();
		startRecording = true;
		totalPauseTime=0;
		pausedTime=0;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.layout_record);
        vps_name = getResources().getString(R.string.name_vps);
        DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// The handler must exist before initLayout because ProgressView is constructed with it,
		// and the camera opens last, once every control that afterLoadCamera touches exists.
		initHandler();
        initLayout();
        initCameraLayout();

    }

    /**
     * Builds the whole screen in code on top of layoutRoot: a title bar 5% of the screen height
     * tall, a 20-pixel progress bar just below it, and a bottom bar 15% tall holding the record,
     * flash and switch buttons. On a 1920-pixel-tall screen the title bar is 96 pixels and the
     * record button 230 pixels square (12% of the height). afterLoadCamera later adds the preview
     * beneath these views.
     */
    private void initLayout() {
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.parseColor("#171b1d"));

        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams paTitle = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight*0.05));
        paTitle.gravity=Gravity.TOP;
        layoutTitle.setBackgroundColor(Color.parseColor("#171b1d"));
        layoutTitle.setLayoutParams(paTitle);
        layoutRoot.addView(layoutTitle);
        
        progressView=new ProgressView(this,mHandler);
        FrameLayout.LayoutParams paProcess = new FrameLayout.LayoutParams(screenWidth, 20);
        paProcess.gravity=Gravity.TOP;
        paProcess.topMargin=(int) (screenHeight*0.05);
        progressView.setLayoutParams(paProcess);
        layoutRoot.addView(progressView);

        stateTextView = new TextView(this);
        FrameLayout.LayoutParams paTextView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 70);
        stateTextView.setTextColor(Color.parseColor("#ffffff"));
        stateTextView.setClickable(false);
        stateTextView.setFocusable(false);
        stateTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        paTextView.gravity = Gravity.CENTER;
        stateTextView.setLayoutParams(paTextView);
        stateTextView.setText("Press & Hold Capture");
        layoutTitle.addView(stateTextView);
        

        layoutButtom = new FrameLayout(this);
        FrameLayout.LayoutParams paButton = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight*0.15));
        paButton.gravity=Gravity.BOTTOM;
        layoutButtom.setLayoutParams(paButton);
        layoutRoot.addView(layoutButtom);
        
// button take picture
        recordButton = new Button(this);
        FrameLayout.LayoutParams paRecor = new FrameLayout.LayoutParams((int) (screenHeight*0.12), (int) (screenHeight*0.12));
        paRecor.gravity=Gravity.CENTER;
        recordButton.setLayoutParams(paRecor);
        recordButton.setBackgroundResource(R.drawable.icon_capture);
        layoutButtom.addView(recordButton);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Touches are refused by returning false until both the preview and the recorder
                // are ready.
                if (!initCameraSucesss  || !mInitSuccesful) {
                    return false;
                }
				// Only ACTION_DOWN acts, so each press toggles between starting and stopping;
				// other actions are consumed with no effect.
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	// first press starts recording, the next press stops it
	            	if(!startRecording){
		            	
		            	try{
		            		cancelBtn.setVisibility(View.INVISIBLE);
			                // A recorder that has recorded a clip was reset when it stopped, so it is
			                // prepared again before it starts. That leaves the camera unlocked, so it is
			                // locked back for the unlock below, as surfaceChanged does.
			                if(recording){
			                	initRecorder(cameraView.getHolder().getSurface());
			                	mCameraOrginal.lock();
			                }
			                // MediaRecorder needs the camera unlocked from this process before
			                // start.
			                mCameraOrginal.unlock();
					        mMediaRecorder.start();
					        recordButton.setBackgroundResource(R.drawable.icon_capture_press);
					        // Message 3 makes the handler start timing and switch the progress bar
					        // to START.
					        mHandler.sendEmptyMessageDelayed(3, 0);
					        startRecording = true;
		            	}catch (Exception e) {
							Log.d("xx", "ssss");
							// Locking again returns camera control to this process after the
							// failed start.
							mCameraOrginal.lock();
							// The recorder did not start, so the next press prepares it again.
							recording = true;
							cancelBtn.setVisibility(View.VISIBLE);
							Toast.makeText(MainRecordActivity.this, "Can't record video", Toast.LENGTH_SHORT).show();
						}
	            	}else if(startRecording&& mMediaRecorder!=null){
	            		
	            		try{
					        // stop throws a RuntimeException when no valid data was recorded, for
					        // example right after start. The error is swallowed and the rest of
					        // the stop path still runs.
					        mMediaRecorder.stop();  
					        mMediaRecorder.reset();
	            		}catch (Exception e) {
						}
				        startRecording=false;
				        progressView.setCurrentState(ProgressView.State.PAUSE);
						// The preview stays stopped while the clip is being converted.
						mCameraOrginal.stopPreview();
						cancelBtn.setVisibility(View.VISIBLE);
						recordButton.setBackgroundResource(R.drawable.icon_capture);
						
						// Conversion starts at once, and its final callback opens the editor or
						// shows an error.
						cropVideo(strVideoPath);
					
	            	}
	                break;
	            }
	            return true;
			}
		});
        
      //cancel button  
        cancelBtn = new Button(this);
        FrameLayout.LayoutParams paCancel = new FrameLayout.LayoutParams((int) (screenWidth*0.04), (int) (screenWidth*0.08/2));
        cancelBtn.setBackgroundResource(R.drawable.icon_cancel);
        paCancel.leftMargin= (int) (screenWidth*0.05);
        paCancel.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
        cancelBtn.setLayoutParams(paCancel);
        layoutTitle.addView(cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancellDialog();
			}
		});
        
        
        // flash button
        flashIcon = new Button(this);
        // Width is 1/18 of the screen and height follows a 19:31 shape through integer steps, so a
        // width of 1080 gives 60 by 97 pixels.
        FrameLayout.LayoutParams paFlag = new FrameLayout.LayoutParams(screenWidth/18, screenWidth/18*31/19);
        paFlag.gravity=Gravity.CENTER;
        paFlag.leftMargin=-screenWidth/3;
        flashIcon.setLayoutParams(paFlag);
        layoutButtom.addView(flashIcon);
        flashIcon.setBackgroundResource(R.drawable.btn_recorder_flashlight);

        flashIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only devices that report a flash toggle the torch. The cached cameraParameters
				// are written back whole, so earlier settings are applied again along with the
				// flash mode.
				if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
					if (!initCameraSucesss  || !mInitSuccesful) {
						return;
					}
			         if (isFlashOn) {
			        	 isFlashOn=false;
			        	 flashIcon.setSelected(false);
			        	 cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			         }else {
			        	 isFlashOn=true;
			        	 flashIcon.setSelected(true);
			        	 // Torch mode keeps the light on continuously for the whole clip, unlike a
			        	 // one-shot flash.
			        	 cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			         }
			         mCameraOrginal.setParameters(cameraParameters);
				}
			}
		});
        
        switchCameraIcon = new Button(this);
        switchCameraIcon.setBackgroundResource(R.drawable.btn_recorder_frontcamera);
        // With a 1080-pixel screen this gives 108 by 77 pixels (108*33 = 3564, divided by 46 and
        // truncated).
        FrameLayout.LayoutParams paSwitch = new FrameLayout.LayoutParams(screenWidth/10, screenWidth/10*33/46);
        
        switchCameraIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching works only while not recording. The recorder is released and
				// mInitSuccesful cleared, so the new CameraView's surfaceChanged prepares a fresh
				// recorder for the newly opened camera.
				if(!startRecording){
					if(!initCameraSucesss  || !mInitSuccesful)
						return;
					cameraSelection=(cameraSelection == 0 ? 1 : 0);
					mMediaRecorder.release();
					mMediaRecorder = null;
					mInitSuccesful = false;
					
					
					initCameraLayout();
					// The flash control is hidden for the front camera.
					if(cameraSelection==1){
						flashIcon.setVisibility(View.GONE);
					}else{
						flashIcon.setVisibility(View.VISIBLE);
					}
				}
			}
		});
        paSwitch.gravity=Gravity.CENTER;
        paSwitch.leftMargin=screenWidth/3;
        switchCameraIcon.setLayoutParams(paSwitch);
        layoutButtom.addView(switchCameraIcon);
        // The switch button is shown only when the device reports a front camera.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
        	switchCameraIcon.setVisibility(View.VISIBLE);
        else
        	switchCameraIcon.setVisibility(View.GONE);
        
    }

	   @Override
		public void onBackPressed() {
		   if(startRecording){
			   showDiaglogYesNoDel();
		   }else{
		   try {
        		   if(mCameraOrginal!=null) mCameraOrginal.release();
			  	   if(cameraDevice!=null) cameraDevice.release();
			  	   mCameraOrginal = null;
			  	   cameraDevice = null;
			       finish();
			       Intent in= new Intent(this, MenuActivity.class);
	    		   in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		   startActivity(in);
			} catch (Exception e) {
			}
		}
	   }
    /**
     * Builds an exit-without-save confirmation sized from the screen width: 90% wide and a third
     * of that tall. A width of 1080 gives 972 by 324 pixels, with a 64-pixel title strip and two
     * 486-pixel-wide, 64-pixel-tall buttons along the bottom.
     */
    public void showDiaglogYesNoDel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_music);
        dialog.getWindow().setLayout((int) (screenWidth * 0.9), (int) (screenWidth * 0.9 / 3));
        int w = (int) (screenWidth * 0.9);
        int h = (int) (screenWidth * 0.9 / 3);
        FrameLayout root = (FrameLayout) dialog.findViewById(R.id.layout_root_dialog);
        FrameLayout.LayoutParams paRoot = new FrameLayout.LayoutParams(w, h);
        root.setBackgroundColor(Color.parseColor("#ffffff"));
        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams paTitle = new FrameLayout.LayoutParams(w, (int) (h * 0.2));
        paTitle.gravity = Gravity.TOP;
        layoutTitle.setLayoutParams(paTitle);
        layoutTitle.setBackgroundColor(Color.parseColor("#ece8ed"));
        root.addView(layoutTitle);
        TextView text = new TextView(this);
        FrameLayout.LayoutParams pca1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pca1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        pca1.leftMargin = (int) (w * 0.05);
        text.setLayoutParams(pca1);
        text.setText("Exit without save?");
        text.setTextColor(Color.parseColor("#484747"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        root.addView(text);
        final FrameLayout layoutCancel = new FrameLayout(this);
        FrameLayout.LayoutParams pacancel = new FrameLayout.LayoutParams(w / 2, (int) (h * 0.2));
        pacancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutCancel.setLayoutParams(pacancel);
        layoutCancel.setBackgroundColor(Color.parseColor("#ece8ed"));
        root.addView(layoutCancel);

        ImageView imageCancel = Util.createImageView(this, 0, 0, (int) (h * 0.18), (int) (h * 0.18));
        imageCancel.setBackgroundResource(R.drawable.icon_cancel);
        layoutCancel.addView(imageCancel);
        layoutCancel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each button shows a pressed colour on DOWN and acts on UP; cancel only closes
                // the dialog.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutCancel.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutCancel.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        break;


                    default:
                        break;
                }
                return true;
            }
        });
        final FrameLayout layoutOK = new FrameLayout(this);
        FrameLayout.LayoutParams pacok = new FrameLayout.LayoutParams(w / 2, (int) (h * 0.2));
        pacok.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutOK.setLayoutParams(pacok);
        root.addView(layoutOK);
        ImageView imageOK = Util.createImageView(this, 0, 0, (int) (h * 0.18), (int) (h * 0.18));
        imageOK.setBackgroundResource(R.drawable.icon_ok);
        layoutOK.addView(imageOK);
        layoutOK.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutOK.setBackgroundColor(Color.parseColor("#faedfc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutOK.setBackgroundColor(Color.parseColor("#ffffff"));
                        dialog.dismiss();
                        // Both camera fields are released and cleared before finishing, so
                        // onDestroy finds nothing left to release.
                        if(mCameraOrginal!=null) mCameraOrginal.release();
        			  	if(cameraDevice!=null) cameraDevice.release();
        			  	mCameraOrginal = null;
        			  	cameraDevice = null;
                        finish();
                        Intent in = new Intent(MainRecordActivity.this,MenuActivity.class );
           			 	in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           			 	startActivity(in);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        dialog.show();
    }
	   

    
    @Override    
    protected void onResume() 
    {    
        super.onResume();    
    }

    @Override    
    protected void onPause() 
    {    
        super.onPause();
        // Leaving the foreground ends this activity unless isFinalizing is set.
        if (isFinalizing) {
		}
		else {
			this.finish();			
		}       
    }
    
  
    @Override
    protected void onDestroy() {
    	// Tears down in order: the progress bar is paused, the preview stopped, then
    	// cameraDevice's preview callback cleared and the camera released. cameraDevice and
    	// mCameraOrginal normally hold the same Camera, since CameraView stores the one
    	// afterLoadCamera passes it. On an exception only the reference is dropped, and both
    	// camera fields and the view are nulled either way.
    	super.onDestroy();
		try {
	    	recording =false;
	        runAudioThread =false;
	        releaseResources();
			if (cameraView!=null) {
				cameraView.stopPreview();
				if(cameraDevice!=null){
				cameraDevice.stopPreview();
				cameraDevice.setPreviewCallback(null);
				cameraDevice.release();}
				cameraDevice=null;
			}
			
		} catch (Exception e) {
			cameraDevice=null;
		}
		mCameraOrginal=null;
	 	cameraView=null;
        

    }
    /**
     * SurfaceView that owns the preview surface for the camera it is given. Its constructor makes
     * that camera the activity's mCameraOrginal and caches its parameters in cameraParameters,
     * which handleSurfaceChanged and the flash button later change and write back.
     */
    class CameraView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder mHolder;

        public CameraView(Context context , Camera camera) {
            super(context);
            mCameraOrginal = camera;
            cameraParameters = mCameraOrginal.getParameters();
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * Attaches the new surface to the camera. If that fails, the camera is released and
         * mCameraOrginal cleared.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                stopPreview();
                mCameraOrginal.setPreviewDisplay(holder);
            } catch (IOException exception) {
                mCameraOrginal.release();
                mCameraOrginal = null;
            }
        }

        /**
         * Runs on each surface size change. The preview is stopped and a recorder prepared if none
         * is ready (initRecorder leaves the camera unlocked). The camera is then locked back for
         * parameter changes, size and settings applied, and the preview restarted. Any failure
         * shows a toast and leaves the steps after it undone.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

            try {
                if (isPreviewOn) {
                    mCameraOrginal.stopPreview();
                }
                if(!mInitSuccesful)
                	initRecorder(holder.getSurface());
                mCameraOrginal.lock();
                handleSurfaceChanged();
                startPreview();
                mCameraOrginal.autoFocus(null);
                // reconnect re-establishes this process's hold on the camera after it was handed
                // to the recorder.
                mCameraOrginal.reconnect();
                
            }catch (Exception e) {
            	Toast.makeText(MainRecordActivity.this, "Can't start camera", Toast.LENGTH_SHORT).show();
			}
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
        	
        	try {
				shutdown();
			} catch (RuntimeException e) {

			}
    			
        }

        /**
         * Releases the recorder and then the camera, detaching this view's callback first; reset
         * before release returns the recorder to its idle state. If either field is already null
         * this throws a RuntimeException, which surfaceDestroyed absorbs.
         */
        private void shutdown() {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			
			mHolder.addCallback(null);
			mCameraOrginal.setPreviewCallback(null);
			mCameraOrginal.release();
			mMediaRecorder=null; 
			mCameraOrginal=null; 
		}

		/**
		 * isPreviewOn keeps the preview from being started twice and skips a null camera.
		 */
		public void startPreview() {
            if (!isPreviewOn && mCameraOrginal != null) {
                isPreviewOn = true;
                mCameraOrginal.startPreview();
            }
        }

        public void stopPreview() {
            if (isPreviewOn && mCameraOrginal != null) {
                isPreviewOn = false;
                mCameraOrginal.stopPreview();
            }
        }

        /**
         * Height is derived from width by previewWidth/previewHeight, so a landscape preview size
         * makes the view taller than it is wide. 640x480 gives a ratio of 1.333, and a width of
         * 1080 measures 1440 tall.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
            int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);   
            resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            float ratio = (float) previewWidth / previewHeight;
            setMeasuredDimension(width, (int) (width * ratio));   
        }
    }
    
    /**
     * Shows a progress dialog that the FFmpeg callbacks update and dismiss. It empties and
     * recreates the input_temp and output_temp folders under the app's folder in external storage,
     * then picks a path by defaultCameraId. Camera id 0 needs one command that crops a 480x480
     * square from the top-left corner and re-encodes it; any other camera first dumps cropped
     * frames as numbered JPEG files and then rebuilds the video from them.
     */
    public void cropVideo(String source){
    	progressStatus = ProgressDialog.show(this, "   Saving Video...", "", true);
    	progressStatus.show();
        String rootFile = Environment.getExternalStorageDirectory().getPath() + '/' + this.getPackageName();
        String temp_in ;
        String temp_out;
        String nameOutPutVideoImage ;
        String temp_outFinal;
        	temp_out = rootFile + "/output_temp/";
        	temp_in = rootFile + "/input_temp/";

            Util.deleteDir(new File(temp_in));
            Util.deleteDir(new File(temp_out));
            Util.createDirIfNotExistsFull(temp_out);
            Util.createDirIfNotExistsFull(temp_in);
        
        nameOutPutVideoImage = rootFile + "/input_temp/output_%05d.jpg";
        temp_outFinal = rootFile + "/output_temp/"+ Util.createNameTime() + "temp_basic.mp4"; 
        
        // cut video 

        	if(defaultCameraId == 0){
        		// The command is split on single spaces, so each token becomes one FFmpeg
        		// argument; -strict -2 lets the built-in experimental AAC encoder run.
        		String com1land = "-i " + source + " -vf crop=480:480:0:0 " + "-vcodec mpeg4 -q:v 3 " + "-acodec aac -b:a 32k -strict -2 " + temp_outFinal;
        		String[] com1Array = com1land.split(" ");
        		ArrayList<String[]> list = new ArrayList<String[]>();
        		list.add(com1Array);
        		execFFmpegBinary(0, list, temp_outFinal);
        	}else{
        		// other camera: extract rotated, cropped frames as images first, the video is rebuilt from them afterwards
        		String com1land = "-i " + source + " -qscale:v 2 -vf transpose=2,crop=480:480:0:0 " + nameOutPutVideoImage;
        		String[] comArray = com1land.split(" ");
        		ArrayList<String[]> list = new ArrayList<String[]>();
        		list.add(comArray);
        		// finish=false marks this as the frame-dump pass, whose finish callback builds the
        		// rebuild commands.
        		execFFmpegBinaryFront(0, list, source, nameOutPutVideoImage,false);
        	}

    }
    
    /**
     * Returns the clip duration in milliseconds through MediaPlayer, or 0 when MediaPlayer.create
     * cannot open the file and returns null; the player is released at once.
     */
    public long getLengthVideo(String path){
    	MediaPlayer mp = MediaPlayer.create(this, Uri.parse(path));
    	long lengt = 0;
    	if(mp!=null){
    		lengt=mp.getDuration();
    		mp.release();
    	}
    	return lengt;
    }


    /**
     * Runs the command at index and decides in onFinish what comes next. With finish=false it
     * treats the run as the frame dump and starts a new three-command list with finish=true. With
     * finish=true it ends the chain after the last command or moves to the next index through
     * execFFmpegBinary. The logged command joins the tokens with no spaces between them.
     */
    private void execFFmpegBinaryFront(final int index, final ArrayList<String[]> command,final String sourVideo,final String nameOutput,final boolean finish) {
    	final int lastIndex = index + 1;
        try {
        	String [] s=command.get(index);
        	String d="";
        	for(int k =0;k<s.length;k++){
        		d+=s[k];
        	}
            Log.d("Start Command:", "Started command : ffmpeg " + d);
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(command.get(lastIndex-1),new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output "+ s);  
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TAG","SUCCESS with output" + s);
                    // onStart cleared this flag, so after each run it tells whether that run
                    // succeeded.
                    isExcuteSuccess = true;

                }

                @Override
                public void onProgress(String s) {
                    Log.d("TAG", "Process command : ffmpeg " + s);
                    // Progress lines longer than 60 characters are cut to their first 59 to keep
                    // the dialog message short; a 100-character line shows 59 characters.
                    if(s.length()>60)
                    	s = s.substring(0, 59);
                    progressStatus.setMessage("Processing\n"+ s);
                }

                @Override
                public void onStart() {
                	isExcuteSuccess = false;
                }

                @Override
                public void onFinish() {
                	if(finish){
	                	// lastIndex equals the list size only after the final command: the third
	                	// of three has index 2 and lastIndex 3.
	                	if(lastIndex==command.size()){
							try {
								if (progressStatus != null && progressStatus.isShowing()) {
									progressStatus.dismiss();
								}
							} catch (final IllegalArgumentException e) {
								// Handle or log or ignore
							} catch (final Exception e) {
								// Handle or log or ignore
							} finally {
								progressStatus = null;
							}
                		if(isExcuteSuccess){
		        	        String rootFile = Environment.getExternalStorageDirectory().getPath() + '/' + getPackageName();
		        	        String temp_in = rootFile + "/input_temp/";
		                    // The frames are deleted once the video exists, and the editor
		                    // receives the output path and the camera id.
		                    Util.deleteDir(new File(temp_in));
		                    Intent intent = new Intent(MainRecordActivity.this, EditVideoActivity.class);
		                    intent.putExtra("KEY_LINK_VIDEO", nameOutput);
		                    intent.putExtra("CAMERA_INDEX", defaultCameraId);
		                	startActivity(intent);
		                }else{
		                	Toast.makeText(MainRecordActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
		                }
	                }else{
	                	execFFmpegBinary(lastIndex, command, nameOutput);
	                }
                	}else{
                		// frames are extracted: rebuild the video from them, extract the audio and merge both
                      	String rootFile = Environment.getExternalStorageDirectory().getPath() + '/' + getPackageName();
                        String temp_outVideo = rootFile + "/output_temp/"+ Util.createNameTime() + "temp_basic.mp4";
                        String tempaudio = rootFile + "/output_temp/" + Util.createNameTime() + "audio.aac";
                        String temp_outFinal = rootFile + "/output_temp/"+ Util.createNameTime() + "temp_final.mp4";
                        File file = new File(rootFile+"/input_temp");
                        File [] files= file.listFiles();
                       // rate is the frames per second of the dump: frame count divided by
                       // duration in milliseconds, times 1000. 150 frames from a 10000 ms clip
                       // give 15, and 15 is also used when the folder cannot be listed.
                       float rate = 15;
                       if(files!=null){
                    	   rate=((float)(files.length)/(float)getLengthVideo(sourVideo))*1000f;
                              	}
                       // dur is seconds per frame, so -framerate 1/dur gives the image reader the
                       // same rate; 15 becomes 1/0.06666667.
                       float dur =1f/rate;
                    	String cmd1 = "-framerate 1/"+dur+" -start_number 0 -i " + nameOutput+ " -vcodec mpeg4 -q:v 3 "+"-r "+rate+" -vf scale=480x480 " + temp_outVideo;
                    	String cmd2 = "-i " + sourVideo +" -acodec aac -b:a 32k -strict -2 "+ tempaudio;
                    	// cmd3 joins the rebuilt silent video with the extracted audio. -c:v copy
                    	// keeps the rebuilt video stream as it is, and -shortest ends the output
                    	// with the shorter input.
                    	String cmd3 = "-i "+ temp_outVideo + " -i " + tempaudio + " -vcodec mpeg4" + " -q:v 3" + " -c:v copy " + "-acodec aac -b:a 32k -strict experimental -shortest " + temp_outFinal;
                    	
                    	ArrayList<String[]> list = new ArrayList<String[]>();
	            		list.add(cmd1.split(" "));
	            		 
	            		list.add(cmd2.split(" "));
	            		list.add(cmd3.split(" "));
	            		execFFmpegBinaryFront(0, list, sourVideo , temp_outFinal,true);
                    }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }
    
    /**
     * Shared by the handlers of both runners and read in the final onFinish, so the outcome that
     * counts is that of the last command.
     */
    boolean isExcuteSuccess = false;

    /**
     * Runs the commands of a list one at a time, each started from the previous one's onFinish, so
     * they never overlap. After the last one it closes the progress dialog and either opens
     * EditVideoActivity with nameOutput or shows an error toast. For a one-command list, index 0
     * gives lastIndex 1, equal to the size, so the first finish is also the end.
     */
    private void execFFmpegBinary(final int index, final ArrayList<String[]> command,final String nameOutput) {
    	final int lastIndex = index + 1;
        try {
        	String [] s=command.get(index);
        	String d="";
        	for(int k =0;k<s.length;k++){
        		d+=s[k];
        	}
            Log.d("Start Command:", "Started command : ffmpeg " + d);
            FFMPEG.getInstance(this);
            FFMPEG.ffmpeg.execute(command.get(lastIndex-1),new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("TAG", "Fail with output "+ s);  
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("TAG","SUCCESS with output" + s);
                    isExcuteSuccess = true;

                }

                @Override
                public void onProgress(String s) {
                    Log.d("TAG", "Process command : ffmpeg " + s);
                    if(s.length()>60)
                    	s = s.substring(0, 59);
                    progressStatus.setMessage("Processing\n"+ s);
                }

                @Override
                public void onStart() {
                	isExcuteSuccess = false;
                }

                @Override
                public void onFinish() {
                	if(lastIndex==command.size()){
							try {
								if (progressStatus != null && progressStatus.isShowing()) {
									progressStatus.dismiss();
								}
							} catch (final IllegalArgumentException e) {
								// Handle or log or ignore
							} catch (final Exception e) {
								// Handle or log or ignore
							} finally {
								progressStatus = null;
							}
                		if(isExcuteSuccess){
		        	        String rootFile = Environment.getExternalStorageDirectory().getPath() + '/' + getPackageName();
		        	        String temp_in = rootFile + "/input_temp/";
		                    Util.deleteDir(new File(temp_in));
		                    Intent intent = new Intent(MainRecordActivity.this, EditVideoActivity.class);
		                    intent.putExtra("KEY_LINK_VIDEO", nameOutput);
		                    intent.putExtra("CAMERA_INDEX", defaultCameraId);
		                	startActivity(intent);
		                }else{
		                	Toast.makeText(MainRecordActivity.this, "Can't create video", Toast.LENGTH_SHORT).show();
		                }
	                }else{
	                	execFFmpegBinary(lastIndex, command, nameOutput);
	                }
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }
    
    /**
     * Opens the camera off the main thread and hands the result back on it. initCameraSucesss is
     * cleared after opening, so the controls stay disabled until afterLoadCamera builds the
     * preview and sets it.
     */
    private class OpenCameraTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean result = setCamera();
			initCameraSucesss = false;
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			afterLoadCamera(result);
		}

	}
    
    private void initCameraLayout() {
		OpenCameraTask task = new OpenCameraTask();
		task.execute(new String[] { "start" });
	}
    
    /**
     * On success it replaces the preview area. Any previous container is removed, and a new one
     * screenWidth wide and screenWidth*4/3 tall is inserted at index 0, so it draws beneath the
     * bars from initLayout. A new CameraView takes over the opened camera, and a dark layer
     * screenWidth/3 tall is laid over it; with 1080 pixels the area is 1440 tall and the layer
     * 360. On failure, or with no camera, the activity finishes.
     */
    private void afterLoadCamera(boolean result) {
        if (result && cameraDevice != null) {
    		if(topLayout!=null && topLayout.getChildCount()>0){
    			topLayout.removeAllViews();
    			layoutRoot.removeView(topLayout);
    		}
    			topLayout =new FrameLayout(this);
                FrameLayout.LayoutParams paTop = new FrameLayout.LayoutParams(screenWidth, screenWidth*4/3);
                paTop.gravity=Gravity.TOP;
                paTop.topMargin=(int) (screenHeight*0.05);
                topLayout.setBackgroundColor(Color.WHITE);
                topLayout.setLayoutParams(paTop);
                layoutRoot.addView(topLayout, 0);
                topLayout.setBackgroundColor(Color.BLUE);
                cameraView = new CameraView(this, cameraDevice);
                // Called right after the constructor so the preview size and parameters are set
                // before the surface first reports its size.
                handleSurfaceChanged();
                FrameLayout.LayoutParams layoutParam1 = new FrameLayout.LayoutParams(screenWidth, screenWidth*4/3);
                topLayout.addView(cameraView, layoutParam1);
        		layoutCover=Util.createLayerBottom(this, 0, 0, screenWidth, screenWidth/3);
        		layoutCover.setBackgroundColor(Color.parseColor("#1c1c1c"));
        		topLayout.addView(layoutCover);
				if(cameraSelection==1){
                        	flashIcon.setVisibility(View.GONE);
				}else{
					flashIcon.setVisibility(View.VISIBLE);
					// A torch left on goes back on once the new camera is open.
					if(isFlashOn){
						cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
						mCameraOrginal.setParameters(cameraParameters);
					}
				}
                initCameraSucesss = true;
        	
		} else
			this.finish();
	}
    /**
     * Finds the camera whose facing matches cameraSelection, keeping the last match, releases the
     * previous camera, and opens the match, or the default camera when none matched. The facing
     * lookup needs API level 9, hence the version check. Any exception, such as the camera being
     * in use, makes it return false.
     */
    private boolean setCamera() {
		boolean result = false;
		try {
			if (Build.VERSION.SDK_INT > 8) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == cameraSelection) {
                        defaultCameraId = i;
                    }
                }
            }
			stopPreview();
			// Only one client may hold a camera at a time, so the old one is released before
			// opening.
			if(mCameraOrginal!=null)
				mCameraOrginal.release();
			if (defaultCameraId >= 0) {
			 	cameraDevice = Camera.open(defaultCameraId);
			 	
			} else {
			 	cameraDevice = Camera.open();
			}
			result = true;
		} catch (Exception ex) {

		} 
		return result;
	}
    
	/**
	 * Prepares mMediaRecorder to write a new file under the app's video_temp folder, which is
	 * emptied first. The camera is unlocked and given to the recorder. Sources, output format and
	 * encoders are set in the order MediaRecorder requires, then size and file, and prepare is
	 * called. Success sets mInitSuccesful and clears recording; failure clears mInitSuccesful.
	 */
	private void initRecorder(Surface surface) throws IOException { 
        String rootFile = Environment.getExternalStorageDirectory().getPath() + '/' + this.getPackageName();
        String nameImagesInput = rootFile + "/video_temp";
        Util.deleteDir(new File(nameImagesInput));
        Util.createDirIfNotExists(this.getPackageName() + "/video_temp");
       
	    strVideoPath = nameImagesInput + "/" + Util.createNameTime()+"video_temp.mp4";
    
    	try {
			if (mCameraOrginal == null) {
				mCameraOrginal = Camera.open();
			}
			mCameraOrginal.unlock();
			if (mMediaRecorder == null) {
				mMediaRecorder = new MediaRecorder();
			} else {
				// A recorder whose stop failed was not reset then.
				mMediaRecorder.reset();
			}
			mMediaRecorder.setCamera(mCameraOrginal);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// 3,000,000 bits per second.
			mMediaRecorder.setVideoEncodingBitRate(3000000);
			mMediaRecorder.setMaxDuration(recordingMaxLenght);
			// The front camera gets three times the display rotation as its hint, so 90 becomes
			// 270.
			if(cameraSelection!=1)
			mMediaRecorder.setOrientationHint(degressOrientation);
			else
				mMediaRecorder.setOrientationHint(degressOrientation*3);
			mMediaRecorder.setOutputFile(strVideoPath);
			mMediaRecorder.setVideoSize(previewWidth, previewHeight);

			mMediaRecorder.prepare();
			
			mInitSuccesful = true;
			// Nothing has been recorded with this prepared recorder yet.
			recording = false;
		} catch (Exception e) {
			Log.d("DD", String.valueOf(e.getMessage()));
			mInitSuccesful = false;
		}
    }
    private void showCancellDialog() {
    	showDiaglogYesNoDel();
	}
    /**
     * Same guard as CameraView.stopPreview, usable before any CameraView exists, as in setCamera.
     */
    public void stopPreview() {
	       if (isPreviewOn && mCameraOrginal != null) {
	           isPreviewOn = false;
	           mCameraOrginal.stopPreview();
	       }
	   }
    
    /**
     * Chooses the preview size: 640x480 when the camera offers it, otherwise the middle entry of
     * the sorted list (seven sizes give index 3), unless defaultScreenResolution names an index.
     * It gives the camera one callback buffer of 1.5 bytes per pixel, 460800 bytes for 640x480,
     * the size of a YUV 4:2:0 preview frame. It then sets frame rate, orientation and focus mode
     * and writes all parameters back. With no camera it finishes the activity.
     */
    private void handleSurfaceChanged() {
		if (mCameraOrginal == null) {
			this.finish();
			return;
		}
		List<Camera.Size> resolutionList = com.video.cameraframe.Util.getResolutionList(mCameraOrginal);
		if (resolutionList != null && resolutionList.size() > 0) {
			Collections.sort(resolutionList, new com.video.cameraframe.Util.ResolutionComparator());
			Camera.Size previewSize = null;
			if (defaultScreenResolution == -1) {
				boolean hasSize = false;
				for (int i = 0; i < resolutionList.size(); i++) {
					Size size = resolutionList.get(i);
					if (size != null && size.width == 640 && size.height == 480) {
						previewSize = size;
						hasSize = true;
						break;
					}
				}
					
				// maxW and maxH hold the last size in the sorted list.
				maxW =resolutionList.get(resolutionList.size()-1).width;
				maxH =resolutionList.get(resolutionList.size()-1).height;
				if (!hasSize) {
					int mediumResolution = resolutionList.size() / 2;
					if (mediumResolution >= resolutionList.size())
						mediumResolution = resolutionList.size() - 1;
					previewSize = resolutionList.get(mediumResolution);
				}
			} else {
				if (defaultScreenResolution >= resolutionList.size())
					defaultScreenResolution = resolutionList.size() - 1;
				previewSize = resolutionList.get(defaultScreenResolution);
			}
			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
				cameraParameters.setPreviewSize(previewWidth, previewHeight);
			}
		}
		bufferByte = new byte[previewWidth * previewHeight * 3 / 2];
		mCameraOrginal.addCallbackBuffer(bufferByte);
		
		cameraParameters.setPreviewFrameRate(frameRate);

	 	if (Build.VERSION.SDK_INT > 8) {
			// The orientation is kept in degressOrientation because initRecorder reuses it as the
			// recorder's hint.
			degressOrientation = com.video.cameraframe.Util.determineDisplayOrientation(this, defaultCameraId);
			mCameraOrginal.setDisplayOrientation(degressOrientation);
			List<String> focusModes = cameraParameters.getSupportedFocusModes();
			if (focusModes != null) {
				Log.i("video", android.os.Build.MODEL);
				// A few device models matched by name get continuous-picture focus when it is
				// supported; other devices prefer continuous-video focus and fall back to fixed.
				if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL
						.endsWith("MEIZU MX3")) && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				} else if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					cameraParameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				} else
					cameraParameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);
			}
		} else {
			// Older API levels use a fixed 90-degree rotation.
			mCameraOrginal.setDisplayOrientation(90);
			degressOrientation = 90;
		}

		mCameraOrginal.setParameters(cameraParameters);

	}
    
    /**
     * Only pauses the progress bar; onDestroy calls it before the camera is released.
     */
    private void releaseResources() {
		progressView.setCurrentState(ProgressView.State.PAUSE);
	}
    
    /**
     * The main-thread handler drives recording state by message code. Code 2 shows elapsed time, 3
     * starts or resumes timing, and 4 stops the recorder and starts the conversion the same way
     * the record button's stop press does. Because it overrides dispatchMessage, messages are
     * handled there without going through handleMessage.
     */
    private void  initHandler(){
    	mHandler =new Handler() {
    		@Override
    		public void dispatchMessage(Message msg) {
    			switch (msg.what) {
    			case 2://update time
    				if(totalTime<=recordingMaxLenght)
    					stateTextView.setText(String.format("%.1f%n", totalTime/1000f));
    				break;
    			case 3:	
    				
    				// The first message after the recorder is prepared starts timing; later ones add
    				// the gap since startPauseTime to pausedTime.
    				if(!recording)
						initiateRecording();
					else {
						stopPauseTime =System.currentTimeMillis();
						// The gap since startPauseTime minus one frame interval, 1000/30 truncated
						// to 33 ms, so a 2000 ms gap adds 1967 to pausedTime.
						totalPauseTime = stopPauseTime - startPauseTime - (long)(1000d/frameRate);
						pausedTime += totalPauseTime;
					}
					recording = true;
					startRecording = true;
					progressView.setCurrentState(ProgressView.State.START);
					stateTextView.setText("");
					break;
    			case 4:
    				try {
				        // Stop failures are ignored here as in the button handler, so the
				        // remaining steps still return the controls to idle.
				        mMediaRecorder.stop();  
				        mMediaRecorder.reset();
            		}catch (Exception e) {
				        
					}
				        startRecording=false;
				        progressView.setCurrentState(ProgressView.State.PAUSE);
						mCameraOrginal.stopPreview();
						cancelBtn.setVisibility(View.VISIBLE);
						recordButton.setBackgroundResource(R.drawable.icon_capture);
						
						cropVideo(strVideoPath);
    				break;
    			default:
    				break;
    			}
    		}
    		};
    }
    
	}
