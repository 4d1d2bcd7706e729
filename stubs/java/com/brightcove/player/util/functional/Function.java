package com.brightcove.player.util.functional;

/**
 * Stand-in: the Brightcove Player SDK's function type (not served by any registry).
 */
public interface Function<T, R> {
    R apply(T t);
}
