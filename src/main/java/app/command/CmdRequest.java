/*
 * Describes one GoPlus socket command, built through create or createWithParam, and printed by
 * toString for logs.
 */
package app.command;

/** One GoPlus socket command: its name, mode id, command id and, for menu actions, the setting id. */
public class CmdRequest {
    public String cmdName;
    public int modeId;
    public int cmdId;
    /**
     * Neither factory sets cmdSeq, so it stays 0 until a caller assigns it.
     */
    public int cmdSeq;
    /**
     * -1 means the command carries no setting id; only createWithParam puts in another value.
     */
    public int settingId = -1;

    public static CmdRequest create(String cmdName, int modeId, int cmdId) {
        CmdRequest request = new CmdRequest();
        request.cmdName = cmdName;
        request.modeId = modeId;
        request.cmdId = cmdId;
        return request;
    }

    public static CmdRequest createWithParam(String cmdName, int modeId, int cmdId, int settingId) {
        CmdRequest request = create(cmdName, modeId, cmdId);
        request.settingId = settingId;
        return request;
    }

    @Override
    public String toString() {
        return "CmdRequest{" + cmdName + ", mode=" + modeId + ", cmd=" + cmdId + ", seq=" + cmdSeq + ", setting=" + settingId + "}";
    }
}
