/*
 * Runtime-retained marker annotation that can be placed only on methods and carries no attributes.
 */
package com.alibaba.aes.autolog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AESIgnoreTrackOnClick {
}
