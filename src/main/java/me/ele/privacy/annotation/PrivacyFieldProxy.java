/*
 * Field annotation naming an original class and an optional original field name with a default;
 * CLASS retention only.
 */
package me.ele.privacy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface PrivacyFieldProxy {

    Class originalClass();

    String originalFieldName() default "";
}
