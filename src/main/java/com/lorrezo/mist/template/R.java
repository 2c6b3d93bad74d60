package com.lorrezo.mist.template;

public final  class R {
    private R() {
    }
}
