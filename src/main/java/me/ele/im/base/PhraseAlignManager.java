/*
 * Keeps one process-wide phrase alignment setting, reached through a lazily created holder
 * singleton. It starts as CENTER and stays there until setPhraseAlignType changes it.
 */
package me.ele.im.base;

public class PhraseAlignManager {
    private PhraseAlignType phraseAlignType = PhraseAlignType.CENTER;

    private static class Holder {
        private static final PhraseAlignManager INSTANCE = new PhraseAlignManager();
    }

    public static PhraseAlignManager getInstance() {
        return Holder.INSTANCE;
    }

    private PhraseAlignManager() {
    }

    public PhraseAlignType getPhraseAlignType() {
        return phraseAlignType;
    }

    public void setPhraseAlignType(PhraseAlignType phraseAlignType) {
        this.phraseAlignType = phraseAlignType;
    }

    //对齐方式
    //CENTER  居中对齐
    //LEFT    左对齐
    public enum PhraseAlignType {
        CENTER(1, "居中对齐"),
        LEFT(2, "左对齐");

        /**
         * type is a numeric code, 1 for CENTER and 2 for LEFT, and desc is a readable label.
         */
        public int type;
        public String desc;

        PhraseAlignType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }
    }
}
