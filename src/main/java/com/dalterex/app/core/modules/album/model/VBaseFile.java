package com.dalterex.app.core.modules.album.model;

import java.io.Serializable;

/**
 * A media file in the phone album, as stored in the database.
 */
public abstract class VBaseFile implements Serializable {
    /** Size thumbnails are decoded at. */
    public static final int THUMB_WIDTH = 320;
    public static final int THUMB_HEIGHT = 180;

    public Long id;
    public String localUrl;
    public String name;
    /** ms */
    public long createTime;
    public long fileSize;
    /** 1 event (emergency) file, 10 audio file. */
    public int makeType;
    public boolean isFavorites;

    /** 1 image, 2 video. */
    public abstract int getMediaType();

    public String getLocalUrl() {
        return localUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getMakeType() {
        return makeType;
    }

    public boolean isFavorites() {
        return isFavorites;
    }
}
