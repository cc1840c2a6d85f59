/*
 * Album video: media type 2, plus its length in seconds.
 */
package com.dalterex.app.core.modules.album.model;

public class VVideo extends VBaseFile {
    /** seconds */
    public long duration;

    @Override
    public int getMediaType() {
        return 2;
    }

    public long getDuration() {
        return duration;
    }
}
