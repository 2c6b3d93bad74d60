/*
 * Routes the page's console output to a WMBridgeManager. The exact message "WMAppReady" tells the
 * bridge it is ready, and every other non-null message is handed to interceptConsole.
 */
package com.valravel.ebai.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class WMWebChromeClient extends WebChromeClient {
    public WMBridgeManager mBridgeManager;

    public WMWebChromeClient(WMBridgeManager bridgeManager) {
        super();
        this.mBridgeManager = bridgeManager;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null || consoleMessage.message() == null) {
            return super.onConsoleMessage(consoleMessage);
        }

        if (consoleMessage.message().equals("WMAppReady")) {
            mBridgeManager.notifyBridgeReady();
        } else {
            mBridgeManager.interceptConsole(consoleMessage);
        }

        // Returning true marks the message as handled by the app instead of the default console
        // handling.
        return true;
    }
}
