/*
 * Lists the event kinds a key-event log can carry. Each constant's value string is identical to
 * its constant name, and that string is what LogKeyEvent stores.
 */
package me.ele.wp.apfanswers.core.log.keyevent;

public enum APFAnswersLogKeyEvent {
    Default("Default"),
    Network("Network"),
    Config("Config"),
    FrontBack("FrontBack"),
    Locate("Locate"),
    Login("Login"),
    LowMemory("LowMemory"),
    HighBalency("HighBalency"),
    LowBattery("LowBattery");

    public String value;

    APFAnswersLogKeyEvent(String value) {
        this.value = value;
    }

}
