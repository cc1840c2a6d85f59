/*
 * Holds the single row of persisted settings as a plain bean, with public fields that carry
 * defaults and getters and setters over the same fields. Nothing here validates values or saves
 * itself. A caller changes a field and then saves the object through its DAO, as
 * ConfigMgr.setTimeFormat does.
 */
package com.dalterex.app.core.modules.base.model;

/** The app's persisted user settings (one row). */
public class ConfigInfo {

    /**
     * Null on an object built with the no-argument constructor.
     */
    public Long id;
    public String speedUnit = "km/h";
    public String timeFormat = "";
    public int autoDownImg;
    public boolean isHwDecoder = true;

    public ConfigInfo(Long id, String speedUnit, String timeFormat, int autoDownImg, boolean isHwDecoder) {
        this.id = id;
        this.speedUnit = speedUnit;
        this.timeFormat = timeFormat;
        this.autoDownImg = autoDownImg;
        this.isHwDecoder = isHwDecoder;
    }

    /**
     * Keeps the field defaults: speed unit km/h, an empty time format, autoDownImg 0 and hardware
     * decoding on.
     */
    public ConfigInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public int getAutoDownImg() {
        return autoDownImg;
    }

    public void setAutoDownImg(int autoDownImg) {
        this.autoDownImg = autoDownImg;
    }

    public boolean getIsHwDecoder() {
        return isHwDecoder;
    }

    public void setIsHwDecoder(boolean isHwDecoder) {
        this.isHwDecoder = isHwDecoder;
    }
}
