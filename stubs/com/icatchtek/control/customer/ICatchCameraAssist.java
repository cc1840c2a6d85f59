// Stand-in for the iCatch SDK's assist client: event listening and firmware update.
package com.icatchtek.control.customer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ICatchCameraAssist {
    private final Set<Integer> events = new HashSet<>();

    public void register(int eventId) {
        events.add(eventId);
    }

    public void unregister(int eventId) {
        events.remove(eventId);
    }

    /** Succeeds for a connected session and an existing firmware file. */
    public boolean updateFirmware(ICatchCameraSession session, String path) {
        return session.checkConnection() && new File(path).isFile();
    }
}
