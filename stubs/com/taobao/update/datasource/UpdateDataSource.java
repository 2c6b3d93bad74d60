package com.taobao.update.datasource;

/**
 * Stand-in for the update SDK's data source (com.taobao.update). There is no update channel on
 * this machine: a check is counted and finds no new version.
 */
public class UpdateDataSource {

    private static final UpdateDataSource INSTANCE = new UpdateDataSource();

    private int checks;

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void startUpdate(boolean background, boolean force) {
        checks++;
    }

    public synchronized int getCheckCount() {
        return checks;
    }
}
