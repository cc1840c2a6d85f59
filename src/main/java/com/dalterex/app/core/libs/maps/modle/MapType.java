package com.dalterex.app.core.libs.maps.modle;

/**
 * The map backend.
 */
public enum MapType {
    BAIDU, GOOGLE
}
