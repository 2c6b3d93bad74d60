/*
 * Long-press menu actions, each with a numeric code and a mutable on/off flag; the flag lives on
 * the shared constant, so switchOn changes it for the whole app.
 */
package me.ele.im.uikit.message.window;

public enum EIMAPI {

    COPY(10, true),
    RECALL(11, true),
    TRANSMIT(12, false),
    SPEECH_RECOGNITION(13, true),
    CUSTOM(14, true);

    public int value;
    public boolean switchOn;


    EIMAPI(int value, boolean switchOn) {
        this.value = value;
        this.switchOn = switchOn;
    }

    public void switchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isOn() {
        return this.switchOn;
    }
}
