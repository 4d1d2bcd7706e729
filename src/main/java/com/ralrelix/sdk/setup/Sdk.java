/*
 * Holds the SDK's core objects as public fields of one shared object that getInstance returns. The
 * constructor builds everything it can from the context alone: preference-backed stores for
 * consents, user preferences, server config and push settings, the runtime and device wrappers,
 * executors and the sighting store. It also sets three pairs of fields to the same object. The
 * other fields start null; ServiceLocator.getInstance reads placeRepository through getInstance on
 * every call, so both the instance and that field must be set first.
 */
package com.ralrelix.sdk.setup;

import android.content.Context;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.rest.context.GimbalUserAgentBuilder;
import com.ralrelix.sdk.cache.CachedCommunicationRepository;
import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.components.CoreComponentController;
import com.ralrelix.sdk.components.CoreComponents;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.consent.ConsentStoreRef;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.eventlog.EventLogger;
import com.ralrelix.sdk.execution.ExecutionManager;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.geofence.GeofenceStore;
import com.ralrelix.sdk.geofence.LocationProvider;
import com.ralrelix.sdk.googleservices.GooglePlayServicesChecker;
import com.ralrelix.sdk.googleservices.PushManager;
import com.ralrelix.sdk.googleservices.PushRegistrationService;
import com.ralrelix.sdk.googleservices.PushTokenProvider;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.location.LocationConfigService;
import com.ralrelix.sdk.logging.GimbalLogger;
import com.ralrelix.sdk.metrics.MetricsCollector;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.registration.RegistrationService;
import com.ralrelix.sdk.rest.RestCaller;
import com.ralrelix.sdk.rest.RestTemplateFactory;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;
import com.ralrelix.sdk.status.DeviceStatusReporter;
import com.ralrelix.sdk.status.PlaceEventReporter;
import com.ralrelix.sdk.storage.SightingStore;
import com.ralrelix.sdk.sync.ConfigSyncService;
import com.ralrelix.sdk.tasks.TaskExecutor;

import java.util.Arrays;
import java.util.List;

/**
 * The core of the SDK (one instance). Its constructor makes the stores and services that need only the context;
 * {@code SdkHelpers.initializeSdk} builds the rest. The report and component listeners are not made (null).
 */
public class Sdk {

    public static Context appContext;
    public static Sdk instance;
    public static final GimbalLogger logger = new GimbalLogger(Sdk.class.getName());
    /** The shared preference files of the data kept for an API key, cleared when the key changes. */
    public static final List<String> preferenceFiles = Arrays.asList("GIMBAL_PLACE_REPO.xml",
            "GIMBAL_CACHED_COMMUNICATION_REPO.xml", "requested_geofence_ids.xml", "GIMBAL_SERVER_CONFIG.xml",
            "GIMBAL_PLACE_EVENTS.xml");

    public final ConsentStoreRef consentStore;
    public final UserPreferences userPreferences;
    public final ServerConfig serverConfig;
    public final SdkConfig config;
    public final SdkConfig settings;
    public final RuntimeEnvironment runtimeEnvironment;
    public final RuntimeEnvironment contextProvider;
    public final DeviceInfo deviceInfo;
    public final DeviceInfo deviceCapabilities;
    public final TaskExecutor serverEndpoints;
    /**
     * A bare PreferenceStore, unlike the three stores above, which are wrapped in typed classes.
     */
    public final PreferenceStore pushSettings;
    public final GooglePlayServicesChecker playServicesChecker;
    public final ExecutionManager executionManager;
    public final TaskRunner taskRunner;
    public final TaskRunner componentScheduler;
    public final SightingStore sightingStore;
    /** Loads the configuration in the background. */
    public final Thread bootstrapper;
    public Object reportListener;
    public Object componentListener;

    public GimbalUserAgentBuilder userAgentBuilder;
    public HttpClient httpClient;
    public JsonMapper jsonMapper;
    public RestTemplateFactory restTemplateFactory;
    public RestCaller restCaller;
    public RegistrationService registrationService;
    public PlaceRepository placeRepository;
    public EventLogger eventRecorder;
    public PushTokenProvider pushTokenProvider;
    public PushRegistrationService pushRegistrationService;
    public PushManager pushManager;
    public ConfigSyncService configSyncService;
    public CachedCommunicationRepository cachedCommunicationRepository;
    public LocationConfigService locationConfigService;
    public LocationProvider locationProvider;
    public PlaceEventReporter placeEventReporter;
    public CoreComponents coreComponents;
    public MetricsCollector metricsCollector;
    public DeviceStatusReporter deviceStatusReporter;
    public GeofenceStore requestedGeofenceRepository;
    public CoreComponentController coreComponentController;

    public Sdk(Context context) {
        // Each store wraps its own shared-preferences file opened with mode 0
        // (Context.MODE_PRIVATE), so consent, user, server and push data never share keys.
        consentStore = new ConsentStoreRef(new PreferenceStore(context.getSharedPreferences("GIMBAL_CONSENTS", 0)));
        userPreferences = new UserPreferences(new PreferenceStore(
                context.getSharedPreferences("Gimbal_Storage_File", 0)));
        // On disk Android keeps this file under the name plus .xml, which matches the entry in
        // preferenceFiles.
        serverConfig = new ServerConfig(new PreferenceStore(context.getSharedPreferences("GIMBAL_SERVER_CONFIG", 0)));
        // Must follow serverConfig, because it is built from it.
        config = new SdkConfig(serverConfig);
        // settings is the same SdkConfig as config, just as contextProvider and deviceCapabilities
        // below are the same objects as runtimeEnvironment and deviceInfo, so each pair is one
        // object under two names.
        settings = config;
        runtimeEnvironment = new RuntimeEnvironment(context);
        contextProvider = runtimeEnvironment;
        deviceInfo = new DeviceInfo(context);
        deviceCapabilities = deviceInfo;
        serverEndpoints = new TaskExecutor();
        pushSettings = new PreferenceStore(context.getSharedPreferences("GIMBAL_PUSH_SETTINGS", 0));
        playServicesChecker = new GooglePlayServicesChecker(context);
        executionManager = new ExecutionManager();
        taskRunner = new TaskRunner("GimbalTaskRunner");
        componentScheduler = new TaskRunner("GimbalComponentScheduler");
        sightingStore = new SightingStore(context);
        // Created but not started here, and a Java Thread can be started only once; run reads
        // config, which is already assigned above, so the started thread always sees a built
        // SdkConfig.
        bootstrapper = new Thread(new Runnable() {
            @Override
            public void run() {
                config.ensureLoaded();
            }
        }, "GimbalBootstrap");
    }

    /**
     * Returns the shared field as is, null until it is assigned; it never creates an Sdk.
     */
    public static Sdk getInstance() {
        return instance;
    }
}
