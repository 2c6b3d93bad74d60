/*
 * Member-less marker annotation for types with CLASS retention, so it is absent from run-time
 * reflection.
 */
package me.ele.privacy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PrivacyClassProxy {

}
