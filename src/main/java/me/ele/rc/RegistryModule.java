package me.ele.rc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The restriction of this interface:
 * when annotation used to annotation class is a class field(not constant),
 * it cannot use directly in annotation field's default value.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RegistryModule {
    /**
     * Name of the registry entry the annotated type is recorded under.
     */
    String module();

    /**
     * An empty string and Object.class are the defaults when no key is given.
     */
    String stringKey() default "";

    Class classKey() default Object.class;
}
