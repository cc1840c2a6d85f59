// Stand-in for GPCamLib's CamWrapper (GoPlus camera native SDK): no native link, so no camera ever answers.
package tortenia.com.GPCamLib;

public class CamWrapper {
    /** Connection status as the SDK reports it: 0 idle, 2 connected, 3 connect failed. */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_FAILED = 3;
    private static final CamWrapper instance = new CamWrapper();
    private int status = STATUS_IDLE;
    private GoPlusMsgListener listener;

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

    /** The native transport is absent, so the connection fails. */
    public void GPCamConnectToDevice(String ip, int port) {
        status = STATUS_FAILED;
    }

    public void GPCamDisconnect() {
        status = STATUS_IDLE;
    }

    public int GPCamGetStatus() {
        return status;
    }

    public String GPCamGetFileName(int index) {
        return null;
    }

    public void SetGPCamSetDownloadPath(String path) {
    }

    public void SetGPCamSendGetParameterFile(String fileName) {
    }

    public void GPCamClearCommandQueue() {
    }

    public void GPCamAbort(int index) {
    }

    public void GPCamSendGetStatus() {
    }

    public void GPCamSendSetMode(int mode) {
    }

    public void GPCamSendAudioOnOff(boolean on) {
    }

    public void GPCamSendCapturePicture() {
    }

    public void GPCamSendRecordCmd() {
    }

    public void GPCamSendDeleteFile(int index) {
    }

    public void GPCamSendGetFileRawdata(int index) {
    }

    public void GPCamSendGetFileThumbnail(int index) {
    }

    public void GPCamSendGetFullFileList() {
    }

    public void GPCamSendGetParameter(int settingId) {
    }

    public void GPCamSendSetParameter(int settingId, int length, byte[] data) {
    }

    public void GPCamSendGetSetPIP(int pip) {
    }

    public void GPCamSendRestartStreaming() {
    }

    public void GPCamSendStartPlayback(int index) {
    }

    public void GPCamSendStopPlayback() {
    }

    public void GPCamSendVendorCmd(byte[] data, int length) {
    }
}
