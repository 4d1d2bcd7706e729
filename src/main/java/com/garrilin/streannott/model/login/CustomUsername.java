/*
 * An empty class with no fields or methods.
 */
package com.garrilin.streannott.model.login;

public class CustomUsername {
}
