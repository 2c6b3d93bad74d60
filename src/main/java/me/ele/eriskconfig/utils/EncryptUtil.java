/*
 * Declares an empty class with no fields or methods.
 */
package me.ele.eriskconfig.utils;

public class EncryptUtil {
}
