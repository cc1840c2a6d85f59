/*
 * Generic callback that takes no arguments and returns a value of type R.
 */
package app.function;

import app.base.Function;

public interface Function0<R> extends Function<R> {
  public R invoke();
}
