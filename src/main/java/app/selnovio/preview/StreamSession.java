/*
 * Tracks one stream's state in plain fields and never calls the provider. openVideoStream records
 * the file and marks the stream opened, startStream succeeds only after an open, stopStream and
 * closeVideoStream clear the flags, and releaseGLRender drops the render surfaces.
 */
package app.selnovio.preview;

import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.selnovio.customer.stream.ICatchIStreamProvider;
import com.icatchtek.selnovio.customer.surface.ICatchSurfaceContext;

import java.util.ArrayList;
import java.util.List;

/** One video stream of a Selnovio camera: its provider, open/start state and render surfaces. */
public class StreamSession {
    public final ICatchIStreamProvider provider;
    public final List<ICatchSurfaceContext> surfaceContexts = new ArrayList<>();
    public ICatchFile file;
    public boolean opened;
    public boolean started;
    public boolean glRender = true;

    public StreamSession(ICatchIStreamProvider provider) {
        this.provider = provider;
    }

    public ICatchIStreamProvider getStreamProvider() {
        return provider;
    }

    /** Opens the stream of file (null: live preview). */
    public boolean openVideoStream(ICatchFile file, boolean disableAudio, boolean remote) {
        this.file = file;
        opened = true;
        return true;
    }

    public boolean startStream() {
        // started copies opened, so starting before any open, or after a close, returns false.
        started = opened;
        return started;
    }

    public void stopStream() {
        started = false;
    }

    public boolean closeVideoStream() {
        // Reports whether the stream was open, so a second close in a row returns false.
        boolean wasOpen = opened;
        opened = false;
        file = null;
        return wasOpen;
    }

    public boolean releaseGLRender() {
        // Like close, this reports whether GL rendering was still on; the surface list is cleared
        // either way.
        boolean had = glRender;
        glRender = false;
        surfaceContexts.clear();
        return had;
    }

    public void removeSurfaceContext(int renderMode, ICatchSurfaceContext context) {
        surfaceContexts.remove(context);
    }
}
