// Stand-in for the iCatch Selnovio SDK's GL renderer interface.
package com.icatchtek.selnovio.customer.gl;

public interface ICatchISelnovioGL {
}
