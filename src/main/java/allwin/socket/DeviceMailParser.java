/*
 * Rebuilds the device's mail stream into JSON mails and routes each recognised one to a
 * StatusCommandHandler. Each read is joined to the bytes held back from the last one, only the
 * complete UTF-8 prefix is decoded into a text buffer, and whole mails are cut from the front of
 * that buffer in order of arrival.
 */
package allwin.socket;

import com.dalterex.app.core.custom.impl.soc.hilicon.HisiMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import app.device.SocketMailDataPhraser;
import app.mail.MailDataListener;
import device.command.StatusCommandHandler;
import util.ByteUtils;
import util.Logger;

/** Splits the mail socket's bytes into JSON mails and hands each event ("msgid" names a HisiMailMsg) to the status handler. */
public class DeviceMailParser implements MailDataListener {
    private final Device device;
    private final StatusCommandHandler handler = new StatusCommandHandler();
    private String buffer = "";
    /**
     * Held-back bytes; for example 1 held byte plus a 3-byte read gives a 4-byte array to decode.
     */
    private byte[] pending = new byte[0];

    public DeviceMailParser(Device device) {
        this.device = device;
    }

    @Override
    public void onData(byte[] data, int len) {
        // A character split between two reads waits for its remaining bytes.
        byte[] all = Arrays.copyOf(pending, pending.length + len);
        System.arraycopy(data, 0, all, pending.length, len);
        int complete = SocketMailDataPhraser.completeUtf8Length(all);
        pending = Arrays.copyOfRange(all, complete, all.length);
        buffer += new String(all, 0, complete, StandardCharsets.UTF_8);
        int index;
        // A mail runs up to and including the end index; whatever follows stays buffered for the
        // next read.
        while ((index = ByteUtils.indexOfMessageEnd(buffer)) > 0) {
            String text = buffer.substring(0, index + 1);
            buffer = buffer.substring(index + 1);
            try {
                // Text before the first brace is skipped. With no brace at all, substring(-1)
                // throws, and the mail is logged and dropped while the loop moves on.
                JSONObject mail = new JSONObject(text.substring(text.indexOf('{')));
                String msgId = mail.optString("msgid");
                for (HisiMailMsg msg : HisiMailMsg.values()) {
                    // msgid is matched against the enum names ignoring case; an unknown id reaches
                    // no handler.
                    if (msg.name().equalsIgnoreCase(msgId)) {
                        handler.onDeviceEvent(device, msg, mail);
                    }
                }
            } catch (Exception e) {
                Logger.error("DeviceMailParser", e);
            }
        }
    }

    @Override
    public void onStatus(int status) {
    }
}
