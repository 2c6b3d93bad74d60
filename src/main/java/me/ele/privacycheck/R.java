package me.ele.privacycheck;

public final class R {

    private R() {
    }
}
