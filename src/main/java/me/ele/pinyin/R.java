package me.ele.pinyin;

public final class R {
    private R() {
    }
}
