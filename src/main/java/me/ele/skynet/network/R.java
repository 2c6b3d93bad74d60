package me.ele.skynet.network;

public final class R {
    private R() {
    }
}
