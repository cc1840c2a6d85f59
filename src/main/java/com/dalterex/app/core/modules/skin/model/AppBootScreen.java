package com.dalterex.app.core.modules.skin.model;

import android.text.TextUtils;

/** A boot-screen ad from the cloud: its image (remote and downloaded), link, show time (s) and valid period. */
public class AppBootScreen {

    public Long id;
    public String adResUrl;
    public String adResLocalPath;
    public String adLink;
    public int showTime;
    public long startTime;
    public long endTime;

    public boolean isAdLinkVaild() {
        return !TextUtils.isEmpty(adLink) && adLink.startsWith("http");
    }
}
