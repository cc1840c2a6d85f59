/*
 * Turns a device's storage status into a user message, returning an empty string while storage
 * works. Both methods test the same flags in the same order: needs formatting, unplugged, then
 * full without recording. When none of these holds they fall back to an error string, and they
 * differ only in that fallback string.
 */
package app.ui;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.base.R;

public class SdCardStatusText {
    // device get sdcard error text
    public static String getText(Context context, Device device){
        // The result is an empty string, not null, when storage works, so callers can use it
        // directly.
        String text = "";
        if (!device.status.isStorageCanWork()){
            // The order sets priority: if the card both needs formatting and reports unplugged,
            // the format message wins.
            if (device.status.isTFExpNeedFormat()){
                text = context.getString(R.string.comm_lable_sdcard_exp);
            }else if (device.status.isTFUnPlugin()){
                text = context.getString(R.string.storage_con_dev_sdcard_format_unplugin);
            }else if (device.status.isTFCardFullNoRec()){
                text = context.getString(R.string.tips_sdcard_storage_full);
            }else {
                // SD card error
                text = context.getString(R.string.comm_lable_sdcard_error);
            }
        }
        return text;
    }

    // preview get sdcard error text
    public static String getPreviewSdCardStatusText(Context context, Device device){
        String text = "";
        if (!device.status.isStorageCanWork()){
            if (device.status.isTFExpNeedFormat()){
                text = context.getString(R.string.comm_lable_sdcard_exp);
            }else if (device.status.isTFUnPlugin()){
                text = context.getString(R.string.storage_con_dev_sdcard_format_unplugin);
            }else if (device.status.isTFCardFullNoRec()){
                text = context.getString(R.string.tips_sdcard_storage_full);
            }else {
                // SD card error
                text = context.getString(R.string.preview_lable_sdcard_error);
            }
        }
        return text;
    }
}
