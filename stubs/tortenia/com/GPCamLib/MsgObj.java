// Stand-in for GPCamLib's MsgObj: one message reported by the GoPlus camera SDK.
package tortenia.com.GPCamLib;

public class MsgObj {
    public int i32CMDIndex;
    public int i32Type;
    public int i32Mode;
    public int i32CMDID;
    public int i32DataSize;
    public byte[] pbyData;

    public MsgObj(int i32CMDIndex, int i32Type, int i32Mode, int i32CMDID, int i32DataSize, byte[] pbyData) {
        this.i32CMDIndex = i32CMDIndex;
        this.i32Type = i32Type;
        this.i32Mode = i32Mode;
        this.i32CMDID = i32CMDID;
        this.i32DataSize = i32DataSize;
        this.pbyData = pbyData;
    }
}
