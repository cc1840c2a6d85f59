// Stand-in for the iCatch Selnovio SDK's render surface interface.
package com.icatchtek.selnovio.customer.surface;

import com.icatchtek.selnovio.customer.exception.IchGLSurfaceNotSetException;

public interface ICatchSurfaceContext {
    void setViewPort(int x, int y, int width, int height) throws IchGLSurfaceNotSetException;
}
