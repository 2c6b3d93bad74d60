/*
 * An annotation for types that carries one string value and is readable by reflection at runtime.
 */
package com.orhanobut.hawk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE})
public @interface Key {
     String value();
}
