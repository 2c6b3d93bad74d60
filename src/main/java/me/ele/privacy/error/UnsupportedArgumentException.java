/*
 * Checked exception whose one constructor passes a message to Exception.
 */
package me.ele.privacy.error;

public class UnsupportedArgumentException extends Exception {

    public UnsupportedArgumentException(String msg) {
        super(msg);
    }
}
