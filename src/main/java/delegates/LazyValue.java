package delegates;

import app.function.Function0;

/** Value made by its initializer on the first getValue(), then kept. */
public class LazyValue<T> {

    private Function0<T> initializer;
    private T value;

    public LazyValue(Function0<T> initializer) {
        this.initializer = initializer;
    }

    public synchronized T getValue() {
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}
