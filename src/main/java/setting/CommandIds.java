package setting;

/** GoPlus menu setting ids the app sends itself. */
public class CommandIds {
    /** The SD card format action (answers slowly, so it gets a longer timeout). */
    public static final int Format_ID_DYN = 0x0108;
    /** The reset-to-defaults action. */
    public static final int Reset_ID_DYN = 0x0109;
}
