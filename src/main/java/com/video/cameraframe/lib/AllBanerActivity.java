package com.video.cameraframe.lib;

import com.video.cameraframe.R;

/**
 * The maker's photo-app banners: AllProductsActivity over the banner list, one banner a row.
 * Back returns to the menu.
 */
public class AllBanerActivity extends AllProductsActivity {

    @Override
    protected String getUrlList() {
        return getResources().getString(R.string.name_vps) + "public_html/android_ads/get_all_banner.php";
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
