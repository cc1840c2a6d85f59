// Stand-in for the iCatch Selnovio SDK's image interface.
package com.icatchtek.selnovio.customer;

import com.icatchtek.selnovio.customer.gl.ICatchISelnovioGL;

public interface ICatchISelnovioImage {
    ICatchISelnovioGL enableGLRender(int mode);
}
