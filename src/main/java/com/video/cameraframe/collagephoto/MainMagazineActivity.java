/*
 * Builds a collage canvas of one to four photo slots under a border image, lets the user fill each
 * slot from the gallery and swap borders, and saves the result as a JPEG. onCreate reads the slot
 * count ("type") and border index from the intent. setupFrame then measures the border's aspect
 * ratio, sizes the canvas and calls the matching setUpFrameN to lay out polygon slots from
 * CalulatorMagazine, and addFrameMagazine lays the border on top. Tapping a slot stores its number
 * in pictureSelected, and onActivityResult passes the picked Uri to TaskSetFrame, which decodes it
 * off the main thread and puts a SandboxView into that slot. The san1 to san4 fields keep their
 * streams, so each rebuild after a style change reloads the chosen photos, and saving snapshots
 * layoutSave and writes it through SaveThread.
 */
package com.video.cameraframe.collagephoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.video.cameraframe.LOADERCACHE;
import com.video.cameraframe.R;
import com.video.cameraframe.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainMagazineActivity extends Activity implements InterstitialAdListener{
	
	/**
	 * Static canvas size, overwritten by every setupFrame call and read by the style buttons
	 * through the class name; the initial values only matter for the first border decode in
	 * setupFrame.
	 */
	public static int screenWidth = 1200;
	public static int screenHeight = 1900;
	
	
	/**
	 * Number of photo slots, 1 to 4, fixed for the activity's life; the border index below changes
	 * whenever a style button is tapped.
	 */
	private int  typeFrame;
	private int indexframeSelect;
	
	/**
	 * One slot container per photo, replaced on every setupFrame; slots beyond typeFrame stay
	 * null, so every use is null-checked.
	 */
	public CustomLayout	layoutCustom1;
	public CustomLayout	layoutCustom2;
	public CustomLayout	layoutCustom3;
	public CustomLayout	layoutCustom4;

	
	/**
	 * Photo views, set only in TaskSetFrame.onPostExecute; each keeps the Uri it came from, which
	 * the setUpFrameN methods reuse to reload the photo after a rebuild.
	 */
	SandboxView	san1;
	SandboxView	san2;
	SandboxView	san3;
	SandboxView	san4;
	
	/**
	 * rootLayout comes from the content view, while layoutSave is the canvas created anew by each
	 * setupFrame and captured on save.
	 */
	FrameLayout rootLayout;
	FrameLayout layoutSave;
	
	LinearLayout layout_stylet,layout_frame_feature,layout_image_feature,layout_style_contain;
	
	Animation remindAction,moveUpAction;
	Animation rotateAction;

	
	TextView pic1Text,pic2Text,pic3Text,pic4Text;
	
	CustomLayout cusbackground_extrax;
    
    /**
     * Slot chosen in doActionChoiceImage (1 to 4), used as the gallery request code; while it is
     * 0, a returned pick matches no branch in onActivityResult and is dropped.
     */
    private int pictureSelected=0;  
    
    // A frame with no measurable image starts from a square canvas, as a style tap gives.
    private float ratio = 1.0f; 
    private InterstitialAd interstitialAd;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds content, which is why
		// these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magazine_main);
		
		// Both extras fall back to 1 when absent, giving a single slot and the first border.
		typeFrame = getIntent().getIntExtra("type", 1);
        indexframeSelect = getIntent().getIntExtra("current_index_frame", 1);
        
        
        rootLayout = (FrameLayout)findViewById(R.id.FrameLayout1);
        
        layout_frame_feature = (LinearLayout) findViewById(R.id.layout_frame);

        layout_image_feature = (LinearLayout)findViewById(R.id.layout_item_image);
        layout_image_feature.setVisibility(View.GONE);

        layout_stylet = (LinearLayout) findViewById(R.id.layoutStyle);
        layout_style_contain = (LinearLayout) findViewById(R.id.layoutStyleContain);
        
      
        layout_stylet.setVisibility(View.GONE);
        
        // With one reverse repeat, the rotation plays forward and then back, so a selected slot
        // wobbles and returns to its place.
        rotateAction = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotate);
        rotateAction.setRepeatMode(Animation.REVERSE);
        rotateAction.setRepeatCount(1);
       
        // Pulses the first label without end until doActionChoiceImage clears it, as a hint to
        // start with a slot.
        remindAction = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        remindAction.setDuration(1000);
        remindAction.setRepeatCount(Animation.INFINITE);
        remindAction.setRepeatMode(Animation.REVERSE);

        moveUpAction = AnimationUtils.loadAnimation(this, R.anim.move);  
        
     

        pic1Text=(TextView)findViewById(R.id.textPic1);
        pic2Text=(TextView)findViewById(R.id.textPic2);
        pic3Text=(TextView)findViewById(R.id.textPic3);
        pic4Text=(TextView)findViewById(R.id.textPic4);
        
        // Hides labels for slots the frame type lacks; type 4 keeps all four, and a value outside
        // 1 to 4 hides none.
        if(typeFrame==3){
        	pic4Text.setVisibility(View.GONE);
        }
        
        if(typeFrame==2){
        	pic4Text.setVisibility(View.GONE);
        	pic3Text.setVisibility(View.GONE);
        }
        
        if(typeFrame==1){
        	pic4Text.setVisibility(View.GONE);
        	pic3Text.setVisibility(View.GONE);
        	pic2Text.setVisibility(View.GONE);
        }
        
        pic1Text.startAnimation(remindAction);
        
        // setupFrame must run before initStyleFrame, since the style strip and its buttons are
        // sized from the screenWidth that setupFrame computes.
        setupFrame();
        
        
        initStyleFrame();
        
        if(san1!=null){san1.setEnabled(false);}
        if(san2!=null){san2.setEnabled(false);}
        if(san3!=null){san3.setEnabled(false);}
        if(san4!=null){san4.setEnabled(false);}
        
        // Loading starts right away, and onAdLoaded shows the ad as soon as it arrives.
        loadInterstitialAd();
	}
    
    

	@Override
	protected void onDestroy() {
		// The ad is released before the activity's teardown, and FrameTypeOneMagazine.destroy is
		// called after super.onDestroy.
		if (interstitialAd != null) {
		   interstitialAd.destroy();
		}
		super.onDestroy();
		FrameTypeOneMagazine.destroy();
	}
	
	
	
	private void loadInterstitialAd(){
		
		interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
		// The activity itself is the listener, so a load ends in onAdLoaded or onError below.
		interstitialAd.setAdListener(this);
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		interstitialAd.loadAd();
		
	}



		@Override
		public void onInterstitialDisplayed(Ad ad) {
			
			
		}



		@Override
		public void onInterstitialDismissed(Ad ad) {
			
	       
		}



		@Override
		public void onError(Ad ad, AdError adError) {
			
		}



		@Override
		public void onAdLoaded(Ad ad) {
			// Shows the ad the moment it loads, over whatever the user is doing in the editor.
			interstitialAd.show();
		}



		@Override
		public void onAdClicked(Ad ad) {
			
		}
	
    
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    
	/**
	 * Only the style panel's done button acts: it hides the style strip and slides the frame
	 * toolbar back in with moveUpAction.
	 */
	public void doActionChangeBackground(View v){
		int viewId = v.getId();
		switch (viewId) {
		case R.id.textDoneChangeStyle:
			layout_stylet.setVisibility(View.GONE);
			layout_frame_feature.setVisibility(View.VISIBLE);
			layout_frame_feature.startAnimation(moveUpAction);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only textStyle acts here, swapping the frame toolbar for the style strip.
	 */
	public void doActionFrameFuture(View v){
		int viewId = v.getId();
		
		if(viewId==R.id.textStyle){
			layout_frame_feature.setVisibility(View.GONE);
			layout_stylet.setVisibility(View.VISIBLE);
		}
	}
    
    
    /**
     * textDoneImage ends slot editing by resetting all labels to white and disabling every photo
     * view, while textChangeImage opens the gallery for the slot in pictureSelected.
     */
    public void doActionImageFuture(View v) {
        int id=v.getId();

        if(id==R.id.textDoneImage){
            layout_image_feature.setVisibility(View.GONE);
            layout_frame_feature.setVisibility(View.VISIBLE);
            layout_frame_feature.startAnimation(moveUpAction);

			if(pic1Text!=null){
				pic1Text.setTextColor(Color.WHITE);
			}
			if(pic2Text!=null){
				pic2Text.setTextColor(Color.WHITE);
			}
			if(pic3Text!=null){
				pic3Text.setTextColor(Color.WHITE);
			}
			if(pic4Text!=null){
				pic4Text.setTextColor(Color.WHITE);
			}
			
			if(san1!=null){san1.setEnabled(false);}
	        if(san2!=null){san2.setEnabled(false);}
	        if(san3!=null){san3.setEnabled(false);}
	        if(san4!=null){san4.setEnabled(false);}

        }

        if(id==R.id.textChangeImage){
            // the selected picture slot doubles as the request code
            Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            startActivityForResult(intent,pictureSelected);
        }


    }
	
	/**
	 * The share flag is passed as true, and a Back tap simply finishes the activity.
	 */
	public void doActionSaveAndBack(View v) {
		int id = v.getId();
		if (id == R.id.textSave) {

			// The snapshot is taken here, before the task starts, so the view tree is read on the
			// main thread and only the file write runs in the background.
			Bitmap bit1=Util.getBitmapFromView(layoutSave);
			new SaveThread(bit1, true).execute();

		}

		if (id == R.id.textBack) {
			finish();
		}
	}

	/**
	 * Opens the image panel for the tapped slot: its label turns green and the others white, its
	 * container wobbles, only its photo view is enabled, and pictureSelected records its number.
	 */
	public void doActionChoiceImage(View v) {
		int id=v.getId();
        // Any slot tap stops the reminder pulse started in onCreate.
        pic1Text.clearAnimation();

		
		layout_image_feature.setVisibility(View.VISIBLE);
		layout_frame_feature.setVisibility(View.GONE);
        layout_image_feature.startAnimation(moveUpAction);


			
			
			// The style strip is closed too, in case it was open when a slot was tapped.
			layout_stylet.setVisibility(View.GONE);

			switch (id) {
			case R.id.textPic1:
				

				if(pic1Text!=null){
					pic1Text.setTextColor(Color.GREEN);
				}
				if(pic2Text!=null){
					pic2Text.setTextColor(Color.WHITE);
				}
				if(pic3Text!=null){
					pic3Text.setTextColor(Color.WHITE);
				}
				if(pic4Text!=null){
					pic4Text.setTextColor(Color.WHITE);
				}


				// layoutCustom2 to layoutCustom4 are null when the frame type has fewer slots,
				// which is why each animation call is guarded.
				if(layoutCustom1!=null){
                    layoutCustom1.startAnimation(rotateAction);
				}
				// Enabling only the chosen view keeps gestures from moving photos in other slots.
				if(san1!=null){san1.setEnabled(true);}
		        if(san2!=null){san2.setEnabled(false);}
		        if(san3!=null){san3.setEnabled(false);}
		        if(san4!=null){san4.setEnabled(false);}

				pictureSelected=1;
				break;
			case R.id.textPic2:
				
				if(pic2Text!=null){
					pic2Text.setTextColor(Color.GREEN);
				}
				if(pic1Text!=null){
					pic1Text.setTextColor(Color.WHITE);
				}
				if(pic3Text!=null){
					pic3Text.setTextColor(Color.WHITE);
				}
				if(pic4Text!=null){
					pic4Text.setTextColor(Color.WHITE);
				}


				if(layoutCustom2!=null){
                    layoutCustom2.startAnimation(rotateAction);
				}
				if(san1!=null){san1.setEnabled(false);}
		        if(san2!=null){san2.setEnabled(true);}
		        if(san3!=null){san3.setEnabled(false);}
		        if(san4!=null){san4.setEnabled(false);}

				pictureSelected=2;
				break;
			case R.id.textPic3:

				if(pic3Text!=null){
					pic3Text.setTextColor(Color.GREEN);
				}
				if(pic2Text!=null){
					pic2Text.setTextColor(Color.WHITE);
				}
				if(pic1Text!=null){
					pic1Text.setTextColor(Color.WHITE);
				}
				if(pic4Text!=null){
					pic4Text.setTextColor(Color.WHITE);
				}


				if(layoutCustom3!=null){
                    layoutCustom3.startAnimation(rotateAction);
				}
				if(san1!=null){san1.setEnabled(false);}
		        if(san2!=null){san2.setEnabled(false);}
		        if(san3!=null){san3.setEnabled(true);}
		        if(san4!=null){san4.setEnabled(false);}

				pictureSelected=3;
				break;
			case R.id.textPic4:

				if(pic4Text!=null){
					pic4Text.setTextColor(Color.GREEN);
				}
				if(pic2Text!=null){
					pic2Text.setTextColor(Color.WHITE);
				}
				if(pic3Text!=null){
					pic3Text.setTextColor(Color.WHITE);
				}
				if(pic1Text!=null){
					pic1Text.setTextColor(Color.WHITE);
				}


				if(layoutCustom4!=null){
                    layoutCustom4.startAnimation(rotateAction);
				}
				if(san1!=null){san1.setEnabled(false);}
		        if(san2!=null){san2.setEnabled(false);}
		        if(san3!=null){san3.setEnabled(false);}
		        if(san4!=null){san4.setEnabled(true);}
				
				pictureSelected=4;
				break;
			default:
				break;
			}
			
		
	}
	
   
    /**
     * Measures the border's width-to-height ratio, derives the canvas size from the display width,
     * and rebuilds the canvas, slots and border. For a 1080 px display and ratio 0.75, the factor
     * stays 0.9, giving 972 by 1296; for ratio 1.5, the factor is 0.98, giving 1058 by 705, the
     * height taken from the unrounded 1058.4.
     */
    public void setupFrame(){
        String path = Environment.getExternalStorageDirectory().getPath();
        com.video.cameraframe.lib.Util.createDirIfNotExists("/"+getPackageName()+"/border_theme");
        String pathTemp;
       
        // For measuring, a downloaded border file under border_theme is checked before the bundled
        // asset of the same index.
        pathTemp = path+"/"+getPackageName()+"/border_theme/bother_movie"+indexframeSelect+".png";
        Display display = getWindowManager().getDefaultDisplay();
        if(com.video.cameraframe.lib.Util.checkExitFile(pathTemp)){
            // Decodes at a tenth of the current screenWidth, which is enough for a ratio; the
            // first call uses the initial 1200, so 120, and later calls use the previous canvas
            // width.
            Bitmap test = Util.decodeFile(new File(pathTemp) , screenWidth/10);
            // A file that does not decode keeps the previous ratio too.
            if(test!=null)
                ratio = (float)test.getWidth()/(float)test.getHeight();
            // The probe bitmap is only needed for its size, so it is recycled at once.
            com.video.cameraframe.lib.Util.recyleBitmap(test);
        } else if(com.video.cameraframe.lib.Util.assetExists(MainMagazineActivity.this, "bother/bother_movie"+indexframeSelect+".png")) {
            Bitmap test = Util.getBitmapFromAsset(this , "bother/bother_movie"+indexframeSelect+".png");
            ratio = (float)test.getWidth()/(float)test.getHeight();
            com.video.cameraframe.lib.Util.recyleBitmap(test);
        }
        
        // Borders wider than tall get 98% of the display width, and all others get 90%.
        float factor = .9f;
        if(ratio>1.0){
        	factor = 0.98f;
        }
        screenWidth = (int) (display.getWidth() * factor);
        screenHeight = (int) (display.getWidth() * factor / ratio);

        // Clearing the root drops the previous canvas with its slots and border, so a style change
        // starts from a fresh layoutSave.
        rootLayout.removeAllViews();

        layoutSave = new FrameLayout(this);

        FrameLayout.LayoutParams par1 = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        par1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutSave.setBackgroundColor(Color.WHITE);
        layoutSave.setLayoutParams(par1);

        rootLayout.addView(layoutSave);
        
        // A type outside 1 to 4 builds no slots, leaving only the border on a white canvas.
        if(typeFrame==1) setUpFrame1();

        if(typeFrame==2) setUpFrame2();

        if(typeFrame==3) setUpFrame3();

        if(typeFrame==4) setUpFrame4();

        // The border is added last, and a FrameLayout draws children in the order added, so it
        // lies above every photo slot.
        addFrameMagazine();
    }
    
    /**
     * One slot covering the whole canvas, laid out when the border index is 1 or more.
     */
    public void setUpFrame1(){
		FrameLayout layout1 = null;
		List<Point> list1 = new ArrayList<Point>();

		if (indexframeSelect >= 1 ){
			layoutSave.setBackgroundColor(Color.BLACK);

			// Zero offsets and the full canvas size make the single layer fill layoutSave.
			layout1 = Util.createLayer(this, screenWidth*0, -(screenHeight*0), screenWidth,
							screenHeight);

			int w1 = screenWidth;
			int h1 = screenHeight;
			
            
	        // CalulatorMagazine returns one point list per slot, scaled to the sizes passed in;
	        // here only the first list is used.
	        List<List<Point>> list = CalulatorMagazine.createListOne(indexframeSelect, w1, h1);
	        
	        list1 = list.get(0);
	            
		}
		
		// The slot container is built from that polygon with a dark gray fill.
		layoutCustom1 = new CustomLayout(this, list1, Color.DKGRAY);
		layout1.addView(layoutCustom1);
		layoutSave.addView(layout1);
		
		
		// After a rebuild, a photo already chosen for slot 1 is decoded again from its stored Uri
		// into the new container.
		if(san1!=null && san1.getBitmap()!=null){
			Uri stream = san1.getStream();
			 TaskSetFrame task1 = new TaskSetFrame(this, layoutCustom1, typeFrame, indexframeSelect, 1, stream);
           task1.execute();
       
	   }
	}
	/**
	 * Two slots stacked vertically, each a full-width layer half the canvas high.
	 */
	public void setUpFrame2(){
		FrameLayout layout1 = null;
		FrameLayout layout2 = null;
		
		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();

		if (indexframeSelect >= 1 && indexframeSelect!=11){
			layoutSave.setBackgroundColor(Color.BLACK);

			// Offsets are minus and plus a quarter of the canvas height; with a canvas 1296 high,
			// each layer is 648 high at offsets of -324 and 324.
			layout1 = Util.createLayer(this, (int)(screenWidth*0.0), -(int)(screenHeight*0.25), screenWidth*1,
							(int)(screenHeight*0.5));

			int w1 = screenWidth;
			int h1 = (int)(screenHeight*0.5);
			
			
			layout2 = Util.createLayer(this, (int)(screenWidth*0.0),(int)(screenHeight*0.25), screenWidth*1,
					(int)(screenHeight*0.5));
			
			int w2 = screenWidth*1;
			int h2 = (int)(screenHeight*0.5);
			
            
	        List<List<Point>> list = CalulatorMagazine.createListTwo(indexframeSelect, w1, h1,w2,h2);
	        
	        list1= list.get(0);
	        list2= list.get(1);

		}
		
		// Border 11 shifts both halves down, to offsets of -0.18 and 0.32 of the height; with a
		// height of 1296, that gives -233 and 414 after truncation.
		if (indexframeSelect ==11){
			layoutSave.setBackgroundColor(Color.BLACK);

			layout1 = Util.createLayer(this, (int)(screenWidth*0.0), -(int)(screenHeight*0.18), screenWidth*1,
							(int)(screenHeight*0.5));

			int w1 = screenWidth;
			int h1 = (int)(screenHeight*0.5);
			
			
			layout2 = Util.createLayer(this, (int)(screenWidth*0.0),(int)(screenHeight*0.32), screenWidth*1,
					(int)(screenHeight*0.5));
			
			int w2 = screenWidth*1;
			int h2 = (int)(screenHeight*0.5);
			
            
	        List<List<Point>> list = CalulatorMagazine.createListTwo(indexframeSelect, w1, h1,w2,h2);
	        
	        list1= list.get(0);
	        list2= list.get(1);

		}

			// Each slot gets its own fill, dark gray for the first and gray for the second,
			// matching the other setUpFrame methods.
			layoutCustom1 = new CustomLayout(this, list1, Color.DKGRAY);
			layout1.addView(layoutCustom1);
			layoutSave.addView(layout1);
			
			
			
			layoutCustom2 = new CustomLayout(this, list2, Color.GRAY);
			layoutSave.addView(layout2);
			layout2.addView(layoutCustom2);
			
		
		// Each slot that already had a photo reloads it from its own stored stream, keeping slot
		// numbers aligned.
		if(san1!=null && san1.getBitmap()!=null){
			Uri stream = san1.getStream();
			 TaskSetFrame task1 = new TaskSetFrame(this, layoutCustom1, typeFrame, indexframeSelect, 1, stream);
           task1.execute();
       
	   }
		
		if(san2!=null && san2.getBitmap()!=null){
			Uri stream = san2.getStream();
			 TaskSetFrame task2 = new TaskSetFrame(this, layoutCustom2, typeFrame, indexframeSelect, 2, stream);
           task2.execute();
       
	   }
	}
	/**
	 * Three slots, whose arrangement depends on the border index: 1 and 2 have layouts, and the
	 * layers for any other index are left null.
	 */
	public void setUpFrame3(){
		FrameLayout layout1 = null;
		FrameLayout layout2 = null;
		FrameLayout layout3 = null;
		

		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();
		List<Point> list3 = new ArrayList<Point>();

		if (indexframeSelect == 1){
			layoutSave.setBackgroundColor(Color.BLACK);


			// Border 1 uses three half-width, half-height layers, the first at x offset +0.25 and
			// y offset -0.25 of the canvas, the other two at ±0.25 horizontally and +0.25
			// vertically.
			layout1 = Util.createLayer(this, (int)(screenWidth*0.25), -(int)(0.25*screenHeight), (int)(screenWidth*0.5),
							(int)(screenHeight*0.5));

			int w1 = (int)(screenWidth*0.5);
			int h1 = (int)(screenHeight*0.5);
			
			
			layout2 = Util.createLayer(this, -(int)(screenWidth*0.25),(int)(screenHeight*0.25), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w2 = (int)(screenWidth*0.5);
			int h2 = (int)(screenHeight*0.5);

			
			layout3 = Util.createLayer(this, (int)(screenWidth*0.25),(int)(screenHeight*0.25), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w3 = (int)(screenWidth*0.5);
			int h3 = (int)(screenHeight*0.5);
			
	        
            
	        List<List<Point>> list = CalulatorMagazine.createListThree(indexframeSelect, w1, h1,w2,h2,w3,h3);
	        
	        list1= list.get(0);
	        list2= list.get(1);
	        list3= list.get(2);

			
		}
		if (indexframeSelect == 2){
			layoutSave.setBackgroundColor(Color.BLACK);


			// Border 2 gives the first slot the full width and 0.55 of the height, with two
			// half-size layers at y offset 0.265.
			layout1 = Util.createLayer(this, (int)(screenWidth*0.0), -(int)(0.25*screenHeight), (int)(screenWidth*1),
							(int)(screenHeight*0.55));

			int w1 = (int)(screenWidth*1);
			int h1 = (int)(screenHeight*0.55);
			
			
			layout2 = Util.createLayer(this, -(int)(screenWidth*0.25),(int)(screenHeight*0.265), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w2 = (int)(screenWidth*0.5);
			int h2 = (int)(screenHeight*0.5);

			
			layout3 = Util.createLayer(this, (int)(screenWidth*0.25),(int)(screenHeight*0.265), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w3 = (int)(screenWidth*0.5);
			int h3 = (int)(screenHeight*0.5);
			
	        
            
	        List<List<Point>> list = CalulatorMagazine.createListThree(indexframeSelect, w1, h1,w2,h2,w3,h3);
	        
	        list1= list.get(0);
	        list2= list.get(1);
	        list3= list.get(2);

			
		}

			// Third slot fill is light gray, so the three slots stay distinct before photos
			// arrive.
			layoutCustom1 = new CustomLayout(this, list1, Color.DKGRAY);
			layout1.addView(layoutCustom1);
			layoutSave.addView(layout1);
			
			
			
			layoutCustom2 = new CustomLayout(this, list2, Color.GRAY);
			layoutSave.addView(layout2);
			layout2.addView(layoutCustom2);
			
			layoutCustom3 = new CustomLayout(this, list3, Color.LTGRAY);
			layoutSave.addView(layout3);
			layout3.addView(layoutCustom3);
			
		
	        
		
		// Photos already picked are reloaded one slot at a time, each task tied to its own
		// container and slot number.
		if(san1!=null && san1.getBitmap()!=null){
			Uri stream = san1.getStream();
			 TaskSetFrame task1 = new TaskSetFrame(this, layoutCustom1, typeFrame, indexframeSelect, 1, stream);
           task1.execute();
       
	   }
		
		if(san2!=null && san2.getBitmap()!=null){
			Uri stream = san2.getStream();
			 TaskSetFrame task2 = new TaskSetFrame(this, layoutCustom2, typeFrame, indexframeSelect, 2, stream);
           task2.execute();
       
	   }
		if(san3!=null&& san3.getBitmap()!=null){
			Uri stream = san3.getStream();
			 TaskSetFrame task3 = new TaskSetFrame(this, layoutCustom3, typeFrame, indexframeSelect, 3, stream);
           task3.execute();
       
	   }
		
	}
	/**
	 * Four quarter slots for border indices 1 and 2, while the canvas keeps the white background
	 * set in setupFrame.
	 */
	public void setUpFrame4(){
		FrameLayout layout1 = null;
		FrameLayout layout2 = null;
		FrameLayout layout3 = null;
		FrameLayout layout4 = null;
		
		List<Point> list1 = new ArrayList<Point>();
		List<Point> list2 = new ArrayList<Point>();
		List<Point> list3 = new ArrayList<Point>();
		List<Point> list4 = new ArrayList<Point>();


		if (indexframeSelect >= 1&&indexframeSelect<=2){

			// Offsets of ±0.25 of width and height place the layers in the order (-,-), (+,-),
			// (+,+), (-,+), so slots 1 to 4 run clockwise from the first.
			layout1 = Util.createLayer(this, -(int)(screenWidth*0.25), -(int)(screenHeight*0.25), (int)(screenWidth*0.5),
							(int)(screenHeight*0.5));

			int w1 = (int)(screenWidth*0.5);
			int h1 = (int)(screenHeight*0.5);
			
			
			layout2 = Util.createLayer(this, (int)(screenWidth*0.25),-(int)(screenHeight*0.25), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w2 = (int)(screenWidth*0.5);
			int h2 = (int)(screenHeight*0.5);

			
			layout3 = Util.createLayer(this, (int)(screenWidth*0.25),(int)(screenHeight*0.25), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w3 = (int)(screenWidth*0.5);
			int h3 = (int)(screenHeight*0.5);
			
			
			layout4 = Util.createLayer(this, -(int)(screenWidth*0.25),(int)(screenHeight*0.25), (int)(screenWidth*0.5),
					(int)(screenHeight*0.5));
			
			int w4 = (int)(screenWidth*0.5);
			int h4 = (int)(screenHeight*0.5);
	        
            
	        // Four sizes go in and four point lists come out, one per layer in the same order.
	        List<List<Point>> list = CalulatorMagazine.createListFour(indexframeSelect, w1, h1,w2,h2,w3,h3,w4,h4);
	        
	        list1= list.get(0);
	        list2= list.get(1);
	        list3= list.get(2);
	        list4= list.get(3);

			
		}

			layoutCustom1 = new CustomLayout(this, list1, Color.DKGRAY);
			layout1.addView(layoutCustom1);
			layoutSave.addView(layout1);
			
			
			
			layoutCustom2 = new CustomLayout(this, list2, Color.GRAY);
			layoutSave.addView(layout2);
			layout2.addView(layoutCustom2);
			
			layoutCustom3 = new CustomLayout(this, list3, Color.LTGRAY);
			layoutSave.addView(layout3);
			layout3.addView(layoutCustom3);
			
			// The fourth slot uses a green fill, unlike the grays of the first three.
			layoutCustom4 = new CustomLayout(this, list4, Color.GREEN);
			layoutSave.addView(layout4);
			layout4.addView(layoutCustom4);
	        
		
		// The four reload checks mirror the other layouts, each guarded by its own photo view and
		// bitmap.
		if(san1!=null && san1.getBitmap()!=null){
			 Uri stream = san1.getStream();
			 TaskSetFrame task1 = new TaskSetFrame(this, layoutCustom1, typeFrame, indexframeSelect, 1, stream);
            task1.execute();
        
	   }
		
		if(san2!=null && san2.getBitmap()!=null){
			Uri stream = san2.getStream();
			 TaskSetFrame task2 = new TaskSetFrame(this, layoutCustom2, typeFrame, indexframeSelect, 2, stream);
           task2.execute();
       
	   }
		if(san3!=null&& san3.getBitmap()!=null){
			Uri stream = san3.getStream();
			 TaskSetFrame task3 = new TaskSetFrame(this, layoutCustom3, typeFrame, indexframeSelect, 3, stream);
           task3.execute();
       
	   }
		
		if(san4!=null&& san4.getBitmap()!=null){
			Uri stream = san4.getStream();
			 TaskSetFrame task4 = new TaskSetFrame(this, layoutCustom4, typeFrame, indexframeSelect, 4, stream);
           task4.execute();
       
	   }
		
	}
	
	/**
	 * The style strip is half the canvas width wide and an eighth of it tall; only single-slot
	 * frames get buttons, first for bundled borders 1 to 23, then for downloaded borders 1 to 60.
	 */
	public void initStyleFrame() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(screenWidth*0.5), screenWidth/8);
        
        layout_style_contain.setLayoutParams(lp);
        
       
        if(typeFrame==1 ){
            layout_style_contain.removeAllViews();

            // Missing indices return null and are skipped, so gaps in numbering leave no empty
            // buttons.
            for (int i = 1; i <= 23; i++) {
                ImageView btn1 = addStyleButtonAssets(i);
                if(btn1!=null){
                    layout_style_contain.addView(btn1);
                }

            }

            // An index present both as an asset and as a downloaded file gets a button in each
            // loop.
            for (int i = 1; i <= 60; i++) {
                ImageView btn1 = addStyleButton(i);
                if(btn1!=null){
                    layout_style_contain.addView(btn1);
                }

            }

        }

    }

    /**
     * Lays the border image over the slots, preferring the bundled asset and falling back to the
     * downloaded file; the decode size is capped at 960, so a canvas 1058 wide decodes at 960
     * while one 700 wide decodes at 700.
     */
    public void addFrameMagazine(){
        String path = Environment.getExternalStorageDirectory().getPath();
        String strTemp;
        strTemp = path+"/"+getPackageName()+"/border_theme/bother_movie"+indexframeSelect+".png";
        if(com.video.cameraframe.lib.Util.assetExists(this, "bother/bother_movie"+indexframeSelect+".png")) {
        	int size = screenWidth;
        	if(screenWidth>960){size = 960;}
            Bitmap test = com.video.cameraframe.lib.Util.getBitmapFromAsset(this , "bother/bother_movie"+indexframeSelect+".png",size);
            if(test!=null){
                FrameLayout frame = Util.createLayer(this,0,0,screenWidth,screenHeight);
                BitmapDrawable bdrawable = new BitmapDrawable(test);
                // View.setBackground exists only from API 16; older devices use the earlier
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16)
                    frame.setBackground(bdrawable);
                else
                    frame.setBackgroundDrawable(bdrawable);
                // Added after the slots, so the border stays on top; if decoding returns null, no
                // border layer is added.
                layoutSave.addView(frame);
            }
        }else if(com.video.cameraframe.lib.Util.checkExitFile(strTemp)) {
        	int size = screenWidth;
        	if(screenWidth>960){size = 960;}
            Bitmap test = Util.decodeFile(new File(strTemp) , size);
            if(test!=null){
                FrameLayout frame = Util.createLayer(this,0,0,screenWidth,screenHeight);
                BitmapDrawable bdrawable = new BitmapDrawable(test);
                if (Build.VERSION.SDK_INT >= 16)
                    frame.setBackground(bdrawable);
                else
                    frame.setBackgroundDrawable(bdrawable);
                layoutSave.addView(frame);
            }
        }
    }
    
    /**
     * Only a successful pick with a Uri is used, and the request code picks the slot, so 0 or any
     * other value is ignored; super is still called in every case.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
		if(resultCode == RESULT_OK){
			if(data!=null){
				if(data.getData()!=null){

                    if(requestCode == 1){
                        TaskSetFrame task = new TaskSetFrame(this, layoutCustom1, typeFrame, indexframeSelect, 1, data.getData());
                        task.execute();
                    }

                    if(requestCode == 2){
                        TaskSetFrame task = new TaskSetFrame(this, layoutCustom2, typeFrame, indexframeSelect, 2, data.getData());
                        task.execute();
                    }

                    if(requestCode == 3){
                        TaskSetFrame task = new TaskSetFrame(this, layoutCustom3, typeFrame, indexframeSelect, 3, data.getData());
                        task.execute();
                    }

                    if(requestCode == 4){
                        TaskSetFrame task = new TaskSetFrame(this, layoutCustom4, typeFrame, indexframeSelect, 4, data.getData());
                        task.execute();
                    }

                }
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    
    /**
     * Builds a square button a canvas-eighth wide for bundled border indexFrame, or returns null
     * if that asset is absent.
     */
    public ImageView addStyleButtonAssets(final int indexFrame) {
        
        
        ImageView btn1 = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainMagazineActivity.screenWidth/8, MainMagazineActivity.screenWidth/8);
        lp.setMargins(10, 10, 10, 10);
        lp.gravity = Gravity.CENTER;
        btn1.setLayoutParams(lp);

        // Existence is checked on the full border, while the thumbnail is loaded from the matching
        // icon asset.
        if(com.video.cameraframe.lib.Util.assetExists(this, "bother/bother_movie"+indexFrame+".png")) {

            LOADERCACHE.getInstance(MainMagazineActivity.this)
                    .DisplayImage("bother/icon_bother_movie"+indexFrame+".png", btn1, MainMagazineActivity.screenWidth/8);

            btn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the new border and rebuilds the canvas; photos already chosen
                    // reload from their streams in setUpFrameN.
                    MainMagazineActivity.this.indexframeSelect = indexFrame;
                    MainMagazineActivity.this.ratio = 1.0f;
                    setupFrame();
                }
            });
        }else{
            btn1 = null;
        }
        
        return btn1;
    }

    /**
     * Same as addStyleButtonAssets for a downloaded border under border_theme, except the
     * thumbnail is the border file itself shown at button size.
     */
    public ImageView addStyleButton(final int indexFrame) {
        ImageView btn1 = new ImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainMagazineActivity.screenWidth/8, MainMagazineActivity.screenWidth/8);
        lp.setMargins(10, 10, 10, 10);
        lp.gravity = Gravity.CENTER;
        btn1.setLayoutParams(lp);
        String path = Environment.getExternalStorageDirectory().getPath();
        String strTemp;
        strTemp = path+"/"+getPackageName()+"/border_theme/bother_movie"+indexFrame+".png";
        if(com.video.cameraframe.lib.Util.checkExitFile(strTemp)){
            LOADERCACHE.getInstance(MainMagazineActivity.this).DisplayImage(strTemp, btn1, MainMagazineActivity.screenWidth/8);
            btn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainMagazineActivity.this.indexframeSelect = indexFrame;
                    MainMagazineActivity.this.ratio = 1.0f;
                    setupFrame();
                }
            });
        }else{
            btn1 = null;
        }
        return btn1;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Decodes one picked image in the background and puts it into a slot as a new SandboxView,
     * behind a modal loading dialog.
     */
    public class TaskSetFrame extends AsyncTask<Void, Void, Void> {
        Context context;
        CustomLayout parrentLayout;
        public ProgressDialog showLoading;
        int type;
        int indexFrame;
        /**
         * Slot number 1 to 4, which selects which san field the result goes into.
         */
        int numberPic;
        Bitmap bitmap;
        Uri stream;
        public TaskSetFrame(Context context, CustomLayout parentLayout, int type, int indexFrame, int numberPic, Uri stream) {
            parrentLayout = parentLayout;
            this.numberPic = numberPic;
            this.type = type;
            this.context = context;
            this.stream = stream;
            this.indexFrame = indexFrame;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDiaglog();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(showLoading!=null){
                showLoading.dismiss();
            }
            // A null bitmap means loading failed, and the slot keeps its old content.
            if (bitmap == null) {
                Toast.makeText(context, "Can't select picture", Toast.LENGTH_SHORT).show();
                showLoading.dismiss();
            } else {
                // The old photo view is removed first, so a slot never holds two photos.
                parrentLayout.removeAllViews();

                if(numberPic == 1){
                	san1 = new SandboxView(MainMagazineActivity.this, bitmap);
                	// The stream is kept on the view, so a later rebuild can decode the same image
                	// again.
                	san1.setStreamBitmap(stream);
                	parrentLayout.addView(san1);
                }
                if(numberPic == 2){
                	san2 = new SandboxView(MainMagazineActivity.this, bitmap);
                	san2.setStreamBitmap(stream);
                	parrentLayout.addView(san2);
                }
                if(numberPic == 3){
                	san3 = new SandboxView(MainMagazineActivity.this, bitmap);
                	san3.setStreamBitmap(stream);
                	parrentLayout.addView(san3);
                }
                if(numberPic == 4){
                	san4 = new SandboxView(MainMagazineActivity.this, bitmap);
                	san4.setStreamBitmap(stream);
                	parrentLayout.addView(san4);
                }
              
                // Redraws the container so the new photo appears without waiting for the next
                // layout pass.
                parrentLayout.invalidate();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every frame type (1 to 4) prepares its photo in FrameTypeOneMagazine's slot 1,
            // whatever numberPic is, and takes it from there at once.
            if (type >= 1) {
                FrameTypeOneMagazine.prepearImage(context, type, 1, stream);
                // Since execute() queues tasks on AsyncTask's serial executor, several slots
                // reloading after a rebuild take turns on this shared field.
                bitmap = FrameTypeOneMagazine.bitmap1;
            }
          
            return null;
        }

        /**
         * The dialog is built once per task and cannot be cancelled, so the user waits for the
         * decode to finish.
         */
        public void showDiaglog(){
            if(showLoading==null) {
                showLoading = new ProgressDialog(context);
                showLoading.setCancelable(false);
            }
            showLoading.show();
        }
    }
    
    /**
     * Writes a full-quality JPEG under PhotoCollage on external storage and returns its path, or
     * null if anything throws. mkdir only creates the last directory level.
     */
    public String savePhoto(Bitmap bmp) {
        java.io.File imageFileFolder = new java.io.File(Environment
                .getExternalStorageDirectory(), getPackageName() + "/PhotoCollage");
        imageFileFolder.mkdir();
        FileOutputStream out = null;
        Calendar c = Calendar.getInstance();
        // Fields are joined with no separators, each but the year padded to two digits so that no
        // two times give the same name, and Calendar.MONTH counts from 0. For example, month 0,
        // day 5 and hour 9 contribute "00", "05" and "09".
        String date=fromInt(c.get(Calendar.MONTH))
                + fromInt(c.get(Calendar.DAY_OF_MONTH))
                + fromInt(c.get(Calendar.YEAR))
                + fromInt(c.get(Calendar.HOUR_OF_DAY))
                + fromInt(c.get(Calendar.MINUTE))
                + fromInt(c.get(Calendar.SECOND));
        java.io.File imageFileName = new java.io.File(imageFileFolder, date + ".jpg");
        try {
            out = new FileOutputStream(imageFileName);
            // Quality 100 keeps the collage at full JPEG quality, at the cost of larger files.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // The scan runs before the path is returned, so gallery apps can list the new photo.
            scanPhoto(imageFileName.toString());
            return imageFileName.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // The file is closed on failure too.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Pads to at least two digits with Locale.US, so the digits are ASCII on any device; 7 gives
     * "07" and 123 stays "123".
     */
    public String fromInt(int val) {
        return String.format(Locale.US, "%02d", val);
    }

    /**
     * From API 19, only the single file is scanned, because since Android 4.4 only the system may
     * send ACTION_MEDIA_MOUNTED; older devices rescan the whole storage.
     */
    public void scanPhoto(final String imageFileName) {
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(imageFileName);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        } else {
            this.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
        }
    }


    /**
     * Writes the captured canvas off the main thread, then opens SaveActivity with the saved path
     * or shows an error toast.
     */
    public class SaveThread extends AsyncTask<Void, Void, Void> {
        private boolean share;
        /**
         * Starts empty and is replaced by savePhoto's result, which is a path or null.
         */
        private String linkSave="";
        public ProgressDialog showLoading;
        Bitmap bitmap;

        public SaveThread(Bitmap bitmap,boolean share) {
            this.bitmap = bitmap;
            this.share=share;
        }

        /**
         * Like TaskSetFrame's dialog, it is created once, cannot be cancelled, and stays up until
         * onPostExecute.
         */
        public void showDiaglog(){
            if(showLoading==null) {
                showLoading = new ProgressDialog(MainMagazineActivity.this);
                showLoading.setCancelable(false);
            }
            showLoading.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDiaglog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            linkSave=savePhoto(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            showLoading.dismiss();
            // savePhoto returns null when the write failed, and SaveActivity is opened only with
            // a written file.
            if(linkSave!=null){
                Intent in=new Intent(MainMagazineActivity.this,SaveActivity.class);
                in.putExtra("linksave", linkSave);
                startActivity(in);
            }else{
                Toast.makeText(MainMagazineActivity.this, "Can't save photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
