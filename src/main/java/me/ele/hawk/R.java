package me.ele.hawk;

public final class R {

    private R() {
    }
}
