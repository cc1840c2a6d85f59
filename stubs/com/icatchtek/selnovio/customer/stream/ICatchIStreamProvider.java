// Stand-in for the iCatch Selnovio SDK's stream provider interface.
package com.icatchtek.selnovio.customer.stream;

public interface ICatchIStreamProvider {
}
