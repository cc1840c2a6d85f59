package com.dalterex.app.core.libs.maps.modle;

/**
 * How the map follows the user's location.
 */
public enum LocationMode {
    NORMAL
}
