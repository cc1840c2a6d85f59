/*
 * Keeps a TCP connection to a device's mail socket port and feeds each chunk it reads to a
 * SocketMailDataPhraser. connect sets socket options on the caller's thread, then starts a
 * "mail_tcp_socket" thread that connects with a 10-second timeout, records in
 * device.supportMailSocket whether that worked, and reads until stop(), end of stream or an error.
 * On exit the thread closes the stream and socket and reports 0 to the listener after stop() and
 * -1 otherwise. stop() sets the flag, interrupts the thread and closes the socket so a blocked
 * read ends.
 */
package app.device;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import app.soc.SocketConnector;

import util.IoUtils;
import util.Logger;

import app.mail.MailDataListener;

public class MailSocketConnector implements SocketConnector
{

    private Socket socket;
    private Thread thread;
    private boolean stopped = false;
    private SocketListener listener;
    private Device device;
    private MailDataListener mailReceiver;
    private boolean paused = false;
    private boolean running = false;
    /**
     * Read chunk size; a message longer than 2 KB arrives over several reads and is reassembled by
     * the parser.
     */
    public static final int SOCKET_BUFFER = 2 * 1024;

    @Override
    public void stop()
    {
        stopped = true;
        if (null != thread)
        {
            thread.interrupt();
            thread = null;
        }
        // Closing the socket is what ends a blocked read, since the read timeout is 0 and an
        // interrupt alone does not unblock it.
        IoUtils.closeQuietly(socket);
    }

    @Override
    public boolean connect(Device device, SocketListener listener)
    {
        this.device = device;
        // A new parser per connect drops any partial data left from an earlier connection.
        mailReceiver = new SocketMailDataPhraser(device);
        this.listener = listener;
        stopped = false;
        socket = new Socket();
        try
        {
            socket.setSendBufferSize(16 * 1024);            // 设置该socket发送缓冲区大小为16k
            socket.setReceiveBufferSize(16 * 1024); // 设置该socket接收缓冲区大小为16k

            socket.setSoTimeout(0);                            // 设置读超时
            socket.setTcpNoDelay(false);                // 不禁用Nagle'sAlgorithm
            socket.setKeepAlive(true);
        } catch (Exception e)
        {
            Logger.error("ViiTcpSocketShakeHandler", e);
            // Option failure is reported synchronously with -1 and no thread is started.
            listener.socketStopped(-1);
            return false;
        }

        thread = new Thread(new Runnable()
        {
            private InputStream is;

            @Override
            public void run()
            {
                running = true;
                byte[] bufferData = new byte[SOCKET_BUFFER];// 缓冲区大小
                int readBytes = 0;
                try
                {
                    // Any value other than 1 is reset to 0 before connecting, so a failed first
                    // attempt leaves 0; a device already marked 1 stays 1 even if this attempt
                    // fails.
                    if (1 != device.supportMailSocket)
                    {
                        device.supportMailSocket = 0;
                    }
                    SocketAddress socAddr = new InetSocketAddress(
                            device.ipAddrStr, device.mailSocketPort);

                    socket.connect(socAddr, 10 * 1000);            // 连接超时10秒

                    is = socket.getInputStream();
                    // The device is marked 1 and saved through the camera module's devDao only
                    // when the value changes, so reconnects do not save again.
                    if (1 != device.supportMailSocket)
                    {
                        device.supportMailSocket = 1;
                        ((CameraService) DalterexSDK.getModule("module_camera")).devDao.save(device);
                    }

                    Logger.w("ViiTcpSocketShakeHandler", "start vii mail from:" + device.ipAddrStr);
                    while (true)
                    {
                        if (stopped)
                        {
                            Logger.w("ViiTcpSocketShakeHandler", "vii mail thread is stoped");
                            break;
                        }
                        // While paused the thread waits on this Runnable's monitor instead of
                        // spinning; an interrupt from stop() ends the wait with an exception, and
                        // finally reports 0 because stopped is already true.
                        if (paused)
                        {
                            synchronized (this){
                                wait();//等待被唤醒，防止一直占用CPU做无用循环。
                                continue;
                            }
                        }

                        // With a timeout of 0 this blocks until data, end of stream or socket
                        // close.
                        readBytes = is.read(bufferData, 0, bufferData.length);
                        if (-1 != readBytes)
                        {
                            mailReceiver.onData(bufferData, readBytes);
                        } else
                        {
                            Logger.w("ViiTcpSocketShakeHandler", "pear socket closed exception.");
                            break;
                        }
                    }
                } catch (Exception e)
                {
                    Logger.error("ViiTcpSocketShakeHandler", e);

                } finally
                {
                    running = false;
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(socket);
                    // The flag tells the listener a requested stop (0) apart from a lost or failed
                    // connection (-1).
                    if (stopped)
                        listener.socketStopped(0);
                    else
                        listener.socketStopped(-1);
                }

            }
        }, "mail_tcp_socket");
        // true only means the thread started; the connection outcome reaches the caller through
        // the listener.
        thread.start();
        return true;
    }
}
