package com.zalvomex.exo2player.model;

/** Now-playing info of a Triton station, as the API's triton-song calls return it. */
public class TritonInfo {

  private String image;

  public String getImage() {
    return image;
  }
}
