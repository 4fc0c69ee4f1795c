package com.video.cameraframe.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for files and folders, views placed in a FrameLayout, and bitmaps.
 * The views get FrameLayout.LayoutParams of the given size and gravity; leftMargin and topMargin
 * shift them from where the gravity puts them (with CENTER gravity, a negative leftMargin moves
 * the view left of the centre).
 */
public class Util {

    // ---------------------------------------------------------------- files and folders

    public static boolean checkExitFile(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /** Creates the folder given relative to external storage, e.g. "/pkg/music". */
    public static void createDirIfNotExists(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Creates the folder given by its absolute path. */
    public static void createDirIfNotExistsFull(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** A name for files from the current time, e.g. 20240131_235959_123. */
    public static String createNameTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static boolean assetExists(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- views

    private static FrameLayout.LayoutParams params(int leftMargin, int topMargin, int width, int height, int gravity) {
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(width, height);
        par.leftMargin = leftMargin;
        par.topMargin = topMargin;
        par.gravity = gravity;
        return par;
    }

    public static ImageView createImageView(Context context, int leftMargin, int topMargin, int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.CENTER));
        return view;
    }

    public static ImageView createImageViewNOCENTER(Context context, int leftMargin, int topMargin, int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.TOP | Gravity.LEFT));
        return view;
    }

    public static ImageView createImageViewBotton(Context context, int leftMargin, int topMargin, int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    public static FrameLayout createLayer(Context context, int leftMargin, int topMargin, int width, int height) {
        FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.CENTER));
        return layer;
    }

    public static FrameLayout createLayerTop(Context context, int leftMargin, int topMargin, int width, int height) {
        FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.TOP | Gravity.LEFT));
        return layer;
    }

    public static FrameLayout createLayerBottom(Context context, int leftMargin, int topMargin, int width, int height) {
        FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return layer;
    }

    public static TextView createTextView(Context context, int leftMargin, int topMargin, int width, int height) {
        TextView text = new TextView(context);
        text.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.TOP | Gravity.LEFT));
        return text;
    }

    public static TextView createTextViewCenter(Context context, int leftMargin, int topMargin, int width, int height) {
        TextView text = new TextView(context);
        text.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.CENTER));
        return text;
    }

    public static TextView createTextViewLEFTCENTER(Context context, int leftMargin, int topMargin, int width, int height) {
        TextView text = new TextView(context);
        text.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        return text;
    }

    public static VideoView createVideoView(Context context, int leftMargin, int topMargin, int width, int height) {
        VideoView video = new VideoView(context);
        video.setLayoutParams(params(leftMargin, topMargin, width, height, Gravity.CENTER));
        return video;
    }

    // ---------------------------------------------------------------- bitmaps

    /**
     * Reads the stream (closing it) and decodes it down to about size px: the largest power-of-two
     * sample that keeps both sides at least size px.
     */
    public static Bitmap decodeStream(InputStream in, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyAndClose(in, bytes);
        byte[] data = bytes.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int scale = 1;
        while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Decodes the file down to about size px; null when it can't be read. */
    public static Bitmap decodeFile(File file, int size) {
        try {
            return decodeStream(new FileInputStream(file), size);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes the asset down to about size px; null when it can't be read. */
    public static Bitmap getBitmapFromAsset(Context context, String path, int size) {
        try {
            return decodeStream(context.getAssets().open(path), size);
        } catch (IOException e) {
            return null;
        }
    }

    /** Draws the view on white into a bitmap of its size. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Draws the view into a transparent bitmap of its size; null when the view has no size. */
    public static Bitmap getBitmapFromViewTranparen(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Saves the bitmap as PNG under the folder given relative to external storage. */
    public static void savePhotoBitmap(Bitmap bitmap, String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
