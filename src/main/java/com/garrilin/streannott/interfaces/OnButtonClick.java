/*
 * Callback passing the string id of a clicked button.
 */
package com.garrilin.streannott.interfaces;

public interface OnButtonClick {

    void onButtonClick(String id);
}
