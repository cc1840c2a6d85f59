package com.dalterex.app.core.modules.camera.model;

import java.io.File;

/** Cloud info of a camera model (its brand logo), stored in the db. */
public class DeviceCloud {
    public Long id;
    public String uuid;
    public String brand;
    public String model;
    public String logoUrl;
    public String logoLocalPath;

    /** The downloaded logo file, or null when it is not on disk. */
    public File isLocalExist() {
        if (logoLocalPath == null) {
            return null;
        }
        File file = new File(logoLocalPath);
        return file.exists() ? file : null;
    }
}
