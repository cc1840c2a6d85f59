// Stand-in for the native video library's GL preview view: a plain GLSurfaceView with no renderer of its own.
package com.dalterex.libs.video.mc.ai;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VideoGLSurfaceView extends GLSurfaceView {
    public VideoGLSurfaceView(Context context) {
        super(context);
    }

    public VideoGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
