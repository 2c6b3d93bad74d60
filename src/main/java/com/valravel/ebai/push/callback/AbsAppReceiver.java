/*
 * Gives a no-op IAppReceiver: every callback does nothing and both service lookups return null, so
 * subclasses override only the methods they need.
 */
package com.valravel.ebai.push.callback;

import com.taobao.accs.IAppReceiver;
import com.taobao.aranger.exception.IPCException;

import java.util.Map;

/**
 * IAppReceiver的空实现
 */
public class AbsAppReceiver implements IAppReceiver {


    @Override
    public void onBindApp(int i) throws IPCException {

    }

    @Override
    public void onUnbindApp(int i) throws IPCException {

    }

    @Override
    public void onBindUser(String s, int i) throws IPCException {

    }

    @Override
    public void onUnbindUser(int i) throws IPCException {

    }

    @Override
    public void onSendData(String s, int i) throws IPCException {

    }

    @Override
    public void onData(String s, String s1, byte[] bytes) throws IPCException {

    }

    /**
     * Returns null on any lookup. AppReceiverImpl overrides this and returns an empty string on a
     * miss instead.
     */
    @Override
    public String getService(String s) throws IPCException {
        return null;
    }

    @Override
    public Map<String, String> getAllServices() throws IPCException {
        return null;
    }
}
