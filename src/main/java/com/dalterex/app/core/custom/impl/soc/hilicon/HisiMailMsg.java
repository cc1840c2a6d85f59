package com.dalterex.app.core.custom.impl.soc.hilicon;

/** Event messages pushed by HiSilicon cameras. */
public enum HisiMailMsg {
    STATEMNG_START,
    STATEMNG_STOP,
    STATEMNG_EMR_BEGIN,
    STATEMNG_EMR_END,
    GPS_RTDATA,
    STORAGEMNG_DEV_UNPLUGED,
    STORAGEMNG_SD_AVAILABLE,
    STORAGEMNG_MOUNTED
}
