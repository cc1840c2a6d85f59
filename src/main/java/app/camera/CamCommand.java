/*
 * Static command layer for the camera. Each command goes out through the CamWrapper singleton, and
 * most then block in GoPlusMgr.sendCmd until the reply matching a request that names a mode and
 * command number arrives. The shared field curMode holds the mode last set by setMode (0 record, 1
 * capture, 2 playback, 3 menu, 4 USB, as modeName shows). Most commands only log when curMode is
 * not the one they expect, but setRecording and capturePicture refuse to send. Most methods are
 * static synchronized, so one send-and-wait pair finishes before the next starts. Setting replies
 * begin with the setting id, and indexList turns the camera's file indexes into the positions sent
 * back to it.
 */
package app.camera;

import android.text.format.Time;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.GPCamLib.MsgObj;

import app.command.CmdRequest;
import app.command.CmdResult;

import java.util.LinkedList;
import java.util.List;

import util.Logger;
import util.ThreadUtils;

public class CamCommand {
    public static final String TAG = "GoPlusCmd";

    /**
     * Written in this class only by setMode, after its cleanup calls; the mode checks in the other
     * commands compare against it.
     */
    public static int curMode;

    public static boolean isCheckRecStatus = false;
    /**
     * Read by setMode: when leaving capture mode with this set, capturePicture is sent first.
     */
    public static boolean isCapturing = false;
    /**
     * 0 for video, 1 for capture
     */
    public static int curCaptureOrRecordMode = 0;
    public static int previewMode = 0;
    public static boolean isFileListQuerying = false;
    public static boolean supportSnapScreen;

    /**
     * Camera file indexes in list order. resolveFileIndex searches it from the end and sends the
     * position of the match, not the stored value, to the camera.
     */
    public static List<Integer> indexList = new LinkedList<>();


    /**
     * Always sends the status query. Only when isAsyn is true does it wait for the general reply;
     * otherwise it returns a default CmdResult at once.
     */
    public static synchronized CmdResult getStatus(boolean isAsyn) {
        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        Logger.info(TAG, "[CMD]:GPCamSendGetStatus, isAsyn:" + isAsyn);
        if (isAsyn) {
            return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_General", 0, 1));
        }
        return new CmdResult();
    }

    /**
     * camera mode changed, like video to capture
     *
     * @return cmd result
     */
    public static synchronized CmdResult setMode(Device device, int toMode) {
        // The old mode's activity is ended before switching. A running recording is stopped on
        // record to capture, and capturePicture is sent on capture to record if isCapturing is
        // set. Example: curMode 0, toMode 1, recording started gives setRecording(device, false),
        // then curCaptureOrRecordMode = 1.
        if (curMode == 0 && toMode == 1) {
            if (device.recordInfo.isStarted) {
                setRecording(device, false);
            }
            curCaptureOrRecordMode = 1;
        } else if ((curMode == 1) && (toMode == 0)) {
            if (CamCommand.isCapturing) {
                CamCommand.capturePicture();
            }
            curCaptureOrRecordMode = 0;
        } else if (toMode == 3 || toMode == 2) {
            if (curMode == 0) {
                if (device.recordInfo.isStarted) {
                    setRecording(device, false);
                    ThreadUtils.sleep(500L);
                }
            } else if (curMode == 1) {
                if (CamCommand.isCapturing) {
                    CamCommand.capturePicture();
                }
            }
        }
        // curMode is updated only after the cleanup, because setRecording and capturePicture check
        // it against the mode being left.
        CamWrapper.getComWrapperInstance().GPCamSendSetMode(toMode);
        curMode = toMode;
        Logger.info(TAG, "set mode to " + modeName(curMode));

        // After a 300 ms pause it queries status and waits for the general reply. That reply's
        // result is discarded and a default CmdResult is returned.
        ThreadUtils.sleep(300L);
        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        Logger.info(TAG, "[CMD]:GPCamSendGetStatus");
        GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_General", 0, 1));
        return new CmdResult();
    }

    /**
     * set mic
     *
     * @param enbale true to enable
     * @return 操作结果
     */
    public static synchronized CmdResult setMicEnabled(boolean enbale) {
        // A wrong mode is only logged; the audio command is still sent and the record reply
        // awaited.
        if (curMode != 0) {
            Logger.info(TAG, "ctrlMic: expect mode:CamWrapper.GPSOCK_MODE_Record,but is:" + modeName(curMode));
        }
        Logger.info(TAG, "ctrlMic: enable mic:" + enbale);
        CamWrapper.getComWrapperInstance().GPCamSendAudioOnOff(enbale);
        Logger.info(TAG, "[CMD]:GPCamSendAudioOnOff:" + enbale);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Record", 1, 1));
    }

    /**
     * Sends one setting as a single option byte. An optionID of -1 returns CmdResult(-1) without
     * sending anything. Other values keep only their low 8 bits, so 256 is sent as 0.
     */
    public static synchronized CmdResult setSettingItem(int paramSettingItemID, int optionID) {
        Logger.info(TAG, String.format("setSettingText: settingID is: 0x%02x, optionId:%d", paramSettingItemID, optionID));
        if (curMode != 3) {
            Logger.info(TAG, "setSettingItem: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        byte[] setDataMount = new byte[1];
        if (-1 == optionID) {
            return new CmdResult(-1);
        } else {
            setDataMount[0] = (byte) optionID;
        }
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(paramSettingItemID, setDataMount.length, setDataMount);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Menu", 4, 1));
    }

    /**
     * The text is copied with String.getBytes(int, int, byte[], int), which keeps only the low 8
     * bits of each char. An empty string sends a zero-length parameter.
     */
    public static synchronized CmdResult setSettingText(int paramSettingItemID, String valueText) {
        Logger.info(TAG, String.format("setSettingText: settingID is: 0x%02x, text:%s", paramSettingItemID, valueText));
        if (curMode != 3) {
            Logger.info(TAG, "setSettingText: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        int length = valueText.length();
        byte[] setDataMount = new byte[length];
        valueText.getBytes(0, length, setDataMount, 0);
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(paramSettingItemID, setDataMount.length, setDataMount);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Menu", 4, 1));
    }

    /**
     * The setting id is sent with a declared length of 0, so the one-byte buffer carries no value.
     * The id is also passed to createWithParam for the awaited menu reply.
     */
    public static synchronized CmdResult setSettingAction(int paramSettingItemID) {
        Logger.info(TAG, String.format("setSettingText: settingID is: 0x%02x", paramSettingItemID));
        if (curMode != 3) {
            Logger.info(TAG, "setSettingAction: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        byte[] setDataMount = new byte[1];
        setDataMount[0] = 0;
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(paramSettingItemID, 0, setDataMount);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.createWithParam("GPSOCK_MODE_Menu", 4, 1, paramSettingItemID));
    }

    /**
     * Returns -1 without sending when the id is -1. Otherwise it queries the setting and returns
     * its option index as 0 to 255, or -1 when the send fails.
     */
    public static synchronized int getCurSettingValue(int paramSettingItemID) {
        if (paramSettingItemID == -1) {
            return -1;
        }
        Logger.info(TAG, String.format("getCurSettingText: settingID is: 0x%02x", paramSettingItemID));
        if (curMode != 3) {
            Logger.info(TAG, "getCurSettingValue: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(paramSettingItemID);
        CmdResult ret = GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Menu", 4, 0));
        int value = -1;
        if (ret.isSuccess()) {
            MsgObj msgObj = ret.msgObj;
            byte[] dat = msgObj.pbyData;
            int size = msgObj.i32DataSize;
            // setting id, little endian
            int retParamSettingItemID = (dat[0] & 0xFF) +
                    ((dat[1] & 0xFF) << 8) +
                    ((dat[2] & 0xFF) << 16) +
                    ((dat[3] & 0xFF) << 24);

            // A reply for another setting is logged and leaves -1. A matching reply must be
            // exactly 4 id bytes plus one value byte. Example: bytes 12 00 00 00 03 asked for id
            // 0x12 give 3, while a size of 6 gives -1.
            if (paramSettingItemID == retParamSettingItemID) {
                if (size == 5) {
                    value = (int) (dat[4] & 0xFF);
                } else {
                    value = -1;
                }
            } else {
                Logger.warn(TAG, String.format("getCurSettingText: settingID is: 0x%02x / %d", paramSettingItemID, retParamSettingItemID));
            }
        }
        Logger.warn(TAG, String.format("getCurSettingText: settingID is: 0x%02x / value idnex: %d", paramSettingItemID, value));
        return value;
    }

    /**
     * Same query as getCurSettingValue, but the bytes after the id are read as text, one char per
     * byte. It returns null for id -1, a failed send, an id mismatch, or a size of 5 or less.
     */
    public static synchronized String getCurSettingText(int paramSettingItemID) {
        if (paramSettingItemID == -1) {
            Logger.warn(TAG, "settingID == -1");
            return null;
        }
        if (curMode != 3) {
            Logger.info(TAG, "getCurSettingText: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(paramSettingItemID);
        CmdResult ret = GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Menu", 4, 0));
        String value = null;
        if (ret.isSuccess()) {
            MsgObj msgObj = ret.msgObj;
            byte[] data = msgObj.pbyData;
            int size = msgObj.i32DataSize;
            int retParamSettingItemID = (data[0] & 0xFF) +
                    ((data[1] & 0xFF) << 8) +
                    ((data[2] & 0xFF) << 16) +
                    ((data[3] & 0xFF) << 24);
            if (paramSettingItemID == retParamSettingItemID) {
                if (size > 5) {
                    // This subtracts the 4 id bytes and the last byte. For example, a size of 10
                    // gives val = 10 - 4 - 1 = 5, and the text is read from data[4] to data[8].
                    int val = size - 4
                            - 1;  //settid first byte, last byte split for str assemble
                    char[] settingText = new char[val];
                    for (int i = 0; i < val; i++) {
                        settingText[i] = (char) (data[4 + i] & 0xFF);
                    }
                    value = String.valueOf(settingText);
                }
            } else {
                Logger.warn(TAG, "settting id is not match:" + paramSettingItemID + "/" + retParamSettingItemID);
            }
        }
        Logger.warn(TAG, String.format("getCurSettingText: settingID is: 0x%02x value: %s", paramSettingItemID, value));
        return value;
    }

    /**
     * Unlike getCurSettingText, this keeps every byte after the 4 id bytes, including the last
     * one. Example: size 10 gives len 6, read from data[4] through data[9]. Sizes of 4 or less
     * give null.
     */
    public static synchronized String getSettingText(int paramSettingItemID) {

        if (paramSettingItemID == -1) {
            Logger.warn(TAG, "settingID == -1");
            return null;
        }
        if (curMode != 3) {
            Logger.info(TAG, "getSettingText: expect mode:CamWrapper.GPSOCK_MODE_Menu,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(paramSettingItemID);
        CmdResult ret = GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Menu", 4, 0));
        String value = null;
        if (ret.isSuccess()) {
            MsgObj msgObj = ret.msgObj;
            byte[] data = msgObj.pbyData;
            int size = msgObj.i32DataSize;
            int retParamSettingItemID = (data[0] & 0xFF) +
                    ((data[1] & 0xFF) << 8) +
                    ((data[2] & 0xFF) << 16) +
                    ((data[3] & 0xFF) << 24);
            if (paramSettingItemID == retParamSettingItemID) {
                if (size > 4) {
                    int len = size - 4;
                    char[] settingText = new char[len];
                    for (int i = 0; i < len; i++) {
                        if ((i + 4) >= size) {
                            break;
                        }
                        settingText[i] = (char) (data[i + 4] & 0xFF);
                    }
                    value = String.valueOf(settingText);
                }
            } else {
                Logger.warn(TAG, "getSettingText id is not match:" + paramSettingItemID + "/" + retParamSettingItemID);
            }
        }
        Logger.warn(TAG, String.format("getSettingText: settingID is: 0x%02x value: %s", paramSettingItemID, value));
        return value;
    }

    /**
     * The same parameterless record command is sent both to start and to stop. For that reason
     * nothing is sent when device.recordInfo.isStarted already equals beginOrStop.
     */
    public static synchronized CmdResult setRecording(Device device, boolean beginOrStop) {
        // Recording is allowed in record mode, or in capture mode when the device is not
        // record-only. Example: curMode 1 with isRecordModeOnly true returns a default CmdResult
        // without sending.
        if ((curMode != 0) && (curMode != 1 || GoPlusUtilsKt.isRecordModeOnly(device))) {
            Logger.info(TAG, "ctrlRec: expect mode:CamWrapper.GPSOCK_MODE_Record,but is:" + modeName(curMode));
            return new CmdResult();
        }
        if (device.recordInfo.isStarted == beginOrStop) {
            Logger.info(TAG, "ctrlRec: cur status already :" + beginOrStop);
            return new CmdResult();
        }
        Logger.info(TAG, "ctrlRec, rec:" + beginOrStop);
        CamWrapper.getComWrapperInstance().GPCamSendRecordCmd();
        Logger.info(TAG, "[CMD]:GPCamSendRecordCmd");
        CmdResult ret = GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Record", 1, 0));
        // A successful reply clears isNoSdCard, while a failure leaves it as it was. A 300 ms
        // pause follows either way.
        if (ret.isSuccess()) {
            isNoSdCard = false;
        }
        ThreadUtils.sleep(300L);
        return ret;
    }

    /**
     * Outside capture mode (1) this returns CmdResult(-1) without sending. capturePictureForced
     * sends the same command and waits for the same reply with no mode check.
     */
    public static synchronized CmdResult capturePicture() {
        if (curMode != 1) {
            Logger.info(TAG, "capture: expect mode:CamWrapper.GPSOCK_MODE_CapturePicture,but is:" + modeName(curMode));
            return new CmdResult(-1);
        }
        CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();
        Logger.info(TAG, "[CMD]:GPCamSendCapturePicture");
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_CapturePicture", 2, 0));
    }

    public static synchronized CmdResult capturePictureForced() {
        CamWrapper.getComWrapperInstance().GPCamSendCapturePicture();
        Logger.info(TAG, "[CMD]:GPCamSendCapturePicture");
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_CapturePicture", 2, 0));
    }


    /**
     * Stops any current playback and restarts streaming before starting the file at index. None of
     * the three commands waits for a reply, and a default CmdResult is returned.
     */
    public static synchronized CmdResult startPlayback(int index) {
        if (curMode != 2) {
            Logger.info(TAG, "startPlayback: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
        Logger.info(TAG, "[CMD]:GPCamSendStopPlayback");
        CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
        Logger.info(TAG, "[CMD]:GPCamSendRestartStreaming");
        CamWrapper.getComWrapperInstance().GPCamSendStartPlayback(index);
        Logger.info(TAG, "[CMD]:GPCamSendStartPlayback:" + index);
        return new CmdResult();
    }

    /**
     * Unlike startPlayback, this waits for the playback reply to the stop command.
     */
    public static synchronized CmdResult stopPlayback() {
        if (curMode != 2) {
            Logger.info(TAG, "stopPlayback: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
        Logger.info(TAG, "[CMD]:GPCamSendStopPlayback");
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Playback", 3, 6));
    }


    /**
     * Clears the wrapper's queued commands, then requests the file's raw data using the position
     * from resolveFileIndex. The transfer is not awaited, and a default CmdResult is returned.
     */
    public static synchronized CmdResult getFileRawData(RemoteFile file) {
        if (curMode != 2) {
            Logger.info(TAG, "getFileRawData: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        Logger.info(TAG, "[CMD]:GPCamClearCommandQueue");

        int index = getFileIndex(file);
        CamWrapper.getComWrapperInstance().GPCamSendGetFileRawdata(index);
        Logger.info(TAG, "[CMD]:GPCamSendGetFileRawdata:" + index);

        return new CmdResult();
    }

    /**
     * Clears queued commands, aborts by the file's resolved position, then queries status. None of
     * these is awaited.
     */
    public static synchronized CmdResult abortFileRawData(RemoteFile file) {
        if (curMode != 2) {
            Logger.info(TAG, "getFileRawData: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        Logger.info(TAG, "[CMD]:GPCamClearCommandQueue");

        int index = getFileIndex(file);
        CamWrapper.getComWrapperInstance().GPCamAbort(index);
        Logger.info(TAG, "[CMD]:GPCamAbort:" + index);

        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        Logger.info(TAG, "[CMD]:GPCamSendGetStatus");

        return new CmdResult();
    }

    /**
     * Asks for the thumbnail of the resolved position and waits for the playback reply.
     */
    public static synchronized CmdResult getFileThumb(RemoteFile file) {
        if (curMode != 2) {
            Logger.info(TAG, "getFileThumb: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        int index = getFileIndex(file);
        CamWrapper.getComWrapperInstance().GPCamSendGetFileThumbnail(index);
        Logger.info(TAG, "[CMD]:GPCamSendGetFileThumbnail:" + index);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Playback", 3, 4));
    }


    /**
     * Sends the full-file-list command and returns a default result without waiting.
     */
    public static synchronized CmdResult cancelFileList() {
        if (curMode != 2) {
            Logger.info(TAG, "getFileList cancel: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        CamWrapper.getComWrapperInstance().GPCamSendGetFullFileList();
        Logger.info(TAG, "[CMD]:GPCamSendGetFullFileList");
        return new CmdResult();
    }

    /**
     * isDel true also removes the entry from indexList, so every later entry's position drops by
     * one. The removal happens before the delete is sent, so indexList changes even if the camera
     * then reports a failure.
     */
    public static synchronized CmdResult deleteFile(RemoteFile file) {
        if (curMode != 2) {
            Logger.info(TAG, "deleteFile: expect mode:CamWrapper.GPSOCK_MODE_Playback,but is:" + modeName(curMode));
        }
        int index = resolveFileIndex(file, true);
        CamWrapper.getComWrapperInstance().GPCamSendDeleteFile(index);
        Logger.info(TAG, "[CMD]:GPCamSendDeleteFile,index:" + index);
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Playback", 3, 8));
    }

    /**
     * Sends the vendor command from sendVendorFrom first, which happens only in debug mode. It
     * then requests the Menu.xml parameter file and waits for the general reply.
     */
    public static synchronized CmdResult loadMenuParameterFile() {
        sendVendorFrom();
        CamWrapper.getComWrapperInstance().SetGPCamSendGetParameterFile("Menu.xml");
        Logger.info(TAG, "[CMD]:SetGPCamSendGetParameterFile");
        return GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_General", 0, 2));
    }

    public synchronized static void syncDateTime(Device device) {
        // Devices that isSupported rejects get no time sync at all.
        if (!GoPlusUtilsKt.isSupported(device)) {
            return;
        }
        Logger.warn(TAG, "set date time.");
        // "GPVENDOR" header, two reserved bytes, then the local date and time
        byte[] status = new byte[17];
        status[0] = 71;
        status[1] = 80;
        status[2] = 86;
        status[3] = 69;
        status[4] = 78;
        status[5] = 68;
        status[6] = 79;
        status[7] = 82;
        status[8] = 0;
        status[9] = 0;

        // Local time in the current timezone. The year is sent low byte first, and Time.month
        // counts from 0, so the +1 sends January as 1.
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();

        status[10] = (byte) t.year;
        status[11] = (byte) (t.year >>> 8);
        status[12] = (byte) (t.month + 1);
        status[13] = (byte) t.monthDay;
        status[14] = (byte) t.hour;
        status[15] = (byte) t.minute;
        status[16] = (byte) t.second;
        CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(status, status.length);
    }

    /**
     * Runs only in debug mode. It sends a 16-byte vendor command whose first byte is 13 and whose
     * other bytes are zero, and any exception from the wrapper is logged rather than thrown.
     */
    public synchronized static void sendVendorFrom() {
        if (!GoPlusUtilsKt.isDebugMode()) {
            return;
        }
        Logger.warn(TAG, "setFrom brandx");
        try {
            byte[] status = new byte[16];
            byte num = 13;
            status[0] = num;
            status[1] = 0;
            CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(status, status.length);
        } catch (Exception e) {
            Logger.error(TAG, "setFrom brandx", e);
        }
    }

    /**
     * Sends a 16-byte vendor query and waits for the vendor reply. The text starts at byte 8 and
     * its last byte is dropped. Replies of 15 bytes or fewer give null. Example: size 20 gives new
     * String(data, 8, 11), covering data[8] through data[18] in the default charset.
     */
    public static synchronized String getVendorString() {
        byte[] status = {'L', 'I', 'V', 'E', 'G', 'P', 'S', 0, 0, 0, 0, 0, 0, 0, 0, 0};
        CamWrapper.getComWrapperInstance().GPCamSendVendorCmd(status, status.length);
        CmdResult ret = GoPlusMgr.getInstance().sendCmd(CmdRequest.create("GPSOCK_MODE_Vendor", 255, 0));
        String value = null;
        if (ret.isSuccess()) {
            MsgObj msgObj = ret.msgObj;
            byte[] data = msgObj.pbyData;
            int size = msgObj.i32DataSize;
            if (size > 15) {
                value = new String(data, 8, (size - 8) - 1);
            }
        }
        return value;
    }

    /**
     * Searches indexList from the end, so the last matching entry wins, and returns its position.
     * If nothing matches, file.index is returned unchanged. Example: indexList [7, 9, 4] and
     * file.index 9 return 1, and with isDel true the list becomes [7, 4].
     */
    public static int resolveFileIndex(RemoteFile file, boolean isDel) {
        int idx = file.index;
        int listit = indexList.size() - 1;
        for (; listit >= 0; listit--) {
            if (indexList.get(listit) == idx) {
                if (isDel) {
                    indexList.remove(listit);
                }
                idx = listit;
                break;
            }
        }
        // The camera's name for the chosen position is fetched only for the log line and does not
        // affect the result.
        String jniUrl = CamWrapper.getComWrapperInstance().GPCamGetFileName(idx);
        Logger.warn(TAG, "app name:" + file.remoteUrl + ", jni:" + jniUrl);
        return idx;
    }

    public static int getFileIndex(RemoteFile file) {
        return resolveFileIndex(file, false);
    }

    /**
     * Cleared by a successful setRecording and never set to true in this class.
     */
    public static boolean isNoSdCard = false;

    /**
     * Labels modes 0 to 4, the same numbers setMode and the mode checks use, and returns an empty
     * string for any other value.
     */
    public static String modeName(int mode) {
        switch (mode) {
            case 0:
                return "MODE_Record";

            case 1:
                return "MODE_CapturePicture";

            case 2:
                return "MODE_Playback";

            case 3:
                return "MODE_Menu";

            case 4:
                return "MODE_USB";
        }
        return "";
    }
}
