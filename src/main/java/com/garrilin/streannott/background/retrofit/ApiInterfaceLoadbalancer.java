package com.garrilin.streannott.background.retrofit;

/** The client of the load balancer's API (UrlHandler.getLoadbalancerUrl()); no present code calls it. */
public interface ApiInterfaceLoadbalancer {
}
