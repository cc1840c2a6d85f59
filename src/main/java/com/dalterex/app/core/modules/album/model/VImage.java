/*
 * Album file whose media type is always 1, an image.
 */
package com.dalterex.app.core.modules.album.model;

public class VImage extends VBaseFile {
    @Override
    public int getMediaType() {
        return 1;
    }
}
