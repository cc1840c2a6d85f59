/*
 * Generic callback taking arguments of types P1 and P2 and returning R.
 */
package app.function;

import app.base.Function;

public interface Function2<P1, P2, R> extends Function<R> {
  public R invoke(P1 __p1, P2 __p2);
}
