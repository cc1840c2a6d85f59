package app.base;

/** Common type of the FunctionN interfaces, R being the result type. */
public interface Function<R> {
}
