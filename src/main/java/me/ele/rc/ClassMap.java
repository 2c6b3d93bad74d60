/*
 * Map from keys to classes that stores only class names and loads the Class through this class's
 * own loader on every get, so no Class objects are held. RegistryCentral fills it through
 * putClassName; put stores value.getName(), so a null value throws NullPointerException.
 */
package me.ele.rc;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 只针对RR的Map<Class, ?>做class按照string加载。目前不具有重复利用，也没有对class做任何持有，没有Map意义
 */
public class ClassMap implements Map<Object, Class> {
    private Map<Object, String> classNames = new HashMap<>();

    @Override
    public int size() {
        return classNames.size();
    }

    @Override
    public boolean isEmpty() {
        return classNames.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return classNames.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return false;
    }

    /**
     * Loads the class again on each call; an unknown key and a class name that cannot be loaded
     * both give null.
     */
    @Override
    public Class get(Object key) {
        final String className = classNames.get(key);
        return className != null ? loadClass(className) : null;
    }

    /**
     * Returns null whatever was mapped before; putClassName returns the previous name instead.
     */
    @Override
    public Class put(Object key, Class value) {
        classNames.put(key, value.getName());
        return null;
    }

    public String putClassName(Object key, String className) {
        return classNames.put(key, className);
    }

    @Override
    public Class remove(Object key) {
        // A missing key passes null to loadClass.
        return loadClass(classNames.remove(key));
    }

    @Override
    public void putAll(Map<? extends Object, ? extends Class> m) {

    }

    @Override
    public void clear() {
        classNames.clear();
    }

    @Override
    public Set<Object> keySet() {
        return classNames.keySet();
    }

    @Override
    public Collection<Class> values() {
        return null;
    }

    @Override
    public Set<Entry<Object, Class>> entrySet() {
        return null;
    }

    /**
     * A ClassNotFoundException is printed and yields null rather than propagating.
     */
    private static Class loadClass(String className) {
        Class clazz = null;
        try {
            clazz = ClassMap.class.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
