package com.dalterex.libs.transport.model;

/** A result whose data is the parsed reply (a JSONObject, or the raw text). */
public class DataResult extends CommandResult {
}
