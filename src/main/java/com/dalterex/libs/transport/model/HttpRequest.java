/*
 * A Request sent over HTTP, whose method defaults to NetworkConfig's GET constant.
 */
package com.dalterex.libs.transport.model;

import app.network.NetworkConfig;

public class HttpRequest extends Request {
    public int method = NetworkConfig.HTTP_METHOD_GET;
}
