/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.garrilin.streannott.model;

public class ServerTime {
}
