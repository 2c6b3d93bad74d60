/*
 * Meta-annotation, placed only on annotation types, that names a module and an optional key
 * attribute.
 */
package me.ele.rc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RegistryModuleAlias {
    /**
     * @return the name of module
     */
    String module();

    /**
     * Empty by default, meaning no attribute is named.
     */
    String keyAttribute() default "";

}
