/*
 * A CommandResult that carries a NotifyInfo, a status code starting at -1, and content starting as
 * an empty string.
 */
package app.dv;

import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.dalterex.libs.transport.model.CommandResult;

public class NotifyCmd extends CommandResult {
    /**
     * 通知信息
     */
    public NotifyInfo notifyInfo;
    /**
     * 通知状态码
     */
    public int code;
    /**
     * 通知字符串
     */
    public String content;

    public NotifyCmd(){
        content="";
        code=-1;
    }
}
