/*
 * Singleton that forwards getUtsid to a session installed through setReal, returning an empty
 * string until one is set.
 */
package com.taobao.monitor.impl.data.utsession;

public class UTSessionProxy implements IUTSession {

    private final static UTSessionProxy instance = new UTSessionProxy();

    public static UTSessionProxy getInstance() {
        return instance;
    }

    private IUTSession realSession = null;

    public void setReal(IUTSession real) {
        this.realSession = real;
    }

    private UTSessionProxy() {

    }

    @Override
    public String getUtsid() {
        // Reading into a local means the null check and the call use the same reference even if
        // setReal runs meanwhile.
        IUTSession session = this.realSession;
        return session == null ? "" : session.getUtsid();
    }

}
