package com.zalvomex.insidechat.aws;

import android.text.TextUtils;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.zalvomex.insidechat.model.AWSKey;

/**
 * Hands out the SNS client signed with the current AWS key.
 */
public class AWSController {

    /** System property naming the SNS service address (default: SNS in us-east-1, where the chat's topics live). */
    public static final String SNS_ENDPOINT_PROPERTY = "insidechat.sns.endpoint";
    private static final String SNS_ENDPOINT = "https://sns.us-east-1.amazonaws.com";

    /**
     * These three are cached together. The client stays valid only for the key and endpoint it was
     * built with.
     */
    private static AmazonSNSClient snsClient;
    private static AWSKey clientKey;
    private static String clientEndpoint;

    /**
     * @return the SNS client, or <b>null</b> while there is no AWS key.
     */
    public static synchronized AmazonSNSClient getSNSClient() {
        AWSKey key = AWSKeyManagerSingletone.getInstance().getAWSKey();
        if (key == null) {
            return null;
        }
        String endpoint = System.getProperty(SNS_ENDPOINT_PROPERTY, SNS_ENDPOINT);
        // The key is compared by identity, so any new AWSKey object rebuilds the client even if
        // its fields are equal. The endpoint property is read on every call, so a change takes
        // effect on the next call.
        if (snsClient == null || key != clientKey || !endpoint.equals(clientEndpoint)) {
            // An empty session token means plain keys. Otherwise all three parts are needed for
            // temporary credentials.
            AWSCredentials credentials = TextUtils.isEmpty(key.getSessionToken())
                    ? new BasicAWSCredentials(key.getAccessKeyId(), key.getSecretAccessKey())
                    : new BasicSessionCredentials(key.getAccessKeyId(), key.getSecretAccessKey(), key.getSessionToken());
            snsClient = new AmazonSNSClient(credentials);
            snsClient.setEndpoint(endpoint);
            clientKey = key;
            clientEndpoint = endpoint;
        }
        return snsClient;
    }
}
