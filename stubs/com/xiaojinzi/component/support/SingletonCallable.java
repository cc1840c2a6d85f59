// Stand-in for XiaoJinZi Component's SingletonCallable: creates a service once, on first use.
package com.xiaojinzi.component.support;

public abstract class SingletonCallable<T> {
    private T instance;

    public abstract T getRaw();

    public synchronized T get() {
        if (instance == null) {
            instance = getRaw();
        }
        return instance;
    }
}
