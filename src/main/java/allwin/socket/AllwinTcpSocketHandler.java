/*
 * Keeps a TCP connection to a device's mail socket port open, reading incoming bytes on a
 * background thread and handing them to a parser, while a second thread periodically writes a
 * heartbeat command. connect configures the socket and starts the reading thread. That thread
 * connects with a 10-second timeout, marks the device as supporting the mail socket, and then
 * starts the heartbeat thread on the same output stream. stop sets a shared flag, interrupts the
 * reader and closes the socket. The reader's cleanup stops the heartbeat, closes the streams and
 * reports to the listener: 0 for a requested stop, -1 for anything else.
 */
package allwin.socket;

import app.soc.SocketConnector;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import util.IoUtils;
import util.Logger;
import util.ThreadUtils;
import app.mail.MailDataListener;

public class AllwinTcpSocketHandler implements SocketConnector {
    /**
     * Size of each read chunk in bytes (2048); the socket's send and receive buffers are set to
     * eight times this, 16384.
     */
    public static final int SOCKET_BUFFER = 2 * 1024;
    public Socket socket;
    public Device device;
    public Thread mailThread;
    public Thread heartbeatThread;
    public SocketListener listener;
    public MailDataListener parser;
    /**
     * Set by stop and cleared by connect; volatile so the reading thread sees the change, and
     * checked once per pass of its loop.
     */
    public volatile boolean stopRequested = false;
    public boolean mailActive = false;
    public boolean paused = false;
    public volatile boolean heartbeatActive = false;

    /**
     * Runs while heartbeatActive is set, writing the JSON heartbeat with command 4016 and then
     * sleeping 25 seconds; clearing the flag ends the loop at its next check.
     */
    private void runHeartbeat(OutputStream sender) {
        while (heartbeatActive) {
            try {
                Logger.info("AllWinTcpSocketShakeHandler", "send hartbeat 4016");
                sender.write("{\"cmd_id\":\"4016\"}".getBytes());
                sender.flush();
                Logger.info("AllWinTcpSocketShakeHandler", "send hartbeat 4016 done");
                ThreadUtils.sleep(25000);
            } catch (IOException e) {
                Logger.error("AllWinTcpSocketShakeHandler", e);
            }
        }
        Logger.info("AllWinTcpSocketShakeHandler", "allwin socket hearbeat thread stopped");
    }

    @Override
    public void stop() {
        // The flag is set before the socket is closed, so when the closed socket ends a blocked
        // read, the reader's cleanup sees it and reports code 0.
        stopRequested = true;
        if (null != mailThread) {
            mailThread.interrupt();
        }
        if (null != socket) {
            IoUtils.closeQuietly(socket);
        }
    }

    @Override
    public boolean connect(Device device, SocketListener listener) {
        this.device = device;
        // Cleared so a handler that was stopped earlier can run again.
        stopRequested = false;
        this.parser = new DeviceMailParser(device);
        this.listener = listener;
        socket = new Socket();
        try {
            socket.setSendBufferSize(8 * SOCKET_BUFFER);
            socket.setReceiveBufferSize(8 * SOCKET_BUFFER);
            socket.setSoTimeout(0);
            socket.setTcpNoDelay(false);
            socket.setKeepAlive(true);
        } catch (Exception e) {
            Logger.error("AllWinTcpSocketShakeHandler", e);
            // A failure while setting socket options is reported as an abnormal stop (-1), and no
            // thread is started.
            listener.socketStopped(-1);
            return false;
        }

        mailThread = new Thread(new Runnable() {

            OutputStream outputStream;
            InputStream inputStream;

            @Override
            public void run() {
                heartbeatActive = true;
                byte[] buffer = new byte[SOCKET_BUFFER];
                try {
                    // A device not already marked 1 is set to 0 before connecting, so it stays at
                    // 0 if the connect fails.
                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 0;
                    }
                    Logger.info("AllWinTcpSocketShakeHandler", "start allwin connect socket from:" + device.ipAddrStr);
                    InetSocketAddress address = new InetSocketAddress(device.ipAddrStr, device.mailSocketPort);
                    socket.connect(address, 10 * 1000);
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();
                    // The device is saved through the camera module only when the flag changes to
                    // 1, not on every connection.
                    if (1 != device.supportMailSocket) {
                        device.supportMailSocket = 1;
                        CameraService cameraService = (CameraService) DalterexSDK.getModule("module_camera");
                        cameraService.devDao.save(device);
                    }
                    Logger.info("AllWinTcpSocketShakeHandler", "start allwin mail from:" + (device.ipAddrStr));
                    startHeartbeatThread(outputStream);
                    while (true) {
                        if (stopRequested) {
                            Logger.info("AllWinTcpSocketShakeHandler", "allwin mail thread is stoped");
                            break;
                        }

                        // While paused, the thread waits on the Runnable's own monitor, then loops
                        // back to re-check the stop flag.
                        if (paused) {
                            synchronized (this) {
                                this.wait();
                            }
                            continue;
                        }

                        // The read blocks with no timeout because SoTimeout is 0; -1 means the
                        // peer closed the stream.
                        int count = inputStream.read(buffer, 0, SOCKET_BUFFER);
                        if (-1 == count) {
                            Logger.info("AllWinTcpSocketShakeHandler", "pear socket closed exception.");
                            break;
                        }
                        // Only the first count bytes of the reused buffer are valid for this call.
                        parser.onData(buffer, count);
                    }
                } catch (Exception e) {
                    Logger.error("AllWinTcpSocketShakeHandler", e);
                } finally {
                    Logger.info("AllWinTcpSocketShakeHandler", " allwin socket stopped.");
                    // The heartbeat is stopped before the streams are closed, so it does not keep
                    // writing to a closed socket.
                    heartbeatActive = false;
                    if (heartbeatThread != null) {
                        heartbeatThread.interrupt();
                        heartbeatThread = null;
                    }
                    IoUtils.closeQuietly(inputStream);
                    IoUtils.closeQuietly(outputStream);
                    IoUtils.closeQuietly(socket);

                    if (stopRequested) {
                        AllwinTcpSocketHandler.this.listener.socketStopped(0);
                    } else {
                        AllwinTcpSocketHandler.this.listener.socketStopped(-1);
                    }
                }

            }
        }, "mail_tcp_socket");
        mailThread.start();

        // true only means the thread was started; a failed connect is reported later through
        // socketStopped(-1).
        return true;
    }

    public final void startHeartbeatThread(OutputStream sender) {
        heartbeatThread = new Thread(() -> runHeartbeat(sender), "bt_send_4016");
        heartbeatThread.start();
    }
}
