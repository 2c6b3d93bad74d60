package me.ele.config.freya;

/**
 * Listener of one index config key: told when the key's content changes, and asked to start its
 * timer for that content first.
 */
public interface ObserverListener {

    void CheckStartTimer(String key, Object content);

    void observerUpData(String key, Object content);
}
