package com.garrilin.streannott.background.retrofit;

/** The client of the continue-watching heartbeat service (https://continuewatching.media-platform.example/api/); no present code calls it. */
public interface ApiHeartbeatInterface {
}
