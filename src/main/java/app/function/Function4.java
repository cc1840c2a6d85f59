/*
 * Generic callback taking four typed arguments, P1 to P4, and returning R.
 */
package app.function;

import app.base.Function;

public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
  public R invoke(P1 __p1, P2 __p2, P3 __p3, P4 __p4);
}
