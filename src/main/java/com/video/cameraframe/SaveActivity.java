/*
 * Plays a recorded video inside a full-screen layout built in code, and offers ways to share it or
 * leave the screen. The video's path arrives in the KEY_LINK_VIDEO extra. onCreate stores the
 * screen size in static fields, then initVideoView, initTitle and initShare add the video layer, a
 * top bar and a share button to layoutRoot, and last it requests an interstitial ad. The path in
 * linkVideo is used by the player and by both share handlers, and each handler sends it through an
 * ACTION_SEND chooser. onDestroy releases the ad, stops playback and detaches drawables from the
 * whole view tree.
 */
package com.video.cameraframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.video.cameraframe.lib.Util;

import java.io.File;

/**
 * The activity is its own ad listener, so every interstitial callback below arrives on this
 * instance.
 */
public class SaveActivity extends Activity implements InterstitialAdListener {
    VideoView myVideo;
    MediaController mediaControls;
    FrameLayout videoLayout;
    /**
     * Playback offset in milliseconds passed to seekTo once the player is prepared; it starts at
     * 0, and zero selects the autoplay branch.
     */
    private int position = 0;
    FrameLayout layoutRoot;
    /**
     * Static, so each onCreate overwrites these values and they reflect the most recently created
     * instance.
     */
    public static int witdhScreen;
    public static int heightScreen;
    private InterstitialAd interstitialAd;
    String linkVideo;

    //##########################################################################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The framework rejects window feature requests once content is set, so this must stay
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.save_activity);
        layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
        layoutRoot.setBackgroundColor(Color.parseColor("#282828"));
        // ---------------------------------------------------------------------------
        Display display = getWindowManager().getDefaultDisplay();
        // Raw display size in pixels. Every size in initTitle, initShare and initVideoView is a
        // fraction of these two values, so they must be read before those calls.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // This is null when the extra is absent; initVideoView checks the file before any
        // playback.
        linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // ---------------------------------------------------------------------------
        initVideoView();
        initTitle();
        initShare();
        // facebook--------------------
        loadInterstitialAd();
    }

    /**
     * Method loads Facebook interstitial Ad
     */
    private void loadInterstitialAd() {
        // loadAd fetches the ad asynchronously and reports the result only through the listener
        // methods below.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listener to
        interstitialAd.setAdListener(this);
        // Registers a device hash so that the matching device receives test ads.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Load ad into Memory
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The interstitial is shown as soon as it finishes loading, so it covers the player
        // shortly after the screen opens. Load failures go to the empty onError and are dropped.
        interstitialAd.show();
    }

    //#########################################################################################

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        // myVideo is assigned in initVideoView before that method's early return, so it is
        // non-null here.
        myVideo.stopPlayback();
        // Walking the tree from the root clears drawable callbacks, so drawables no longer
        // reference views of this destroyed activity.
        unbindDrawables(layoutRoot);
    }

    /**
     * Works recursively: it clears the background callback, drops any ImageView drawable, then
     * descends into the children and finally empties the group.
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
            // AdapterView children are created by its adapter, and AdapterView.removeAllViews
            // throws UnsupportedOperationException, so these views are neither recursed into nor
            // emptied.
            if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AbsSpinner) && !(view instanceof AbsListView))
                    ((ViewGroup) view).removeAllViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent in = new Intent(SaveActivity.this, MainRecordActivity.class);
        // NEW_TASK with CLEAR_TASK discards the current task, this activity included, and makes
        // MainRecordActivity the root of a fresh one. super is not called, so there is no separate
        // finish.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(in);
    }

    //#################################################################################################
    //#Title menu --------------------------------------------------------------------------------------
    //#################################################################################################
    public void initTitle() {
        // ----------------------create layer---------------------------------------
        FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        // On a 1080x1920 screen the bar is 1080x192, the full width and the top 10%.
        layoutTitle.setBackgroundColor(Color.parseColor("#211d1d"));
        layoutRoot.addView(layoutTitle);
        // ---------------- back icon -----------------------------------------------
        ImageView back = new ImageView(this);
        // Each icon is 12% of the width, 129 px square at width 1080. All three icons are
        // centered, and only their left margins separate them.
        FrameLayout.LayoutParams parIconBack = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        // With CENTER gravity, the left margin shifts the icon from the middle. At width 1080 the
        // back icon moves 216 px left, the menu icon stays centered with 0, and the share icon
        // moves 194 px right.
        parIconBack.leftMargin = -((int) (witdhScreen * 0.2));
        parIconBack.topMargin = 0;
        parIconBack.gravity = Gravity.CENTER;
        back.setLayoutParams(parIconBack);
        back.setBackgroundResource(R.drawable.icon_1);
        layoutTitle.addView(back);
        // ---------------- menu -----------------------------------------------
        ImageView menu = new ImageView(this);
        FrameLayout.LayoutParams parMenu = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        parMenu.leftMargin = -((int) (witdhScreen * 0.0));
        parMenu.topMargin = 0;
        parMenu.gravity = Gravity.CENTER;
        menu.setLayoutParams(parMenu);
        menu.setBackgroundResource(R.drawable.icon_2);
        layoutTitle.addView(menu);
        // ---------------- share -----------------------------------------------
        ImageView share = new ImageView(this);
        FrameLayout.LayoutParams parShareTitle = new FrameLayout.LayoutParams((int) (witdhScreen * 0.12), (int) (witdhScreen * 0.12));
        parShareTitle.leftMargin = (int) (witdhScreen * 0.18);
        parShareTitle.topMargin = 0;
        parShareTitle.gravity = Gravity.CENTER;
        share.setLayoutParams(parShareTitle);
        share.setBackgroundResource(R.drawable.icon_3);
        layoutTitle.addView(share);
        // Behaves exactly like the button from initShare: the same chooser, with the same text and
        // file.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                String shareBody = "Here is the share content body";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The stream extra is a file Uri built from linkVideo, so the receiving app reads
                // the video straight from that path.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkVideo)));
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        // Same destination and flags as onBackPressed.
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(SaveActivity.this, MainRecordActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the menu icon, this goes to MenuActivity, also in a cleared task.
                Intent in = new Intent(SaveActivity.this, MenuActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
            }
        });
    }

    //#################################################################################################
    //#btn share --------------------------------------------------------------------------------------
    //#################################################################################################
    public void initShare() {
        // A second share button, placed directly on layoutRoot, with every value derived from the
        // screen height rather than the width.
        ImageView share = Util.createImageView(this, 0, (int) (heightScreen * 0.3), (int) (heightScreen * 0.08), (int) (heightScreen * 0.08));
        share.setBackgroundResource(R.drawable.icon_share);
        layoutRoot.addView(share);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                String shareBody = "Here is the share content body";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(linkVideo)));
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

    }

    public void initVideoView() {
        // tao tang can video dat tren title
        videoLayout = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1), witdhScreen, witdhScreen);
        layoutRoot.addView(videoLayout);
        // videoview
        myVideo = Util.createVideoView(this, 0, 0, (int) (witdhScreen * 0.9), (int) (witdhScreen * 0.9));
        videoLayout.addView(myVideo);
        // khoi tao bo dieu khien
        if (mediaControls == null) {
            mediaControls = new MediaController(this) {
            };
            mediaControls.setAnchorView(myVideo);
            mediaControls.setMediaPlayer(myVideo);
            myVideo.setMediaController(mediaControls);
        }
        // dua ra thong bao loi neu video ko load duoc
        if (!Util.checkExitFile(linkVideo)) {
            Toast.makeText(SaveActivity.this, "Video can't load", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // ----------------------------------------------------------------------------------
        myVideo.setVideoPath(linkVideo);

        // onPrepared fires asynchronously after setVideoPath. It enables looping, shows the
        // controls, then restores the offset.
        myVideo.setOnPreparedListener(new OnPreparedListener() {

            // Nếu video được chuẩn bị tải và sẵn sàng
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Đặt cho video chạy liên tục, mỗi lần chạy xong tự động chạy tiếp.
                mediaPlayer.setLooping(true);
                // chạy bộ điều khiển
                mediaControls.show();
                mediaControls.setEnabled(true);
                // nhảy đến vị trí của nó trong video
                myVideo.seekTo(position);
                // position is 0 unless set elsewhere, so the usual trace is seekTo(0) then
                // start(). A nonzero offset leaves the video paused at that point.
                if (position == 0) { // chưa chạy lần nào thì bắt đầu chạy
                    myVideo.start();

                } else {
                    // chạy rồi thì dừng ở vị trí đó
                    myVideo.pause();
                    mediaPlayer.pause();
                }
            }
        });
    }
}
