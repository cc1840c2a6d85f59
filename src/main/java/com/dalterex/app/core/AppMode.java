package com.dalterex.app.core;

/** The brand/OEM build the app runs as; DalterexSDK.appMode holds the current one. */
public enum AppMode {
    papago, Viidure, Viidure_daping, Viifactory, aiguozhe, akeeyo, alltotive, aobenma, asanicam,
    aspiring, camaster, carpotato, changma, comcam, dodlink, faninso, feichang, feixiang,
    finalcamx, fitcamx, gaadicam, geqimo, gkugo, gocam, gosafe, heaboli, hfkeyr, honourrobot,
    hpmizhi, hugologdash, iiwey, joyhouse, kaedear, km99, kycam2, lenovo, lincoln, lingjing,
    looking, luzhitong, mgdvrpro, motocam, mufuvideo, navycrest, nicedvr, onreal, pasens,
    pelseedashcam, peztio, pioneer, redtiger, sargo, sgktest, skycamm, spedal, suichepai, theta,
    veecar, vycol, wolfbox, wuling, xbhk, xiaoshuai, xiaoshuai_daping, yilu, yilu_daping, youche,
    zjty;

    /** 0 normal, 1 and 2 special device modes; savedModeType keeps the mode before a switch (-1 none). */
    public int modeType = 0;
    public int savedModeType = -1;
    public int appType = 0;
    public int deviceType = 0;
    public int uiStyle = 0;

    public static String[] getModeNames() {
        AppMode[] modes = values();
        String[] names = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            names[i] = modes[i].name();
        }
        return names;
    }
}
