package com.lorrezo.android.mist.core.expression;

/**
 * A lexer token; type 0 plain char, 1 string, 2 number, 3 identifier, 4 operator.
 */
class Token {
    final String token;
    final int type;
    final Range range;

    Token(String token, int type, Range range) {
        this.token = token;
        this.type = type;
        this.range = range;
    }

    @Override
    public String toString() {
        return token;
    }

    static class Range {
        /**
         * Where the token sits in the expression text, for example index 4 and length 3 for "abc"
         * starting at 4.
         */
        final int index;
        final int length;

        Range(int index, int length) {
            this.index = index;
            this.length = length;
        }
    }
}
