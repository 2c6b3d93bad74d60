/*
 * Binding resource ids for this package; only the "_all" id, 0, exists.
 */
package me.ele.saas.retail;

public class BR {
  public static final int _all = 0;
}
