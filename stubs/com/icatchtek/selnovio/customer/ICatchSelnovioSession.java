// Stand-in for the iCatch Selnovio SDK's session interface.
package com.icatchtek.selnovio.customer;

public interface ICatchSelnovioSession {
    ICatchISelnovioControl getControl();

    ICatchISelnovioImage getImage();
}
