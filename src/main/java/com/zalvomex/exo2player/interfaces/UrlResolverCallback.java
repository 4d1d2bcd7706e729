/*
 * Callback reporting either a resolved URL string or a Throwable error.
 */
package com.zalvomex.exo2player.interfaces;

public interface UrlResolverCallback {

  void onUrlResolved(String url);

  void onError(Throwable error);
}
