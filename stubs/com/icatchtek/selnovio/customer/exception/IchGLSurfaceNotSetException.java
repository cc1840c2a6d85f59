// Stand-in for the iCatch Selnovio SDK's IchGLSurfaceNotSetException.
package com.icatchtek.selnovio.customer.exception;

public class IchGLSurfaceNotSetException extends Exception {
}
