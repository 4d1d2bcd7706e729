package com.garrilin.streannott.background.retrofit;

/** The client of Instagram's API (https://api.instagram.com/v1/); no present code calls it. */
public interface ApiInterfaceInstagram {
}
