/*
 * Keeps a voltage reading and its status code. statusOf maps "LOW" to 1 and "HIGH" to 2, ignoring
 * case, and anything else, including null, to 0.
 */
package com.dalterex.app.core.modules.camera.model;

/** Car battery voltage reported by the camera. */
public class VoltInfo {
    public float value;
    public int status;

    public int statusFromStr(String s) {
        return statusOf(s);
    }

    static int statusOf(String s) {
        if ("LOW".equalsIgnoreCase(s)) {
            return 1;
        }
        return "HIGH".equalsIgnoreCase(s) ? 2 : 0;
    }
}
