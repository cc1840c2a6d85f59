/*
 * Holds the single connection to the camera and turns its asynchronous native callbacks into
 * blocking command calls. connectSync polls the native status until connected and then registers
 * this object as listener. statusCallBack queues each message on msgQueue, and the
 * handle_cmd_notify thread drains that queue into handleDeviceNotify. That method forwards the
 * message to notifier and, when it matches the pending cmdRequest, stores it in cmdResult. sendCmd
 * publishes cmdRequest and sleeps in 10 ms steps until that result appears or a timeout passes,
 * while destroy stops the thread, clears session state, and the identity of msgQueue tells one
 * session from the next.
 */
package app.camera;

import setting.CommandIds;
import app.command.CmdRequest;
import app.command.CmdResult;
import handler.ApiHandler;
import app.handler.MailHandlerRegistry;
import tools.NetworkUtils;
import util.Logger;
import util.ThreadUtils;

import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import tortenia.com.GPCamLib.CamWrapper;
import tortenia.com.GPCamLib.GPXMLParse;
import tortenia.com.GPCamLib.MsgObj;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GoPlusMgr implements CamWrapper.GoPlusMsgListener {

    public static final String TAG = "GoPlusMgr";
    public static GoPlusMgr instance;
    public Device device;
    // 0：已连接  1：未连接  2：连接中
    public int connectState = 1;
    /**
     * Incremented by nextCmdSeq for each sendCmd and copied into every result built from a
     * notification.
     */
    public int cmdSeq = 0;
    /**
     * cmdRequest and cmdResult are the handshake between sendCmd and the notify thread; both
     * return to null when sendCmd finishes.
     */
    public CmdResult cmdResult;
    public CmdRequest cmdRequest;
    /**
     * Set by GoPlusSPDetector.applyProductInfo and read by the router's initDeviceBaseInfo;
     * destroy clears settingsXmlId but not translateSetting.
     */
    public String settingsXmlId;
    public String translateSetting;
    /**
     * Attached to a newly bound device in updateDevice; destroy sets it to null.
     */
    public ArrayList<GPXMLParse.GPXMLCategory> xmlCategories;
    /**
     * Looked up on the first successful connect and kept across later sessions.
     */
    public ApiHandler notifier;
    /**
     * Created fresh by each connectSync and set to null by destroy, so its identity marks the live
     * session.
     */
    public LinkedBlockingQueue<MsgObj> msgQueue;
    public Thread notifyThread;
    /**
     * notifyStop asks the loop to end; notifyDone is set by the loop once it has ended, and
     * destroy waits on it.
     */
    public boolean notifyStop = false;
    public boolean notifyDone = true;
    /**
     * Starts true, so a destroy before the first successful connect returns at once; connectSync
     * sets it false only after the notify thread is running.
     */
    public boolean destroyed = true;
    public boolean connecting = false;
    /**
     * Counts LostConnection errors within a session; the fifth tears the session down, and only
     * destroy resets it.
     */
    public int lostConnectCount = 0;

    public static final boolean isUseNativePlayer = true;
    public static final boolean IS_RSP_CMD_DEBUG = true;

    /**
     * Double-checked creation, so the lock is taken only while instance is still null.
     */
    public static GoPlusMgr getInstance() {
        if (instance == null) {
            synchronized (GoPlusMgr.class) {
                if (instance == null) {
                    instance = new GoPlusMgr();
                }
            }
        }
        return instance;
    }

    private void handleNotifyLoop() {
        Logger.w(TAG, "notifyHandleThread start...");
        notifyDone = false;
        while(!notifyStop) {
            try {
                // The 100 ms poll timeout lets the loop notice notifyStop within about 100 ms even
                // when no message arrives.
                MsgObj msgObj = msgQueue.poll(100, TimeUnit.MILLISECONDS);
                if(msgObj != null) {
                    handleDeviceNotify(msgObj);
                }
            } catch (Exception e) {
                // A message whose handling throws is logged and the loop goes on to the next one.
                Logger.i(TAG, e.getMessage(),e);
            }
        }
        notifyDone = true;
        Logger.w(TAG, "notifyHandleThread exist");
    }

    public final boolean connectToDevice(String ip, int port) {
        CamWrapper.getComWrapperInstance().GPCamConnectToDevice(ip, port);
        boolean connected = false;
        // Only status 2, or the tenth reading of 3 or 10, ends the loop; statuses 0 and 1 keep
        // polling every 200 ms without using count, and count is never reset, so the ten readings
        // need not be consecutive.
        int count = 10;
        while (true) {
            ThreadUtils.sleep(200L);
            int status = CamWrapper.getComWrapperInstance().GPCamGetStatus();
            Logger.w(TAG, "goplus connectState:" + status);
            boolean finished = false;
            switch (status) {
                case 0:
                case 1:
                    connectState = 2;
                    break;
                case 3:
                case 10:
                    count--;
                    if(count == 0) {
                        connectState = 1;
                        finished = true;
                    }
                    break;
                case 2:
                    connectState = 0;
                    connected = true;
                    finished = true;
                    break;
            }
            if(finished)break;
        }
        return connected;
    }

    public void disconnectDevice() {
        // The device is read before destroy sets the field to null; the SDK connection is closed
        // first and CameraService is told afterwards.
        Device d = this.device;
        destroy(false);
        if(d != null && d.isConnected()) {
            CameraService cs = DalterexSDK.getModule(CameraService.class);
            cs.deviceDisconnect(d);
        }
    }

    /**
     * @param deviceInDevModule false：执行sdk断开操作； true：通过CameraService断开当前设备
     */
    public synchronized void destroy(boolean deviceInDevModule) {
        if(destroyed) {
            Logger.w(TAG, "already destroyed.");
            return;
        }
        Logger.w(TAG, "goplus mgr destroy...");
        // The listener is removed first so no new messages reach statusCallBack during teardown.
        CamWrapper.getComWrapperInstance().removeDevMsgListener();

        xmlCategories = null;
        cmdSeq = 0;
        connectState = 1;
        lostConnectCount = 0;

        cmdResult = null;
        cmdRequest = null;
        settingsXmlId = null;
        if(notifyThread != null) {
            notifyStop = true;
            int count = 0;
            // Waits for the loop to report it has ended, in 100 ms steps for at most 5000 ms, that
            // is 50 checks; the thread reference is then dropped either way.
            while (count < 5000 && !notifyDone) {
                ThreadUtils.sleep(100L);
                count += 100;
            }
            notifyThread = null;
        }
        LinkedBlockingQueue<MsgObj> queue = msgQueue;
        if(queue != null) {
            queue.clear();
            msgQueue = null;
        }
        if(!deviceInDevModule) {
            Logger.w(TAG, "GPCamDisconnect 1");
            // Only the SDK-side path closes the native connection and pauses one second; the
            // device-module path leaves that to CameraService.
            CamWrapper.getComWrapperInstance().GPCamDisconnect();
            ThreadUtils.sleep(1000L);
            Logger.w(TAG, "GPCamDisconnect 2");
        }

        if(deviceInDevModule) {
            Device d = this.device;
            if (d != null && d.isConnected()) {
                CameraService cs = DalterexSDK.getModule(CameraService.class);
                cs.deviceDisconnect(this.device);
            }
        }

        this.device = null;
        destroyed = true;
        Logger.w(TAG, "goplus mgr destroy done");
    }

    /**
     * Tears the session down off the notify thread, which destroy waits for. A session that is
     * already gone (destroyed or replaced by a new connect) is left alone.
     */
    private void destroyLater() {
        // The queue is captured before the thread starts, so the check compares the erroring
        // session's queue with whatever queue is live when the lock is finally taken.
        final LinkedBlockingQueue<MsgObj> session = msgQueue;
        new Thread(() -> {
            // Caught as the notify loop catches what its handling throws.
            try {
                synchronized (GoPlusMgr.this) {
                    if (session != null && msgQueue == session) {
                        destroy(true);
                    }
                }
            } catch (Exception e) {
                Logger.i(TAG, e.getMessage(), e);
            }
        }, "goplus_destroy").start();
    }

    public final int nextCmdSeq(){
        // Yields 1, 2, ... and wraps to 0 after Integer.MAX_VALUE, so the first value after a
        // reset is 1.
        if(cmdSeq >= Integer.MAX_VALUE) {
            cmdSeq = 0;
        } else {
            cmdSeq++;
        }
        return cmdSeq;
    }

    public final void handleDeviceNotify(MsgObj msgObj) {
        Logger.w(TAG, "handle Device Notify=" + "i32Mode:" + msgObj.i32Mode + "/i32CMDID:" +msgObj.i32CMDID);
        CmdResult rs = new CmdResult();
        rs.modeId = msgObj.i32Mode;
        rs.cmdId = msgObj.i32CMDID;
        // The result carries the manager's current sequence, not one taken from the message.
        rs.cmdSeq = cmdSeq;
        rs.msgObj = msgObj;
        Device curDevice = this.device;
        rs.data = curDevice;
        if(msgObj.i32Type == 3) {
            // The error code is a little-endian 16-bit value from the first two data bytes; bytes
            // 0xFB and 0xFF give 0xFFFB, which is 65531.
            int err_code = (msgObj.pbyData[0] & 0xFF) + ((msgObj.pbyData[1] & 0xFF)<<8);
            rs.errorCode = err_code;
            Logger.debug(TAG, "sdk rsp error code:" + err_code);
            CamWrapper.getComWrapperInstance().GPCamSendGetStatus();    //主动请求状态
            // With no bound device the code-specific handling and the forwarding of the mode 3
            // command 3 error are skipped; the status request above is sent either way.
            if(this.device != null) {
                if(err_code == 65531){  // NoStorage (SD卡已拔出)
                    // A missing card while reading the file count publishes four empty lists to
                    // the album; any other command with this code only sets CamCommand.isNoSdCard.
                    if(msgObj.i32Mode == 0x03 && msgObj.i32CMDID == 0x02){
                        Logger.error(TAG,"get file count failed: NoStorage");
                        AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
                        albumService.remoteResService.remoteFileListChanged(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                    }else{
                        CamCommand.isNoSdCard = true;
                    }
                } else if(err_code == 65473) { // SocketIsClosed
                    Logger.error(TAG, "sdk socket is closed :" + err_code);
                    destroyLater();
                } else if (err_code == 65472) { // LostConnection
                    lostConnectCount++;
                    Logger.error(TAG, "sdk LostConnection :" + err_code + ", count:" + lostConnectCount);
                    if(lostConnectCount >= 5) {
                        destroyLater();
                    }
                } else if (err_code == 65535) { // ServerIsBusy
                    Logger.error(TAG, "Error_ServerIsBusy.");
                }

                if(msgObj.i32Mode == 3 && msgObj.i32CMDID == 3) {
                    notifier.onResult(null, rs);
                }
            }
            rs.errorCode = err_code;
        } else {
            // i32Type非3（Error）时：转发设备通知
            if(curDevice != null) {
                // Non-error messages are forwarded only while a device is bound, but they are
                // still matched against the pending request below.
                notifier.onResult(null, rs);
            }
        }
        if(255 == rs.modeId) {
            // A mode 255 message holds the notify thread for 200 ms before matching.
            ThreadUtils.sleep(200L);
        }
        CmdRequest request = this.cmdRequest;
        // The match uses mode and command ids only, so any notification with those ids answers the
        // pending request; error results match too and reach sendCmd with their errorCode.
        if(request != null && request.modeId == rs.modeId && request.cmdId == rs.cmdId) {
            cmdResult = rs;
        }
    }

    /**
     * 发起连接
     */
    public boolean connect(String ip) {
        // A call made while connectSync has already set connecting returns false at once instead
        // of waiting on the lock.
        if(connecting) {
            Logger.w(TAG, "dev is connecting");
            return false;
        }
        //阻塞等待执行连接，返回结果
        return connectSync(ip);
    }

    /**
     * 阻塞等待执行连接，返回结果
     */
    public final synchronized boolean connectSync(String ip) {
        connecting = true;
        // Any previous session is torn down, including the native disconnect, before the new one
        // starts.
        destroy(false);

        CameraService deviceService = DalterexSDK.getModule(CameraService.class);
        // A device CameraService already reports as connected is bound to the new session;
        // otherwise device stays null until updateDevice.
        Device curDevice = deviceService.curConnectedDevice;
        if(curDevice != null && curDevice.isConnected()){
            this.device = curDevice;
        }

        // The queue exists before connecting; on failure the queue, device and connecting flag are
        // reset so the manager stays destroyed.
        msgQueue = new LinkedBlockingQueue<MsgObj>();
        boolean result = connectToDevice(ip, 8081);
        if(!result) {
            this.device = null;
            msgQueue = null;
            connecting = false;
            return false;
        }

        // Listener, download path and a first status request are set up only after the connection
        // succeeds, and destroyed turns false only once the notify thread is running.
        CamWrapper.getComWrapperInstance().setGoPlusMsgListener(this);
        CamWrapper.getComWrapperInstance().SetGPCamSetDownloadPath(StorageMgr.TEMP_CACHE_FILE_PATH);
        CamWrapper.getComWrapperInstance().GPCamSendGetStatus();
        if(notifier == null) {
            notifier = MailHandlerRegistry.getInstance().getHandler(7, 7);
        }
        CamCommand.isCheckRecStatus = true;
        notifyStop = false;
        notifyThread = new Thread(() -> GoPlusMgr.this.handleNotifyLoop(), "handle_cmd_notify");
        notifyThread.start();
        destroyed = false;
        connecting = false;
        return result;
    }

    public synchronized CmdResult sendCmd(CmdRequest cmdRequest) {
        // These checks only log; called from the notify thread, the wait below cannot be answered
        // because that thread is the one that stores results, so such a call ends in a timeout.
        if (NetworkUtils.isMainThread()) {
            Logger.error(TAG, "ERROR run on main thread" + cmdRequest.toString());
        } else if (Thread.currentThread().getName().equals("handle_cmd_notify")) {
            Logger.error(TAG, "ERROR run on msg handle thread" + cmdRequest.toString());
        }

        // While connecting, waits in 300 ms steps for about 5.1 s (17 sleeps); any state other
        // than 0 afterwards returns a result with errorCode -1 without waiting for a response.
        int waitCount = 5000;
        switch (connectState) {
            case 2:
                while(connectState == 2 && waitCount > 0) {
                    ThreadUtils.sleep(300L);
                    waitCount -= 300;
                }
                break;
            default:
                break;
        }

        if(connectState != 0) {
            CmdResult rs = new CmdResult();
            rs.errorCode = -1;   //表示发送失败
            return rs;
        }

        cmdRequest.cmdSeq = nextCmdSeq();
        this.cmdRequest = cmdRequest;

        if(255 != cmdRequest.modeId) {
            Logger.debug(TAG, "[SEND CMD]" + cmdRequest.toString());
        }

        // The default wait is 5000 ms; mode 1 or 3 with command 0 gets 10000 ms, and the format
        // setting gets 20000 ms, which overrides both.
        int timeout_temp = 5000;
        if((cmdRequest.modeId == 1 && cmdRequest.cmdId == 0)
             || (cmdRequest.modeId == 3 && cmdRequest.cmdId == 0))
        {//获取挺久一点
            timeout_temp = 10000;
        }
        if(CommandIds.Format_ID_DYN == cmdRequest.settingId) {
            timeout_temp = 20000;
        }
        int count = 0;
        // Polls every 10 ms, so a 5000 ms budget allows 501 checks before count passes it.
        while(count <= timeout_temp && !isCmdResponded(cmdRequest)) {
            ThreadUtils.sleep(10L);
            count += 10;
        }

        if(count > timeout_temp) {
            // On timeout a built result with error 4120 and the request's name and ids takes the
            // place of cmdResult.
            cmdResult = new CmdResult();
            cmdResult.cmdName = cmdRequest.cmdName;
            cmdResult.modeId = cmdRequest.modeId;
            cmdResult.cmdId = cmdRequest.cmdId;
            cmdResult.cmdSeq = cmdSeq;
            cmdResult.errorCode = 4120; //response timeout
            Logger.error(TAG, "[TIMEOUT] cmd:" + cmdResult.cmdName + "," + "modeId: " + cmdResult.modeId + "/cmdId:" + cmdResult.cmdId);
        }

        CmdResult rs = cmdResult;
        if(255 != cmdRequest.modeId) {
            Logger.debug(TAG, "[END CMD] name:" + cmdRequest.cmdName + ",errCode:" + rs.errorCode + "," + cmdRequest.toString());
        }
        // Clearing both fields ends the handshake, so later notifications for this command are not
        // stored.
        this.cmdRequest = null;
        cmdResult = null;
        return rs;
    }

    public synchronized void updateDevice(Device device) {
        if(device == null)return;
        Logger.w(TAG, "update device :" + device.deviceName + "，uuid:" + device.devUuid);
        // A device with the same uuid keeps the bound object and its params; only a new or
        // different device is swapped in and given the current xmlCategories.
        if(this.device == null || (this.device != null && !this.device.devUuid.equals(device.devUuid))) {
            this.device = device;
            //更新参数：绑定设备包含的参数
            this.device.params.xmlGategory = this.xmlCategories;
        }
    }

    @Override
    public void statusCallBack(int i32CMDIndex, int i32Type, int i32Mode, int i32CMDID, int dataLength, byte[] pbyData) {
        // Called through the listener registered with CamWrapper; messages are only queued here,
        // and any that arrive while no session queue exists are dropped.
        Logger.w(TAG, "REV Notify " + "[i32CMDIndex]:" + i32CMDIndex + " [i32Type]:" + i32Type + " [i32Mode]:" + i32Mode
                + " [i32CMDID]:" + i32CMDID);
        LinkedBlockingQueue<MsgObj> queue = msgQueue;
        if(queue != null) {
            queue.add(new MsgObj(i32CMDIndex, i32Type, i32Mode, i32CMDID, dataLength, pbyData));
        }
    }

    public boolean isConnected(){
        Device d = this.device;
        return d != null && d.isConnected();
    }

    public void registerMsgListener() {
        CamWrapper.getComWrapperInstance().setGoPlusMsgListener(this);
    }

    public final boolean isCmdResponded(CmdRequest cmdRequest){
        CmdResult rs = cmdResult;
        // Matches on mode and command id only, the same rule handleDeviceNotify uses.
        return rs != null && rs.modeId == cmdRequest.modeId && rs.cmdId == cmdRequest.cmdId;
    }
}
