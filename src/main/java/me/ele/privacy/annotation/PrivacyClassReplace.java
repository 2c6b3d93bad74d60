/*
 * Type annotation with a required originClass naming a class; retained in class files only, not at
 * run time.
 */
package me.ele.privacy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PrivacyClassReplace {

    Class originClass();
}
