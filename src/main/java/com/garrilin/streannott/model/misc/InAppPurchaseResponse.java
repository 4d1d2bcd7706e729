/*
 * Lists three result states: success, error 504 and a general error.
 */
package com.garrilin.streannott.model.misc;

public class InAppPurchaseResponse {

    public enum STATE {SUCCESS, ERROR_504, ERROR_GENERAL}

}
