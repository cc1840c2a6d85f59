package app.soc;

/** What detection learned about the camera on the current Wi-Fi. */
public class DeviceModelInfo {
    public int devType = -1;
    public String ssid;
    public String wifiPwd;
    public String ip;
    public String uuid;
    public String model;
    public String brand;
    public String sp;
    public String soc;
    public String version;

    // raw values read from the camera
    public String rawName;
    public String firmwareVersion = "";
    public String modelName;
    public String vendor;
    public String productType;
    public String deviceId;
    public String deviceName;
    public String productName;
    public String modelCode;
    public String modelFlag;
    public String channel;
}
