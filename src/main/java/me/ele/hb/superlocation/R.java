package me.ele.hb.superlocation;

public final class R {

    private R() {
    }
}
