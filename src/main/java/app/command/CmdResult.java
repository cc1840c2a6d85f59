package app.command;

import com.dalterex.libs.transport.model.CommandResult;

import tortenia.com.GPCamLib.MsgObj;

/** Reply of one GoPlus socket command, matched to its request by mode and command id. */
public class CmdResult extends CommandResult {
    public String cmdName;
    public int modeId;
    public int cmdId;
    public int cmdSeq;
    public MsgObj msgObj;

    public CmdResult() {
    }

    public CmdResult(int code) {
        super(code);
    }
}
