package com.dalterex.libs.transport.model;

/** Where a transport layer connects to. */
public class TransportConfig {
    public String host;
    public int port;
}
