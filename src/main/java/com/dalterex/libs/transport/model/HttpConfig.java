package com.dalterex.libs.transport.model;

/** HTTP endpoint of a camera: protocol://host:port, commands under pathPrefix. */
public class HttpConfig extends TransportConfig {
    public String protocol = "http";
    public String pathPrefix = "/cgi-bin/Config.cgi?action=";

    public HttpConfig() {
        port = 80;
    }
}
