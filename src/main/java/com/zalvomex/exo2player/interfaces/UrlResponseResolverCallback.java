/*
 * Callback reporting either a resolved LoadbalancerResponse or a Throwable error.
 */
package com.zalvomex.exo2player.interfaces;

import com.zalvomex.exo2player.model.LoadbalancerResponse;

public interface UrlResponseResolverCallback {

  void onUrlResolved(LoadbalancerResponse response);

  void onError(Throwable error);
}
