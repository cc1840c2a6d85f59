// Stand-in for the iCatch Selnovio SDK's stream stabilization interface.
package com.icatchtek.selnovio.customer.stream;

public interface ICatchIStreamStablization {
}
