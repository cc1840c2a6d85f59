package util;

/** Untyped result callback. */
public interface Callback {
    Object call(Object obj);
}
