/*
 * Turns the raw byte stream from the mail socket into JSON messages and hands each to a handler
 * chosen by message type and the device's API type. onData keeps the bytes of a UTF-8 character
 * split across reads, decodes the rest, appends it to a text buffer and cuts off every complete
 * message that ByteUtils.indexOfMessageEnd finds. A gap of one second or more since the previous
 * chunk discards both the pending bytes and the buffered text, so a stale fragment is not joined
 * to a new message. Any parse or dispatch error clears the text buffer.
 */
package app.device;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dalterex.app.core.custom.impl.soc.vii.ViiMailMsg;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.camera.model.Device;

import configparser.DataCache;

import util.ByteUtils;
import util.Logger;
import util.StringUtils;

import org.json.JSONObject;

import java.util.Arrays;

import app.handler.MailHandlerRegistry;

import app.mail.MailDataListener;

/**
 * 解析tcp socket数据
 */

public class SocketMailDataPhraser implements MailDataListener {

    private Device device;
    private DataCache mailParser;
    private long lastReceiveTime = 0;
    private String buffer = "";
    /**
     * Trailing bytes of an incomplete UTF-8 character, prepended to the next read.
     */
    private byte[] pendingBytes = new byte[0];

    public SocketMailDataPhraser(Device device) {
        this.device = device;
        mailParser = new DataCache();
    }

    @Override
    public void onData(byte[] data, int len) {
        try {
            //数据分片解析起来比较麻烦，先必须保证中间如果间隔时间有间隔，那么数据就是新的。
            if ((System.currentTimeMillis() - lastReceiveTime) >= 1000)
                pendingBytes = new byte[0];
            byte[] all = new byte[pendingBytes.length + len];
            System.arraycopy(pendingBytes, 0, all, 0, pendingBytes.length);
            System.arraycopy(data, 0, all, pendingBytes.length, len);
            // If the data ends with E4 B8, the first two bytes of a 3-byte character, this returns
            // length minus 2 and those two bytes wait for the next call.
            int complete = completeUtf8Length(all);
            pendingBytes = Arrays.copyOfRange(all, complete, all.length);
            String temp = new String(all, 0, complete, "UTF-8");
            if (AppInfo.isNotReleaseVersion())
                Logger.w("ViiSocketMailDataPhraser", "[rev mail]\n" + temp);

            if ((System.currentTimeMillis()
                    - lastReceiveTime) < 1000) {
                buffer = buffer + temp;
            } else {//防止数据错乱造成粘包问题。
                buffer = temp;
            }
            lastReceiveTime = System.currentTimeMillis();
            int index;
            // Loops so one chunk holding several messages dispatches each; the loop stops when the
            // index is 0 or negative.
            while ((index = ByteUtils.indexOfMessageEnd(buffer)) > 0) {
                // The message includes the terminator character at index.
                String tmp = buffer.substring(0, index + 1);//包括一个结束符号
                if (buffer.length() > index) {
                    buffer = buffer.substring(index + 1);
                } else
                    buffer = "";
                JSONObject msg = new JSONObject(tmp);
                dispatchMail(msg, tmp);
            }
        } catch (Exception e) {
            Logger.error("ViiSocketMailDataPhraser", e);
            // Only the text buffer is cleared; pendingBytes keeps any split character for the next
            // read.
            buffer = "";
        }
    }

    @SuppressLint("LongLogTag")
    public final void dispatchMail(JSONObject jsMail, String tmp) {
        String msgId = jsMail.optString("msgid");

        // Messages with msgid rec, adas_result or gps are logged only in non-release builds
        // through Log.v; others and those without msgid are always logged.
        if (StringUtils.isEmpty(msgId) ||
                (!msgId.equalsIgnoreCase("rec")
                        && !msgId.equalsIgnoreCase("adas_result")
                        && !msgId.equalsIgnoreCase("gps"))//数据太多，不打印
        ) {
            Logger.w("ViiSocketMailDataPhraser",
                    "------------mail---------------\n" + tmp);
        } else {
            if (AppInfo.isNotReleaseVersion())
                Log.v("ViiSocketMailDataPhraser",
                        "------------mail---------------\n" + tmp);
        }
        ViiMailMsg vmail = ViiMailMsg.fromMsgId(msgId);
        // When fromMsgId returns null the message is dropped.
        if (vmail != null) {
            //按消息类型和设备接口类型选择解析器
            MailHandlerRegistry
                    .getInstance()
                    .getHandler(vmail.msgType, device.devApiType)
                    .onMailMsg(device, vmail, jsMail);

        }
    }

    /** Length of b without a UTF-8 character cut off at its end (whose bytes come in the next read). */
    public static int completeUtf8Length(byte[] b) {
        int i = b.length - 1;
        int back = 0;
        // Steps back over at most three continuation bytes (10xxxxxx) to find the lead byte.
        while (i >= 0 && back < 3 && (b[i] & 0xC0) == 0x80) {
            i--;
            back++;
        }
        // All bytes were continuation bytes, so the whole array is decoded as is.
        if (i < 0)
            return b.length;
        int lead = b[i] & 0xFF;
        // The lead byte gives the character length: 0xF0 and up 4, 0xE0 and up 3, 0xC0 and up 2,
        // else 1.
        int need = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        // With lead E4 two bytes from the end, 2 < 3, so the character is cut off and i is
        // returned.
        return (b.length - i) < need ? i : b.length;
    }

    @Override
    public void onStatus(int status) {

    }
}
