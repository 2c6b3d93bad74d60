/*
 * Supplies a map from string keys to classes.
 */
package com.orhanobut.hawk.processor;

import java.util.Map;

public interface KeyDatabase {
  Map<String, Class> getKeyAnnotatedClasses();
}
