package com.qsl.faar.protocol;

/**
 * Stand-in: the Gimbal v2 protocol's entry of the place listing around a device, the "place bubble"
 * (com.qsl.faar is not served by any registry). One entry is one place.
 */
public class PlaceBubble extends OrganizationPlace {
}
