/*
 * Builds a map from attribute name to a list of accepted values, as used for an SNS subscription
 * filter. Adding to an existing key appends to its list instead of replacing it, keeps duplicates
 * and keeps insertion order. build returns the live internal map.
 */
package com.zalvomex.insidechat.aws;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubscriptionFilterBuilder {

  private final HashMap<String, List<String>> map = new HashMap<>();

  /**
   * For example, adding ("type","a") and then ("type","b") yields {type=[a, b]}. When the key
   * exists, the fresh list is discarded and the put stores the same list again.
   */
  public void addAttribute(String key, String value) {
    List<String> v = new LinkedList<>();
    if (map.containsKey(key)) {
      v = map.get(key);
      v.add(value);
    } else {
      v.add(value);
    }
    map.put(key, v);
  }

  /**
   * Adding an empty list under a new key stores an empty list for that key.
   */
  public void addAttribute(String key, List<String> value) {
    List<String> v = new LinkedList<>();
    if (map.containsKey(key)) {
      v = map.get(key);
      v.addAll(value);
    } else {
      v.addAll(value);
    }
    map.put(key, v);
  }


  public Map<String, List<String>> build() {
    return map;
  }

}
