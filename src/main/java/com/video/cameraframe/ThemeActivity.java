/*
 * Shows a full-screen "Theme Studio" screen: a title strip on top, with a grid below it that
 * starts hidden while a spinning loading image covers the same area. onCreate sizes everything
 * from the display size stored in static fields and resets the static LoadInforBorder.adsList. It
 * then hands the grid and the loading frame to a LoadInforBorder instance and calls execute().
 * Pressing back returns RESULT_OK to the caller and finishes.
 */
package com.video.cameraframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.cameraframe.editVideo.LazyAdapterBoder;
import com.video.cameraframe.editVideo.LoadInforBorder;

import java.util.ArrayList;

public class ThemeActivity extends Activity {
    GridView lv;
    FrameLayout layoutLoad;
    /**
     * Static and never assigned in this class.
     */
    public static LazyAdapterBoder adapter;
    public static int witdhScreen;
    public static int heightScreen;
    //########################################################################################################


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);
        // ---------------------------------------------------------------------------
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // ---------------------------------------------------------------------------
        if (LoadInforBorder.adsList != null)
            LoadInforBorder.adsList.clear();
        // ---------------------------------------------------------------------------
        lv = (GridView) findViewById(R.id.grid);
        // Taps on grid items are accepted but do nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // The grid takes the lower 94% of the screen. At height 1920 it is 1804 px tall with a 115
        // px top margin, so it starts where the title strip ends.
        FrameLayout.LayoutParams parGrid = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.94));
        parGrid.topMargin = (int) (heightScreen * 0.06);
        parGrid.leftMargin = 0;
        lv.setLayoutParams(parGrid);
        // Spacing is 1% of the height in both directions, 19 px at height 1920.
        lv.setVerticalSpacing((int) (heightScreen * 0.01));
        lv.setHorizontalSpacing((int) (heightScreen * 0.01));
        // add title---------------------------------------------------------------------------
        FrameLayout frameRoot = (FrameLayout) findViewById(R.id.frameRoot);
        // Forces the root to the exact display size read above.
        frameRoot.getLayoutParams().height = heightScreen;
        frameRoot.getLayoutParams().width = witdhScreen;
        // ---------------------------------------------------------
        FrameLayout title = new FrameLayout(this);
        // The title is 6% of the height, 115 px at 1920, which equals the grid's top margin, so
        // the two meet with no gap.
        FrameLayout.LayoutParams parTitle = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.06));
        parTitle.topMargin = (int) (heightScreen * 0.0);
        parTitle.leftMargin = 0;
        title.setLayoutParams(parTitle);
        title.setBackgroundColor(Color.parseColor("#282828"));
        frameRoot.addView(title);
        // ---------------------------------------------------------
        FrameLayout.LayoutParams parText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parText.gravity = Gravity.CENTER;
        TextView text = new TextView(this);
        text.setText("Theme Studio");
        text.setTextAppearance(this, android.R.style.TextAppearance_Large);
        text.setLayoutParams(parText);
        text.setTextColor(Color.WHITE);
        title.addView(text);
        // The grid starts hidden; this class never shows it again, and the grid is passed to
        // LoadInforBorder below.
        lv.setVisibility(View.INVISIBLE);
        // ----------------khởi tạo load animation-----------------------------------------------
        layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
        // The grid's LayoutParams object is reused here, so the loading frame covers exactly the
        // grid area, and a change to that instance moves both views.
        layoutLoad.setLayoutParams(parGrid);
        ImageView imageLoading = (ImageView) findViewById(R.id.load_icon);
        // The spinner is 30% of the width, 324 px at width 1080.
        imageLoading.getLayoutParams().width = (int) (witdhScreen * 0.3);
        imageLoading.getLayoutParams().height = (int) (witdhScreen * 0.3);
        // create a rotation animation
        RotateAnimation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // how long the animation will take place
        rotate.setDuration(4000);

        // set the number of repetitions of the animation
        rotate.setRepeatCount(Animation.INFINITE);

        // start the animation
        imageLoading.setAnimation(rotate);

        // ----------------load data---------------------------------------------------------------------
        LoadInforBorder.adsList = new ArrayList<>();
        // Loading starts last, after the list is replaced and both views it receives are sized.
        new LoadInforBorder(this, lv, layoutLoad, true).execute();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The caller receives RESULT_OK with an empty intent that carries no extras.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
