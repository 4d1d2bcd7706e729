/*
 * Callback that receives the new visibility value when a visibility changes.
 */
package com.zalvomex.insidechat.callback;

public interface OnVisibilityChangeListener {

    void onChange(int visibility);
}
