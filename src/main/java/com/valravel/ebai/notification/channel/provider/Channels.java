/*
 * Declares an empty public class with no fields or methods.
 */
package com.valravel.ebai.notification.channel.provider;

public class Channels {
}
