/*
 * Splits expression source into tokens one at a time, each carrying its text, a type code, and its
 * start offset and length in the source. Callers pull tokens with nextToken and peek with
 * lookAhead, which share a queue of already scanned tokens, so peeked tokens are returned later in
 * order. Spaces, tabs, carriage returns, newlines and both comment styles are skipped, and
 * newlines are counted in line. A null token means either the end of input or a scan error, and in
 * the latter case error holds the message.
 */
package com.lorrezo.android.mist.core.expression;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lexer
 */
public class Lexer {
    String source;
    /**
     * Characters of source, scanned by index with length as the bound.
     */
    char src[];
    int length;
    int line;
    /**
     * Index of the next unscanned character; each scan leaves it just past the token it returns.
     */
    int pointer;

    /**
     * Message of the last failed scan; later scans and init do not clear it.
     */
    String error;

    Token lastToken;
    /**
     * Tokens already scanned but not yet returned by nextToken, used first in, first out.
     */
    LinkedList lookAheadStack;

    /**
     * Returns the oldest peeked token if there is one, otherwise scans a new one, and records the
     * result in lastToken.
     */
    Token nextToken() {
        if (lookAheadStack.size() > 0) {
            lastToken = (Token) lookAheadStack.removeFirst();
        } else {
            lastToken = _nextToken();
        }
        return lastToken;
    }

    Token lookAhead() {
        return lookAhead(0);
    }

    /**
     * Peeks at the token that many positions ahead without consuming it, 0 being the one nextToken
     * would return next. Example: on "a + b", lookAhead(1) scans a and + into the queue and
     * returns +, after which nextToken still returns a. Returns null when input ends or a scan
     * fails before enough tokens exist.
     */
    Token lookAhead(int backward) {
        while (lookAheadStack.size() <= backward) {
            Token token = _nextToken();
            if (token != null) {
                lookAheadStack.add(token);
            } else {
                break;
            }
        }
        if (lookAheadStack.size() > backward) {
            return (Token) lookAheadStack.get(backward);
        }
        return null;
    }

    Lexer(String source) {
        init(source);
    }

    /**
     * Resets position, line count and queue for a new source.
     */
    void init(String source) {
        this.source = source;
        src = this.source.toCharArray();
        length = this.source.length();
        pointer = 0;
        line = 0;
        lookAheadStack = new LinkedList();
    }

    void skipSpace() {
        while (pointer < length) {
            char c = src[pointer];
            if (c == ' ' || c == '\t' || c == '\r') {
                pointer++;
            } else if (c == '\n') {
                line++;
                pointer++;
            } else {
                break;
            }
        }
    }

    Pattern numberRegex() {
        return NumberRegex.getInstance().regex;
    }

    Pattern unicodeRegex() {
        return UnicodeRegex.getInstance().regex;
    }

    // token types: 0 plain char, 1 string, 2 number, 3 identifier, 4 operator
    Token _nextToken() {
        // Returns null at end of input; each range is (start, length), with start the offset of
        // the token's first character.
        skipSpace();
        int begin = pointer;
        if (begin >= length) return null;
        int type = 0;
        char c = src[begin];
        // Identifier: starts with a letter, _ or $ and continues with those or digits, so
        // "foo1.bar" yields foo1 with range (0, 4).
        if (c == '_' || Character.isLetter(c) || c == '$') {
            type = 3;
            while ((++pointer) < length) {
                c = this.src[pointer];
                if (c == '_' || c == '$' || Character.isLetter(c) || Character.isDigit(c)) {
                    continue;
                } else {
                    break;
                }
            }
            return new Token(source.substring(begin, pointer), type, new Token.Range(begin, pointer - begin));
        } else if (Character.isDigit(c)) {
            // The anchored number pattern runs on the rest of the source and takes the longest
            // number prefix. "1.5e3x" gives 1.5e3 and leaves x, "1." gives 1 and leaves the dot,
            // and "012" gives 0 then 12 because a leading zero ends the integer part.
            Matcher lNumberMatch = numberRegex().matcher(source.substring(begin));
            if (lNumberMatch.find()) {
                String ret = source.substring(begin + lNumberMatch.start(), begin + lNumberMatch.end());
                pointer += lNumberMatch.end();
                return new Token(ret, 2, new Token.Range(begin, pointer - begin));
            } else {
                error = "illegal number format";
                return null;
            }
        } else if (c == '"' || c == '\'') {
            // String literal opened by a single or double quote and closed only by the same quote.
            // The token text is the decoded content without quotes, while the range covers the
            // quotes: 'a\tb' gives a, tab, b with length 6.
            boolean closed = false;
            StringBuilder buffer = new StringBuilder();
            while ((++pointer) < length) {
                c = src[pointer];
                if (c == '\\') {
                    boolean illegal = false;
                    if (++pointer < length) {
                        c = src[pointer];
                        // Recognized escapes map to their control or literal character; any other
                        // escaped character is an error.
                        switch (c) {
                            case '"':
                                c = '"';
                                break;
                            case '\'':
                                c = '\'';
                                break;
                            case '\\':
                                c = '\\';
                                break;
                            case '/':
                                c = '/';
                                break;
                            case 'b':
                                c = '\b';
                                break;
                            case 'f':
                                c = '\f';
                                break;
                            case 'n':
                                c = '\n';
                                break;
                            case 'r':
                                c = '\r';
                                break;
                            case 't':
                                c = '\t';
                                break;
                            case 'u':
                                if (pointer + 4 < length) {
                                    char unicodeCode[] = source.substring(pointer + 1, pointer + 5).toCharArray();
                                    Matcher unicodeMatch = unicodeRegex().matcher(String.valueOf(unicodeCode));
                                    if (unicodeMatch.find()) {
                                        int codepoint = Integer.decode("0x" + unicodeMatch.group().toLowerCase());
                                        c = (char) codepoint;
                                        pointer += 4;
                                    } else {
                                        error = "illegal number format";
                                        return null;
                                    }
                                } else {
                                    c = (char) 0;
                                }
                                break;
                            default:
                                c = (char) 0;
                                illegal = true;
                                break;
                        }
                        if (!illegal) {
                            buffer.append(c);
                        }
                    } else {
                        // A backslash as the last character of the source is also illegal.
                        illegal = true;
                    }
                    if (illegal) {
                        error = "illegal escaped character";
                        return null;
                    }
                } else if (c == '\n') {
                    // Raw newlines and tabs are rejected inside strings; they must be written as
                    // escapes.
                    error = "unclosed string literal at end of line";
                    return null;
                } else if (c == '\t') {
                    error = "tab character in string is not allowed";
                    return null;
                } else if (c == src[begin]) {
                    closed = true;
                    break;
                } else {
                    buffer.append(c);
                }
            }
            if (closed) {
                // Steps past the closing quote so the next scan starts after it.
                pointer++;
                return new Token(buffer.toString(), 1, new Token.Range(begin, pointer - begin));
            } else {
                error = "unclosed string literal at end of file";
                return null;
            }
        } else {
            // Operators and punctuation. In this branch pointer is left on the token's last
            // character, and the shared increment below steps past it. Type 4 marks an operator,
            // while type 0 marks a lone character with no operator meaning.
            switch (c) {
                case '&':
                case '|':
                case '=':
                    // Any of &, | or = followed by == forms a three-character token, so === is one
                    // token.
                    if (pointer + 2 < length && src[pointer + 1] == '=' && src[pointer + 2] == '=') {
                        pointer += 2;
                        type = 4;
                        break;
                    }
                    // A doubled character gives &&, || or ==, while a single &, | or = is returned
                    // as type 0.
                    if (++pointer < length && src[pointer] == c) {
                        type = 4;
                        break;
                    } else {
                        pointer--;
                        type = 0;
                        break;
                    }
                case '!':
                    // !== is one token; otherwise ! falls into the < and > case and may take a
                    // following =.
                    if (pointer + 2 < length && src[pointer + 1] == '=' && src[pointer + 2] == '=') {
                        pointer += 2;
                        type = 4;
                        break;
                    }
                    // fall through: "!" or "!="
                case '<':
                case '>':
                    // Takes an optional =, giving <, <=, >, >=, ! or !=.
                    if (++pointer >= length || src[pointer] != '=') {
                        pointer--;
                    }
                    type = 4;
                    break;
                case '?':
                case ':':
                case '[':
                case ']':
                case '%':
                case '(':
                case ')':
                case ',':
                case '+':
                case '*':
                case '.':
                case '{':
                case '}':
                    type = 4;
                    break;
                case '-':
                    // Either a lone - or the arrow ->.
                    if (++pointer >= length || src[pointer] != '>') {
                        pointer--;
                    }
                    type = 4;
                    break;
                case '/':
                    if (++pointer < length) {
                        c = src[pointer];
                        if (c == '/') {
                            // Line comment: skipped up to but not including the newline, which
                            // skipSpace then counts, and scanning resumes recursively.
                            do pointer++;
                            while (pointer < length && src[pointer] != '\n');
                            return _nextToken();
                        } else if (c == '*') {
                            boolean closed = false;
                            pointer++;
                            if (pointer < length && src[pointer] == '\n') {
                                line++;
                            }
                            // The comment ends at the first / whose previous character is *;
                            // newlines inside it are counted.
                            while (++pointer < length) {
                                c = src[pointer];
                                if (c == '\n') {
                                    line++;
                                } else if (c == '/' && src[pointer - 1] == '*') {
                                    closed = true;
                                    pointer++;
                                    break;
                                }
                            }
                            if (!closed) {
                                error = "unclosed comment block at end of file";
                                return null;
                            }
                            return _nextToken();
                        } else {
                            // A lone / is an operator token; pointer goes back so the shared
                            // increment consumes only the slash.
                            pointer--;
                            type = 4;
                            break;
                        }
                    } else {
                        // A / at the very end of the source is also an operator.
                        type = 4;
                        break;
                    }
                // Any other character, such as # or ^, becomes a one-character type 0 token.
                default:
                    type = 0;
                    break;

            }
            pointer++;
            return new Token(source.substring(begin, pointer), type, new Token.Range(begin, pointer - begin));
        }
    }

    /**
     * Holder for the number pattern, created on first use under lock and shared by every Lexer.
     */
    static class NumberRegex {
        static final Object lock = new Object();

        final Pattern regex;

        static NumberRegex sInstance;

        static NumberRegex getInstance() {

            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new NumberRegex();
                }
            }
            return sInstance;
        }


        NumberRegex() {
            // Integer part without leading zeros, an optional fraction with at least one digit and
            // an optional signed exponent; ^ anchors the match at the token start.
            regex = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d+)?([eE][+-]?\\d+)?");
        }
    }


    static class UnicodeRegex {
        final Pattern regex;

        static UnicodeRegex sInstance;
        final static Object lock = new Object();

        static UnicodeRegex getInstance() {

            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new UnicodeRegex();
                }
            }
            return sInstance;
        }


        UnicodeRegex() {
            regex = Pattern.compile("^[a-fA-F0-9]{4}");
        }
    }
}
