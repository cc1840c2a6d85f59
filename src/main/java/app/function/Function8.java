/*
 * Eight-parameter function type returning R; it declares no method of its own.
 */
package app.function;

import app.base.Function;

public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends Function<R> {
}
