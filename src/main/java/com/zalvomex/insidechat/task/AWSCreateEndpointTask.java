/*
 * Registers a push token as an SNS platform endpoint away from the main thread: execute starts a
 * thread that sends a CreatePlatformEndpoint request through the shared SNS client, then posts the
 * outcome back to the main thread. The callback gets either success with the endpoint ARN or
 * error, never both.
 */
package com.zalvomex.insidechat.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.zalvomex.insidechat.aws.AWSController;
import com.zalvomex.insidechat.aws.AWSManager;

/**
 * Registers the device's push token with SNS as an endpoint of the app's platform application.
 */
public class AWSCreateEndpointTask {

    private static final String TAG = "AWSCreateEndpointTask";

    private final String googleApiId;
    private final String token;
    private final String deviceId;
    private final CreateEndpointCallback callback;
    /**
     * Bound to the main looper so the callbacks run on the UI thread, whichever thread creates or
     * runs the task.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AWSCreateEndpointTask(String googleApiId, String token, String deviceId, CreateEndpointCallback callback) {
        this.googleApiId = googleApiId;
        this.token = token;
        this.deviceId = deviceId;
        this.callback = callback;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String arn = null;
                try {
                    CreatePlatformEndpointRequest request = new CreatePlatformEndpointRequest();
                    request.setPlatformApplicationArn(AWSManager.getARN(googleApiId));
                    request.setToken(token);
                    // The device id travels with the endpoint as its custom user data.
                    request.setCustomUserData(deviceId);
                    arn = AWSController.getSNSClient().createPlatformEndpoint(request).getEndpointArn();
                } catch (Exception e) {
                    Log.e(TAG, "createPlatformEndpoint: ", e);
                }
                final String endpointArn = arn;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (endpointArn != null) {
                            callback.success(endpointArn);
                        } else {
                            callback.error();
                        }
                    }
                });
            }
        }).start();
    }

    public interface CreateEndpointCallback {
        void success(String arn);

        void error();
    }
}
