package com.dalterex.app.core.modules.update.model;

/** A newer app or device firmware version offered by the cloud, and where its package is. */
public class Version {

    public Long id;
    /** 0 app, other values a device part (firmware, edog, radar...). */
    public int category;
    public String model;
    public String version;
    public long size;
    public String des;
    public String downloadPath;
    public String localPath;
    public String md5;
    /** 1: open downloadPath in the browser instead of downloading. */
    public int resp;
    /** 10: forced update. */
    public int suggest;

    public Long getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }
}
