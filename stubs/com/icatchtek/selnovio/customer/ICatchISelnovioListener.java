// Stand-in for the iCatch Selnovio SDK's event listener interface.
package com.icatchtek.selnovio.customer;

public interface ICatchISelnovioListener {
}
