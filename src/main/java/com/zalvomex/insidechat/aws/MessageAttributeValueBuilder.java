/*
 * Collects SNS message attributes keyed by name, each with data type String, String.Array or
 * Number. Every value is stored as text, and a list is stored as its Gson JSON array. A second add
 * under the same key replaces the earlier value. getResult returns the internal map itself, not a
 * copy.
 */
package com.zalvomex.insidechat.aws;

import com.amazonaws.services.sns.model.MessageAttributeValue;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageAttributeValueBuilder {

  private static final String STRING = "String";
  private static final String STRING_ARRAY = "String.Array";
  private static final String NUMBER = "Number";

  private final HashMap<String, MessageAttributeValue> map = new HashMap<>();


  /**
   * A single value under "users" becomes a one-element list, so "u1" is stored as String.Array
   * "[\"u1\"]". A null key throws NullPointerException because equals is called on it.
   */
  public void addAttribute(String key, String value) {
    // "users" is always sent as an array attribute
    if (key.equals("users")) {
      List<String> users = new LinkedList<>();
      users.add(value);
      addAttribute(key, users);
    } else {
      MessageAttributeValue v = new MessageAttributeValue();
      v.setDataType(STRING);
      v.setStringValue(value);
      map.put(key, v);
    }
  }

  /**
   * For example ["a","b"] is stored as the string "[\"a\",\"b\"]" with type String.Array.
   */
  public void addAttribute(String key, List<String> value) {
    MessageAttributeValue v = new MessageAttributeValue();
    v.setDataType(STRING_ARRAY);
    v.setStringValue(new Gson().toJson(value));
    map.put(key, v);
  }

  /**
   * Stores the decimal text of the int, for example 42 as "42" and -7 as "-7".
   */
  public void addAttribute(String key, int value) {
    MessageAttributeValue v = new MessageAttributeValue();
    v.setDataType(NUMBER);
    v.setStringValue("" + value);
    map.put(key, v);
  }

  /**
   * Attributes added after this call also appear in the returned map.
   */
  public Map<String, MessageAttributeValue> getResult() {
    return map;
  }

}
