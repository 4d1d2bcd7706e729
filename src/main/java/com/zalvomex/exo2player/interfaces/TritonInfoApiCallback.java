/*
 * Callback handed an info model object once one has been received.
 */
package com.zalvomex.exo2player.interfaces;

import com.zalvomex.exo2player.model.TritonInfo;

public interface TritonInfoApiCallback {

  void tritonInfoReceived(TritonInfo info);

}
