package app.soc;

import com.dalterex.app.core.modules.camera.model.Device;

/** A TCP connection to the camera's mail (event) socket. */
public interface SocketConnector {
    boolean connect(Device device, SocketListener listener);

    void stop();

    interface SocketListener {
        /** 0 when stopped normally, -1 on error. */
        void socketStopped(int code);
    }
}
