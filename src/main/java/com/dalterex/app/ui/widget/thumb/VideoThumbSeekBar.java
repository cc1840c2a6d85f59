/*
 * Stacks a SeekBar over a row of THUMB_COUNT equal image slots. setVideoPath rebuilds the slots
 * and wires the slider so that user moves pass the progress in ms to the listener. It then starts
 * a thread that reads the duration, makes it the slider's maximum and fills each slot with a
 * frame, posting every view change to the main thread.
 */
package com.dalterex.app.ui.widget.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.function.Consumer;

/** A strip of frames of a video with a slider over it; reports the chosen time in ms. */
public class VideoThumbSeekBar extends FrameLayout {
    private static final int THUMB_COUNT = 8;
    private final LinearLayout strip;
    private final SeekBar seekBar;

    public VideoThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        seekBar = new SeekBar(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the slider is drawn above the frames and gets the touches first.
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path, Consumer<Long> listener) {
        strip.removeAllViews();
        for (int i = 0; i < THUMB_COUNT; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            strip.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user moves are reported, not changes made by code such as setMax.
                if (fromUser) {
                    listener.accept((long) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // A missing duration makes parseLong throw, and the catch below then leaves the
                // strip empty.
                long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                post(() -> seekBar.setMax((int) duration));
                for (int i = 0; i < THUMB_COUNT; i++) {
                    // Frames are evenly spaced from the start, and ms are turned into µs: an 8000
                    // ms video gives slot 1 the sync frame closest to 1,000,000 µs, that is 1 s.
                    Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / THUMB_COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    ImageView image = (ImageView) strip.getChildAt(i);
                    // frame and image are fresh for each pass, so each posted task sets its own
                    // slot.
                    post(() -> image.setImageBitmap(frame));
                }
            } catch (RuntimeException e) {
                // unreadable video: the strip stays empty
            } finally {
                try {
                    // Released in finally so the retriever is freed even after a failure; errors
                    // from the release itself are ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }, "VideoThumbSeekBar").start();
    }
}
