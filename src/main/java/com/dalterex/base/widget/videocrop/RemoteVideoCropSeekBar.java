package com.dalterex.base.widget.videocrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Seek bar of the remote video crop popup. */
public class RemoteVideoCropSeekBar extends SeekBar {

    public RemoteVideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
