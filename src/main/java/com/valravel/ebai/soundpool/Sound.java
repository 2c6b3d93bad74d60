/*
 * Lists each voice alert with its log name, raw audio resource id, default play count and queue
 * priority, plus two runtime flags. Enum constants are single shared instances, so the played and
 * interrupt flags and the adjusted priority, once set by the playback manager, are seen by every
 * queued entry of that sound for the life of the process. SoundPool dequeues a smaller priority
 * value earlier.
 */
package com.valravel.ebai.soundpool;

public enum Sound {
    ORDER_NEW("order_new", R.raw.order_receive_new, 1, 2, false, false),
    ORDER_REFUND("order_refund", R.raw.order_refund, 1, 6, false, false),
    REFUND_FAIL("refund_fail", R.raw.refund_fail, 1, 6, false, false),
    ORDER_ERROR("order_error", R.raw.order_dispatch_fail, 1, 7, false, false),
    ANALYSIS_PROFIT_LOSS("analysis_profit_loss", R.raw.analysis_profit_loss, 1, 2, false, false),
    PRINTER_WARNING("printer_warning", R.raw.printer_warning, 1, 2, false, false),
    ORDER_TIMEOUT_ALERT("order_timeout_alert", R.raw.order_timeout_alert, 1, 1, false, false),
    INSTANT_MESSAGING("instant_messaging", R.raw.instant_messaging, 1, 1, false, false),
    ORDER_RETURN_GOODS("order_return_goods", R.raw.order_return_goods, 1, 1, false, false),
    BAD_ORDER_COMMENT("bad_order_comment", R.raw.bad_order_comment, 1, 1, false, false),
    PICK_COMPLETED("pick_completed", R.raw.pick_completed, 1, 1, false, false),
    STORE_ENTER("store_enter", R.raw.store_enter, 1, 1, false, false),
    FAST_REFUND_NOTIFY("fast_refund_notify", R.raw.fast_refund_notify, 1, 1, false, false);

    private String name;
    private int uri;
    private int playCount;
    private int priority;
    private int autoPriority;
    private boolean isPlayed;
    private boolean interrupt;

    Sound(String name, int uri, int playCount, int priority, boolean isPlayed, boolean interrupt) {
        this.name = name;
        this.uri = uri;
        this.playCount = playCount;
        this.priority = priority;
        // autoPriority starts as a copy of priority, and it is the value getPriority returns.
        this.autoPriority = priority;
        this.isPlayed = isPlayed;
        this.interrupt = interrupt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    public int getUri() {
        return uri;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }

    public int getPriority() {
        // Returns the adjusted value, not the priority given to the constructor.
        return this.autoPriority;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    public void priorityIncrement() {
        // Each call adds 20 and moves the sound behind others: ORDER_NEW at 2 becomes 22 and then
        // sorts after ORDER_ERROR at 7. Entries already in the priority queue are not re-sorted by
        // this change.
        autoPriority += 20;
    }
}
