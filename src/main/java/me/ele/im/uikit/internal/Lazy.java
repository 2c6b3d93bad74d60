package me.ele.im.uikit.internal;

/** Creates its value on first get(); opt() returns it only if already created. */
public abstract class Lazy<T> {

    private T instance;

    protected abstract T newInstance();

    /**
     * Synchronized so concurrent first calls create one instance. A null from newInstance() is
     * retried on the next get().
     */
    public synchronized T get() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    public synchronized T opt() {
        return instance;
    }
}
