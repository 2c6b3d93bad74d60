package com.valravel.ebai.look.enums;

/**
 * Log levels with the numbers that EBLook's settings and the TLog channel use (1 Verbose .. 6
 * Assert).
 */
public enum LogLevel {
    Verbose(1), Debug(2), Info(3), Warn(4), Error(5), Assert(6);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    /**
     * These numbers start at 1, one below the android.util.Log constants for the same levels.
     */
    public int getLevel() {
        return level;
    }
}
