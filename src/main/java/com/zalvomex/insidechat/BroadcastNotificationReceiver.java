/*
 * Forwards every received intent to the callback given to the constructor. The no-argument
 * constructor leaves the callback null, so an instance built that way ignores everything it
 * receives.
 */
package com.zalvomex.insidechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastNotificationReceiver extends BroadcastReceiver {

    private final BroadcastNotificationReceiverCallback callback;

    public BroadcastNotificationReceiver(BroadcastNotificationReceiverCallback callback) {
        this.callback = callback;
    }

    public BroadcastNotificationReceiver() {
        this.callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onReceive(intent);
        }
    }

    public interface BroadcastNotificationReceiverCallback {
        void onReceive(Intent intent);
    }
}
