/*
 * A plain pair of an action name and a message, with public fields and no behavior.
 */
package com.lorrezo.android.mist.api;

public class MistEventObject {

    public String action;
    public String msg;
}
