// Stand-in for React Native's com.facebook.react.uimanager.annotations.ReactProp (react-android is
// not served): marks a view manager's setter for one view property.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    /**
     * React Native also declares default values here.
     */
    String name();
}
