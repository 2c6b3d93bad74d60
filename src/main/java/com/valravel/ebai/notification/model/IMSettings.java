/*
 * Plain holder for an IM status string and four on/off flags.
 */
package com.valravel.ebai.notification.model;

public class IMSettings {
    public String imStatus;
    public boolean aiEnabled;
    public boolean importantEnabled;
    public boolean normalEnabled;
    public boolean expiredEnabled;
}
