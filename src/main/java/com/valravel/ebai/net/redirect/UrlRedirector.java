/*
 * Contract for rewriting a URL held in a mutable StringBuilder.
 */
package com.valravel.ebai.net.redirect;

public interface UrlRedirector {

    StringBuilder redirect(StringBuilder builder);

}
