/*
 * EmptyProbe declares no members, static block or native binding, only the implicit no-argument
 * constructor.
 */
package me.ele.paganini.core.collect.environment.emulator;

public class EmptyProbe {
}
