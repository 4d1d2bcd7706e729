/*
 * Callback interface: delivered receives an SNSMessage, error takes no arguments.
 */
package com.zalvomex.insidechat.callback;

import com.zalvomex.insidechat.model.SNSMessage;

public interface MessageCallback {

    void delivered(SNSMessage message);

    void error();
}
