/*
 * Declares four scope constants, SELF, DIRECT, ALL and LEAF, and nothing else.
 */
package me.ele.lancet.base;

public enum Scope {
    SELF,
    DIRECT,
    ALL,
    LEAF;
}
