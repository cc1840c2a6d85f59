package state;

/** Property codes of an iCatch camera's state: camera count, alternate camera switch, microphone, event file. */
public class DeviceState {
    public int camNumPropertyId = 0xD7E0;
    public int altCamNumPropertyId = 0xD7E1;
    public int micPropertyId = 0xD7E2;
    public int eventFilePropertyId = 0xD7E3;
}
