package com.ralrelix.sdk.components;

import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.location.LocationManager;
import com.ralrelix.sdk.rest.RestCaller;
import com.ralrelix.sdk.setup.Sdk;

/**
 * The core components of the SDK and the scheduler they run on. The status, sync and event upload components are
 * not built here (null): no part of the SDK in this tree makes them.
 */
public class CoreComponents {

    public final Sdk sdk;
    public final RestCaller restCaller;
    public final String packageName;
    /**
     * Each instance has its own runner; its thread is made on the first start or execute.
     */
    public final TaskRunner scheduler = new TaskRunner("GimbalCoreComponents");
    /**
     * Left null by the constructor, like the status, sync and location fields.
     */
    public Component eventUploader;
    public Component statusComponent;
    public Component syncComponent;
    public LocationManager locationManager;

    public CoreComponents(Sdk sdk, RestCaller restCaller, String packageName) {
        this.sdk = sdk;
        this.restCaller = restCaller;
        this.packageName = packageName;
    }
}
