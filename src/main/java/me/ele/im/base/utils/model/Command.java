/*
 * Holds a command's schema string, exposed read-only.
 */
package me.ele.im.base.utils.model;

public class Command {
    private String schema;

    public String getSchema() {
        return schema;
    }
}
