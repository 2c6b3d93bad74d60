/*
 * Holds one voice message's speech-to-text state: its id, the transcript, and a status that starts
 * at STATUS_INIT unless the three-argument constructor sets it.
 */
package me.ele.im.uikit.message;

public class SpeechRecognizeStatus {
    public static final int STATUS_INIT = -1;
    public static final int STATUS_DOING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;

    public int status = STATUS_INIT;
    public String transferText;
    public String messageId;

    public SpeechRecognizeStatus(String id) {
        this.messageId = id;
    }

    public SpeechRecognizeStatus(String id, int status, String text) {
        this.messageId = id;
        this.status = status;
        this.transferText = text;
    }
}
