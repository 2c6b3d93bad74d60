/*
 * Groups nested marker types under SpanMark; most carry no state, while Header keeps a numeric
 * level and Font keeps color, face, size and weight as raw strings.
 */
package com.lorrezo.android.mist.flex.node.text;

public class SpanMark {

    public static class A {
    }

    public static class Bold {
    }

    public static class Italic {
    }

    public static class Underline {
    }

    public static class Big {
    }

    public static class Small {
    }

    public static class Monospace {
    }

    public static class Blockquote {
    }

    public static class Super {
    }

    public static class Sub {
    }

    public static class Strike {

    }

    public static class Header {
        /**
         * The level is stored as given, with no range check.
         */
        public Header(int level) {
            mLevel = level;
        }

        public int mLevel;
    }

    public static class Font {
        public Font() {
        }

        /**
         * Every value stays an unparsed string exactly as passed; the no-argument constructor
         * leaves all four null.
         */
        public Font(String color, String face, String size, String weight) {
            this.mColor = color;
            this.mFace = face;
            this.mSize = size;
            this.mWeight = weight;
        }

        public String mColor;
        public String mFace;
        public String mSize;
        public String mWeight;
    }

}
