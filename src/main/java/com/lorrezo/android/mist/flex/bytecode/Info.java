package com.lorrezo.android.mist.flex.bytecode;

/**
 * The template's header block: value-list indexes of controller, state, data and extra, and the
 * notification and action pairs.
 */
class Info {
    /**
     * Each int and each pair is an index into the value list.
     */
    int controller;
    int state;
    int data;
    Pair[] notifications;
    Pair[] actions;
    int extra;
}
