/*
 * Builds its whole view as a VideoView with a MediaController, playing the path that newInstance
 * stored under "video_path". Playback pauses with the fragment. captureFrame grabs the current
 * frame from the same file with a MediaMetadataRetriever, so onCreateView must have run first for
 * videoView to exist.
 */
package com.dalterex.app.album.local;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;

import func.Callback;

/** One video page of a media preview: plays the file at "video_path" with the system controls. */
public class VideoPreviewFragment extends Fragment {
    public VideoView videoView;

    /**
     * Arguments survive fragment recreation, so onCreateView and captureFrame read the path back
     * from them; position is stored alongside.
     */
    public static VideoPreviewFragment newInstance(String videoPath, int position) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putString("video_path", videoPath);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        videoView = new VideoView(requireContext());
        videoView.setMediaController(new MediaController(requireContext()));
        videoView.setVideoPath(requireArguments().getString("video_path"));
        return videoView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the page leaves the foreground.
        videoView.pause();
    }

    /** Saves the frame shown now as a JPEG at imagePath; the callback gets true when it was saved. */
    public void captureFrame(String imagePath, Callback<Object> callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            retriever.setDataSource(requireArguments().getString("video_path"));
            // VideoView reports milliseconds while getFrameAtTime takes microseconds, so 1500 ms
            // becomes 1,500,000. By default the retriever returns a sync frame near that time,
            // which may not be the exact one shown.
            Bitmap frame = retriever.getFrameAtTime(videoView.getCurrentPosition() * 1000L);
            // A null frame or a failed compression counts as not saved; the JPEG quality is 90.
            saved = frame != null && frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            saved = false;
        } finally {
            // Release has its own catch, so a failure there cannot skip the callback.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The callback runs on the calling thread, after try-with-resources has closed the file.
        callback.invoke(saved);
    }
}
