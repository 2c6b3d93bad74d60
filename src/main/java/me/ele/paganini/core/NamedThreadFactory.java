/*
 * Supplies threads to executors through a native newThread, keeping a name prefix and a
 * per-instance default factory in fields.
 */
package me.ele.paganini.core;

import com.ali.security.MinosSecurityLoad;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂类
 */
public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix = "dp2st";
    private ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    /**
     * Field initializers run before this body, so the argument always replaces the default prefix,
     * null included.
     */
    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public native Thread newThread(Runnable runnable);

}
