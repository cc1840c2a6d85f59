// Stand-in for the W18 SDK's DVCtrlApi: the device control handle (no device, no controls).
package com.lanterel.api;

public class DVCtrlApi {
}
