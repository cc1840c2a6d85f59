/*
 * Generic callback taking three typed arguments, P1 to P3, and returning R.
 */
package app.function;

import app.base.Function;

public interface Function3<P1, P2, P3, R> extends Function<R> {
  public R invoke(P1 __p1, P2 __p2, P3 __p3);
}
