package com.brightcove.player.mediacontroller;

/**
 * Stand-in: the Brightcove Player SDK's thumbnail of a time range (not served by any registry); the code only
 * passes it on.
 */
public class TimedThumbnail {
}
