// Stand-in for the iCatch Selnovio SDK's control interface: camera event listeners.
package com.icatchtek.selnovio.customer;

public interface ICatchISelnovioControl {
    void addEventListener(int eventId, ICatchISelnovioListener listener);

    void removeEventListener(int eventId, ICatchISelnovioListener listener);
}
