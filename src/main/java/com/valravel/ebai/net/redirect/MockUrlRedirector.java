/*
 * UrlRedirector that passes each URL to the shared MockSettingManager, using its current mock
 * list.
 */
package com.valravel.ebai.net.redirect;

public class MockUrlRedirector implements UrlRedirector {


    @Override
    public StringBuilder redirect(StringBuilder builder) {

        return MockSettingManager.getInstance().checkUrl(builder);
    }
}
