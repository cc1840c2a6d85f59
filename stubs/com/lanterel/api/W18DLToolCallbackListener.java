// Stand-in for the W18 SDK's download callback interface.
package com.lanterel.api;

public interface W18DLToolCallbackListener {
}
