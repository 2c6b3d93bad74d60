/*
 * Method annotation naming an original class or class name, method name, descriptor and a required
 * opcode, plus white and black lists and two flags; class-file retention only.
 */
package me.ele.privacy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PrivacyMethodProxy {
    /**
     * Defaults to this annotation type because a Class member cannot default to null.
     */
    Class originalClass() default PrivacyMethodProxy.class;

    String originalClassName() default "";

    String originalMethodName() default "";

    String originalMethodDesc() default "";

    int originalOpcode() ;

    String[] whiteList() default {};

    String[] blackList() default {};

    boolean wrapOriginMethod() default false; //是否传原方法对象

    boolean ignoreOriginClass() default false;

}
