/*
 * Describes an ad by id, name, type, URL and a duration in whole seconds, all set once in the
 * constructor and exposed only through getters. It implements Serializable, so Java serialization
 * can store or pass it.
 */
package com.zalvomex.exo2player.model;

import java.io.Serializable;

public class AdInfo implements Serializable {

  private String id;
  private String name;
  private String type;
  private String url;
  private int durationInSeconds;

  public AdInfo(String id, String name, String type, String url, int durationInSeconds) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.url = url;
    this.durationInSeconds = durationInSeconds;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }

  public int getDurationInSeconds() {
    return durationInSeconds;
  }
}
