/*
 * Declares an empty class with only the implicit no-argument constructor.
 */
package me.ele.paganini.core.lifecycle;

public class LifecycleStub {
}
