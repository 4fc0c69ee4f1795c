/*
 * Checks, against the test content server, that AllProductsActivity and AllBanerActivity each fill
 * their grid with two entries and open the first entry's page. listsAndOpens holds the steps both
 * screens share, and the test runs it for each screen after startServer.
 */
package com.video.cameraframe.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.video.cameraframe.R;
import com.video.cameraframe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The maker's other apps and its banners, listed from the content server. */
@RunWith(RobolectricTestRunner.class)
public class AllProductsActivityTest {

    static void listsAndOpens(AllProductsActivity a, String firstLink) throws Exception {
        GridView grid = (GridView) a.findViewById(R.id.grid);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2, 10000);
        // The first cell is built fresh through getView, because the click needs a view while the
        // grid may not have laid one out.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        // The entry is expected to open as an ACTION_VIEW intent whose data is the link.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(firstLink, open.getDataString());
    }

    @Test
    public void productsAndBannersListTheServerEntries() throws Exception {
        TestSupport.startServer();
        AllProductsActivity products = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
        listsAndOpens(products, "http://localhost:8080/public_html/android_ads/product/app1.html");
        products.onBackPressed();
        assertTrue(products.isFinishing());

        listsAndOpens(Robolectric.buildActivity(AllBanerActivity.class).setup().get(),
                "http://localhost:8080/public_html/android_ads/product/banner1.html");
    }
}
