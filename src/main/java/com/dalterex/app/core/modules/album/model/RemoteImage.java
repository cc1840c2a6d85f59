/*
 * Camera file marked as an image by setting mediaType to 1.
 */
package com.dalterex.app.core.modules.album.model;

public class RemoteImage extends RemoteFile {
    public RemoteImage() {
        mediaType = 1;
    }
}
