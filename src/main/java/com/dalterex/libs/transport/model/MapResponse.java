package com.dalterex.libs.transport.model;

import java.util.Map;

/** A key=value reply, keys in lower case. */
public class MapResponse extends CommandResult {
    public Map<String, String> map;
}
