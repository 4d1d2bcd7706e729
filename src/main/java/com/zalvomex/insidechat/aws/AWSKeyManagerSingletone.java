package com.zalvomex.insidechat.aws;

import android.text.TextUtils;

import com.zalvomex.insidechat.model.AWSKey;
import com.zalvomex.insidechat.task.AWSCreateEndpointTask;

/**
 * Keeps the AWS key and this device's SNS endpoint (made from its push token).
 */
public class AWSKeyManagerSingletone {

    /**
     * Created lazily; getInstance is synchronized so only one instance is ever made.
     */
    private static AWSKeyManagerSingletone instance;

    private AWSKey awsKey;
    private RefreshCallback refreshCallback;
    private String deviceId;
    private String pushToken;
    private String googleApiId;
    /**
     * volatile so an ARN set in the task's callback is seen by other threads calling
     * getEndpointARN.
     */
    private volatile String endpointARN;

    private AWSKeyManagerSingletone() {
    }

    public static synchronized AWSKeyManagerSingletone getInstance() {
        if (instance == null) {
            instance = new AWSKeyManagerSingletone();
        }
        return instance;
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setAWSKey(AWSKey awsKey) {
        this.awsKey = awsKey;
        // An endpoint needs both a key and a push token. This covers prepare having run before the
        // key arrived.
        if (TextUtils.isEmpty(endpointARN) && !TextUtils.isEmpty(pushToken)) {
            getEndPointTask(null);
        }
    }

    /**
     * @return the AWS key; when there is none yet the refresh callback is asked for one.
     */
    public AWSKey getAWSKey() {
        // refresh() is only asked for. The value returned is still the current awsKey, so it stays
        // null unless the callback calls setAWSKey before returning.
        if (awsKey == null && refreshCallback != null) {
            refreshCallback.refresh();
        }
        return awsKey;
    }

    /**
     * Set the device, its push token and the Firebase project the SNS endpoint is made for.
     */
    public void prepare(String deviceId, String pushToken, String googleApiId) {
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.googleApiId = googleApiId;
        // The old ARN is cleared, so getEndpointARN gives null until the new endpoint comes back.
        // With no key yet, setAWSKey starts the task later.
        endpointARN = null;
        if (awsKey != null) {
            getEndPointTask(null);
        }
    }

    public String getEndpointARN() {
        return endpointARN;
    }

    /**
     * Make (or look up) this device's SNS endpoint.
     */
    public void getEndPointTask(final AWSCreateEndpointTask.CreateEndpointCallback callback) {
        // callback may be null; the ARN is stored either way. On error endpointARN keeps whatever
        // it held.
        new AWSCreateEndpointTask(googleApiId, pushToken, deviceId, new AWSCreateEndpointTask.CreateEndpointCallback() {
            @Override
            public void success(String arn) {
                endpointARN = arn;
                if (callback != null) {
                    callback.success(arn);
                }
            }

            @Override
            public void error() {
                if (callback != null) {
                    callback.error();
                }
            }
        }).execute();
    }

    public interface RefreshCallback {
        void refresh();
    }
}
