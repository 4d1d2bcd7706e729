/*
 * Actions a host supplies: fetch or update the info object, like, dislike and request Android
 * permissions.
 */
package com.zalvomex.exo2player.interfaces;

import com.zalvomex.exo2player.model.TritonInfo;

public interface TritonInfoCallback {

  void getTritonInfo();

  void updateTritonInfo(TritonInfo tritonInfo);

  void like();

  void dislike();

  void requestPermissions(String[] permissions);
}
