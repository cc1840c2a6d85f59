package app.selnovio.preview;

import com.icatchtek.selnovio.customer.ICatchISelnovioControl;
import com.icatchtek.selnovio.customer.ICatchISelnovioListener;
import com.icatchtek.selnovio.customer.ICatchSelnovioSession;

import util.Logger;

/**
 * 设备事件管理<br>
 * Selnovio device event management
 */
public class SelnovioEventControl {
    public String tag = SelnovioEventControl.class.getSimpleName();
    public ICatchISelnovioControl iSelnovioControl;

    /**
     * The control is fetched once here, so listeners always go to the control the session returned
     * at construction. A null session throws here.
     */
    public SelnovioEventControl(ICatchSelnovioSession session) {
        iSelnovioControl = session.getControl();
    }

    /**
     * 添加事件监听<br>
     * Add event listening
     *
     * @param eventID          事件ID<br>
     *                         Event ID
     * @param iCatchISelnovioListener 事件触发接口 <br>
     *                         Event trigger interface
     */
    public void addListener(int eventID, ICatchISelnovioListener iCatchISelnovioListener) {
        // A null control makes this a silent no-op. The caller gets no signal that the listener
        // was not registered.
        if (this.iSelnovioControl == null) {
            return;
        }
        try {
            this.iSelnovioControl.addEventListener(eventID, iCatchISelnovioListener);
        } catch (Exception e) {
            // SDK errors are only logged, so a failed registration looks the same to the caller as
            // a successful one.
            Logger.exception(tag,e);
        }
    }

    /**
     * 删除事件监听<br>
     * Delete event listening
     *
     * @param eventID          事件ID<br>
     *                         Event ID
     * @param iCatchISelnovioListener 事件触发接口 <br>
     *                         Event trigger interface
     */
    public void removeListener(int eventID, ICatchISelnovioListener iCatchISelnovioListener) {
        // As with adding, a null control or an SDK error leaves the listener in place without
        // telling the caller.
        if (this.iSelnovioControl == null) {
            return;
        }
        try {
            this.iSelnovioControl.removeEventListener(eventID, iCatchISelnovioListener);
        } catch (Exception e) {
            Logger.exception(tag,e);
        }
    }

}
