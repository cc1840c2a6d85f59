// Stand-in for GPCamLib's CamWrapper (GoPlus camera SDK): drives the GoPlus stand-in camera at the given address and reports each reply through the status callback.
package tortenia.com.GPCamLib;

import camera.GoPlusCameraStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CamWrapper {
    /** Connection status as the SDK reports it: 0 idle, 2 connected, 3 connect failed. */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_FAILED = 3;
    /** Callback types: 1 a reply, 3 an error whose code is little-endian in the first two bytes. */
    private static final int TYPE_REPLY = 1;
    private static final int TYPE_ERROR = 3;
    private static final int ERROR_LOST_CONNECTION = 65472;
    private static final int ERROR_NOT_FOUND = 65534;
    private static final CamWrapper instance = new CamWrapper();
    private final ScheduledExecutorService link = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "gpcam_link");
        t.setDaemon(true);
        return t;
    });
    private volatile GoPlusCameraStandIn camera;
    private volatile int status = STATUS_IDLE;
    private volatile GoPlusMsgListener listener;
    private String downloadPath;
    private int cmdIndex;

    public interface GoPlusMsgListener {
        void statusCallBack(int i32CMDIndex, int i32Type, int i32Mode, int i32CMDID, int dataLength, byte[] pbyData);
    }

    public static CamWrapper getComWrapperInstance() {
        return instance;
    }

    public void setGoPlusMsgListener(GoPlusMsgListener listener) {
        this.listener = listener;
    }

    public void removeDevMsgListener() {
        listener = null;
    }

    public void GPCamConnectToDevice(String ip, int port) {
        camera = GoPlusCameraStandIn.at(ip + ":" + port);
        status = camera != null ? STATUS_CONNECTED : STATUS_FAILED;
    }

    public void GPCamDisconnect() {
        camera = null;
        status = STATUS_IDLE;
    }

    public int GPCamGetStatus() {
        return status;
    }

    public String GPCamGetFileName(int index) {
        List<String> names = camera == null ? null : camera.fileNames();
        return names != null && index >= 0 && index < names.size() ? names.get(index) : null;
    }

    public void SetGPCamSetDownloadPath(String path) {
        downloadPath = path;
    }

    /** The stand-in camera's menu file lists no settings, so only the reply comes back. */
    public void SetGPCamSendGetParameterFile(String fileName) {
        reply(0, 2, new byte[0]);
    }

    public void GPCamClearCommandQueue() {
    }

    public void GPCamAbort(int index) {
    }

    /** Replies with the mode, recording (1) and card inserted (1), a byte each. */
    public void GPCamSendGetStatus() {
        GoPlusCameraStandIn cam = camera;
        reply(0, 1, cam == null ? new byte[3] : new byte[]{(byte) cam.mode, (byte) (cam.recording ? 1 : 0), (byte) (cam.cardInserted ? 1 : 0)});
    }

    public void GPCamSendSetMode(int mode) {
        if (connected()) {
            camera.mode = mode;
        }
        reply(0, 0, new byte[]{(byte) mode});
    }

    public void GPCamSendAudioOnOff(boolean on) {
        reply(1, 1, new byte[]{(byte) (on ? 1 : 0)});
    }

    public void GPCamSendCapturePicture() {
        if (connected()) {
            camera.capture();
        }
        reply(2, 0, new byte[0]);
    }

    public void GPCamSendRecordCmd() {
        if (connected()) {
            camera.toggleRecording();
        }
        reply(1, 0, new byte[0]);
    }

    public void GPCamSendDeleteFile(int index) {
        String name = GPCamGetFileName(index);
        if (name == null) {
            error(3, 8, ERROR_NOT_FOUND);
            return;
        }
        camera.deleteFile(name);
        reply(3, 8, new byte[0]);
    }

    /** Writes the file into the download path, then reports 100 percent and its name. */
    public void GPCamSendGetFileRawdata(int index) {
        String name = GPCamGetFileName(index);
        byte[] content = name == null ? null : camera.files.get(name);
        try (FileOutputStream out = new FileOutputStream(new File(downloadPath, name))) {
            out.write(content);
        } catch (Exception e) {
            error(3, 3, ERROR_NOT_FOUND);
            return;
        }
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1 + nameBytes.length];
        data[0] = 100;
        System.arraycopy(nameBytes, 0, data, 1, nameBytes.length);
        reply(3, 3, data);
    }

    /** Replies with the file's index (4 bytes, little-endian) followed by its thumbnail. */
    public void GPCamSendGetFileThumbnail(int index) {
        String name = GPCamGetFileName(index);
        byte[] thumb = name == null ? null : camera.thumbnails.get(name);
        if (thumb == null) {
            error(3, 4, ERROR_NOT_FOUND);
            return;
        }
        byte[] data = Arrays.copyOf(idBytes(index), 4 + thumb.length);
        System.arraycopy(thumb, 0, data, 4, thumb.length);
        reply(3, 4, data);
    }

    /** Replies with the number of files, little-endian; GPCamGetFileName then names each. */
    public void GPCamSendGetFullFileList() {
        int count = connected() ? camera.fileNames().size() : 0;
        reply(3, 2, new byte[]{(byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)});
    }

    /** Replies with the setting id (4 bytes, little-endian) followed by its value. */
    public void GPCamSendGetParameter(int settingId) {
        byte[] value = connected() ? camera.settings.get(settingId) : null;
        if (value == null) {
            error(4, 0, ERROR_NOT_FOUND);
            return;
        }
        byte[] data = Arrays.copyOf(idBytes(settingId), 4 + value.length);
        System.arraycopy(value, 0, data, 4, value.length);
        reply(4, 0, data);
    }

    public void GPCamSendSetParameter(int settingId, int length, byte[] data) {
        if (connected()) {
            camera.set(settingId, Arrays.copyOf(data, length));
        }
        reply(4, 1, idBytes(settingId));
    }

    public void GPCamSendGetSetPIP(int pip) {
    }

    public void GPCamSendRestartStreaming() {
    }

    public void GPCamSendStartPlayback(int index) {
        if (connected()) {
            camera.playing = GPCamGetFileName(index);
        }
    }

    public void GPCamSendStopPlayback() {
        if (connected()) {
            camera.playing = null;
        }
        reply(3, 6, new byte[0]);
    }

    /** "GPVENDOR" packets set the camera; a "LIVEGPS" query gets the bare header back, as the camera has no GPS fix. */
    public void GPCamSendVendorCmd(byte[] data, int length) {
        if (length > 7 && new String(data, 0, 7, StandardCharsets.US_ASCII).equals("LIVEGPS")) {
            reply(255, 0, Arrays.copyOf(data, 8));
        }
    }

    private boolean connected() {
        GoPlusCameraStandIn cam = camera;
        return cam != null && cam.isRunning();
    }

    private static byte[] idBytes(int id) {
        return new byte[]{(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)};
    }

    private void reply(int mode, int cmd, byte[] data) {
        if (connected()) {
            send(TYPE_REPLY, mode, cmd, data);
        } else {
            error(mode, cmd, ERROR_LOST_CONNECTION);
        }
    }

    private void error(int mode, int cmd, int code) {
        send(TYPE_ERROR, mode, cmd, new byte[]{(byte) code, (byte) (code >> 8)});
    }

    /** Replies come back on the SDK's own thread after a network round trip, as the camera's do. */
    private synchronized void send(int type, int mode, int cmd, byte[] data) {
        int index = ++cmdIndex;
        link.schedule(() -> {
            GoPlusMsgListener l = listener;
            if (l != null) {
                l.statusCallBack(index, type, mode, cmd, data.length, data);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }
}
