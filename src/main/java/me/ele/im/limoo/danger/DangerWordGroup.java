package me.ele.im.limoo.danger;

import java.util.List;

/** Words that must not be sent and the prompt shown when one is typed. */
public class DangerWordGroup {
    /**
     * The field name keeps its capital P; renaming it changes any name-based serialized key.
     */
    public String Prompt;
    public List<String> words;
}
