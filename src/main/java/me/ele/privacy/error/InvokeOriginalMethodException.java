/*
 * Checked exception with no fields and only the implicit no-argument constructor.
 */
package me.ele.privacy.error;

public class InvokeOriginalMethodException extends Exception {
}
