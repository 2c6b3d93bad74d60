package me.ele.paganini.core.collect.environment.emulator;

/**
 * A system property name with the value that marks an emulator.
 */
public class SystemProperty {
    public String name;
    public String seekValue;

    public SystemProperty(String name, String seekValue) {
        this.name = name;
        this.seekValue = seekValue;
    }
}
