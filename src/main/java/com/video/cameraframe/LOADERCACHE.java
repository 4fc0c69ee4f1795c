/*
 * Shows images in ImageViews. A source found in the cache is set at once; otherwise the view is
 * cleared, a pool of three threads decodes the source, and the result is posted back to the main
 * thread. A weak map records the latest source asked of each view. The worker checks it before
 * decoding and the main thread checks it again before setting the image, so a stale result is
 * dropped. Cached bitmaps count their bytes against an eighth of the heap.
 */
package com.video.cameraframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.video.cameraframe.lib.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread and keeps them in a memory cache by source.
 * A source is an asset path ("background/background_menu.png"), an absolute file path or an http
 * URL. The image is decoded down to about the given size. A view that has been asked for another
 * source in the meantime (a reused list row) is left alone.
 */
public class LOADERCACHE {

    /**
     * The shared instance, created on the first getInstance call.
     */
    private static LOADERCACHE instance;

    private final Context context;
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Weak keys let dropped views be collected. The map is synchronized because worker threads
     * read it while the main thread writes it.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Views may be changed only on the main thread, so decoded bitmaps are posted through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private LOADERCACHE(Context context) {
        // The singleton keeps the application context, so it holds no activity alive.
        this.context = context.getApplicationContext();
        // The budget is in bytes. For example, a 256 MB heap limit gives a 32 MB cache.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in bytes to match the budget's unit.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * Synchronized so two threads can't each create an instance. The context matters only on the
     * first call.
     */
    public static synchronized LOADERCACHE getInstance(Context context) {
        if (instance == null) {
            instance = new LOADERCACHE(context);
        }
        return instance;
    }

    public void DisplayImage(final String url, final ImageView imageView, final int size) {
        // Recorded first, so any earlier pending load for this view now sees a different source
        // and gives up.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the old picture so a recycled row doesn't show its previous image while the new
        // one loads.
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The decode is skipped if the view was given another source before this task ran.
                if (!url.equals(imageViews.get(imageView))) {
                    return;
                }
                final Bitmap loaded = decode(url, size);
                // A failed decode is not cached, so the next request for the source tries again.
                if (loaded == null) {
                    return;
                }
                // Cached even if the view has moved on, so a later request for this source hits.
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view may have been reassigned during the
                        // decode.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    private Bitmap decode(String url, int size) {
        try {
            InputStream in;
            // The "http" prefix covers https sources too. Paths starting with "/" are files, and
            // anything else is an asset.
            if (url.startsWith("http")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                in = conn.getInputStream();
            } else if (url.startsWith("/")) {
                in = new FileInputStream(url);
            } else {
                in = context.getAssets().open(url);
            }
            // Size is passed on as the target to decode down to.
            return Util.decodeStream(in, size);
        } catch (IOException e) {
            // Any IOException, such as a timeout or a missing file, gives null.
            e.printStackTrace();
            return null;
        }
    }
}
