/*
 * Holds one phrase's id, text and editable flag, with a copy constructor and an in-place update.
 */
package me.ele.im.base.phrase;

/**
 * 常用语对象
 */
public class Phrase {
    public long id;// 常用语id
    public String message;// 消息体 文本
    public boolean editable;//该条常用语是否可编辑修改，可删除，系统常用语不支持修改，删除

    public Phrase(long id, String message, boolean editable) {
        this.id = id;
        this.message = message;
        this.editable = editable;
    }

    public Phrase(Phrase phrase) {
        this.id = phrase.id;
        this.message = phrase.message;
        this.editable = phrase.editable;
    }

    /**
     * Copies only id and message, so editable keeps this object's current value rather than taking
     * the other phrase's flag.
     */
    public void set(Phrase phrase) {
        this.id = phrase.id;
        this.message = phrase.message;
    }
}
