/*
 * Holds the single photo of a one-cell layout as a static bitmap. prepearImage decodes it from a
 * content URI and passes it to Utils.residfill with the screen size copied from
 * MainMagazineActivity; destroy recycles it. Callers read bitmap1 directly, so prepearImage must
 * run after MainMagazineActivity has set its screen size and before the bitmap is used.
 */
package com.video.cameraframe.collagephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.video.cameraframe.lib.Utils;

import java.io.IOException;
import java.io.InputStream;

public class FrameTypeOneMagazine {

  	public static int screenWidth;

	public static int screenHeight;
	
	public static Bitmap bitmap1;

	public static void destroy() {

		if(bitmap1!=null)
			bitmap1.recycle();
		
		bitmap1 = null;
	
	}

	
		
		public static void prepearImage(Context mContext, int index, int pic, Uri uri) {
			screenHeight = MainMagazineActivity.screenHeight;
			screenWidth = MainMagazineActivity.screenWidth;

			BitmapFactory.Options options = new BitmapFactory.Options();		
			InputStream ist;
			try {
				// Only pic 1 loads a new image; for any other value the current bitmap1 is passed
				// to residfill again when index is 1 or more.
				if (pic == 1)
				{
					ist = mContext.getContentResolver().openInputStream(uri);
					bitmap1 = BitmapFactory.decodeStream(ist, null, options);
					ist.close();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				// An earlier photo is not used in place of one that can't be read.
				bitmap1 = null;
			}

			// A failed decode or read stops here, leaving bitmap1 null.
			if(pic == 1&&bitmap1 ==null)
				return;

			if(index>= 1)
			{
			  bitmap1 = Utils.residfill(bitmap1, screenWidth, screenHeight);	
			}
		}
}
