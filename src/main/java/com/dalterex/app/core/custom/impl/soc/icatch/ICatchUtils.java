package com.dalterex.app.core.custom.impl.soc.icatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Helpers for iCatch cameras' files. */
public class ICatchUtils {

    /** Event (emergency) videos are kept in an EMR or EVENT folder. */
    public static boolean isEventFile(String remoteUrl) {
        String url = remoteUrl.toUpperCase();
        return url.contains("/EMR") || url.contains("/EVENT");
    }

    /** Decodes JPEG bytes, sampled down to about width x height. */
    public static Bitmap decodeBitmap(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
