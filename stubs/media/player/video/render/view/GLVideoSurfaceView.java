// Stand-in for the W18 SDK's GL video view: a plain GLSurfaceView; the renderer the app sets does the drawing.
package media.player.video.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GLVideoSurfaceView extends GLSurfaceView {
    public GLVideoSurfaceView(Context context) {
        super(context);
    }

    public GLVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
