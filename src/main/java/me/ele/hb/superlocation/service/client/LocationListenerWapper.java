/*
 * Declares an empty public class with no fields or methods.
 */
package me.ele.hb.superlocation.service.client;

public class LocationListenerWapper {
}
