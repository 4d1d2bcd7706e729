/*
 * Mutable holder for a URL string and an IP-filter flag, with getters, setters and a toString
 * listing both. The fields are package-private, so code in the same package can also set them
 * directly.
 */
package com.zalvomex.exo2player.model;

public class LoadbalancerResponse {

  String url;
  boolean ipFilterActive;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public boolean isIpFilterActive() {
    return ipFilterActive;
  }

  public void setIpFilterActive(boolean ipFilterActive) {
    this.ipFilterActive = ipFilterActive;
  }

  @Override
  public String toString() {
    return "LoadbalancerResponse{" +
      "url='" + url + '\'' +
      ", ipFilterActive=" + ipFilterActive +
      '}';
  }
}
