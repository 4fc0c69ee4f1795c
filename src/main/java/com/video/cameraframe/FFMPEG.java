package com.video.cameraframe;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

/**
 * Holds the app's FFmpeg: getInstance fills the static ffmpeg before it is used.
 */
public class FFMPEG {

    public static FFmpeg ffmpeg;

    public static FFmpeg getInstance(Context context) {
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(context);
        }
        return ffmpeg;
    }
}
