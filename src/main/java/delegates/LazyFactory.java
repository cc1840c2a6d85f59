/*
 * Wraps an initializer in a LazyValue that runs it on first read.
 */
package delegates;

import app.function.Function0;

/** Creates LazyValues. */
public class LazyFactory {

    public static <T> LazyValue<T> create(Function0<T> initializer) {
        return new LazyValue<>(initializer);
    }
}
