package app.goplus;

import download.DownloadCallback;

/** The listener of the GoPlus download in progress (the camera SDK reports one download at a time). */
public class DownloadHolder {
    public static DownloadCallback downloadListener;
}
