/*
 * Generic callback taking one argument of type P1 and returning R.
 */
package app.function;

import app.base.Function;

public interface Function1<P1, R> extends Function<R> {
  public R invoke(P1 __p1);
}
