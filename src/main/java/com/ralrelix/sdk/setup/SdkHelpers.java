/*
 * Static helpers for the SDK: hex and case conversion, logger and executor factories, conversions
 * between the internal, protocol and organization place and event models, and one-time start-up of
 * the SDK's singletons. The start-up methods build four singletons in a fixed order: the core Sdk
 * object, the place manager, the proximity manager and the service controller. The later three
 * read their shared parts (preferences, server config, REST factory, task runner, device info)
 * from the Sdk instance, so the Sdk block must finish first. Each singleton is guarded by a null
 * check on its static instance, so repeat calls reuse what is already built.
 */
package com.ralrelix.sdk.setup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.LowerCaseWithUnderscoresPropertyNameMapper;
import com.ralrelix.internal.location.services.InternalPlaceEvent;
import com.ralrelix.internal.places.InternalAttribute;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.internal.rest.context.GimbalUserAgentBuilder;
import com.ralrelix.internal.service.GimbalServiceStartStopReceiver;
import com.ralrelix.protocol.ProtocolPlace;
import com.ralrelix.protocol.ProtocolPlaceAttribute;
import com.ralrelix.protocol.ibeacon.Place;
import com.ralrelix.proximity.core.bluetooth.BeaconTypeDetector;
import com.ralrelix.proximity.core.bluetooth.BluetoothStateChangeReceiver;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;
import com.ralrelix.sdk.activity.ActivityLifecycleTracker;
import com.ralrelix.sdk.battery.BatteryMonitor;
import com.ralrelix.sdk.beacons.BeaconCache;
import com.ralrelix.sdk.beacons.BeaconRegistry;
import com.ralrelix.sdk.bluetooth.BluetoothAdapterWrapper;
import com.ralrelix.sdk.cache.CachedCommunicationRepository;
import com.ralrelix.sdk.components.CoreComponentController;
import com.ralrelix.sdk.components.CoreComponents;
import com.ralrelix.sdk.config.JsonSerializer;
import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.config.ServerConfig;
import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.device.DeviceInfo;
import com.ralrelix.sdk.error.ErrorCode;
import com.ralrelix.sdk.eventlog.EventLogFile;
import com.ralrelix.sdk.eventlog.EventLogSerializer;
import com.ralrelix.sdk.eventlog.EventLogger;
import com.ralrelix.sdk.exception.GimbalException;
import com.ralrelix.sdk.execution.ExecutionManager;
import com.ralrelix.sdk.execution.NamedThreadFactory;
import com.ralrelix.sdk.execution.TaskRunner;
import com.ralrelix.sdk.fusedlocation.FusedLocationEngine;
import com.ralrelix.sdk.geofence.GeofenceStore;
import com.ralrelix.sdk.geofencing.GeofenceHelper;
import com.ralrelix.sdk.geometry.DistanceCalculator;
import com.ralrelix.sdk.googleservices.GooglePlayServicesChecker;
import com.ralrelix.sdk.googleservices.PushManager;
import com.ralrelix.sdk.googleservices.PushRegistrationService;
import com.ralrelix.sdk.googleservices.PushTokenProvider;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.json.ProximityJson;
import com.ralrelix.sdk.legacylocation.LegacyLocationEngine;
import com.ralrelix.sdk.legacylocation.MotionListenerAdapter;
import com.ralrelix.sdk.lifecycle.Component;
import com.ralrelix.sdk.location.DefaultLocationProvider;
import com.ralrelix.sdk.location.LocationConfigService;
import com.ralrelix.sdk.location.LocationManager;
import com.ralrelix.sdk.location.PlayServicesLocationProvider;
import com.ralrelix.sdk.locationengine.LocationDispatcher;
import com.ralrelix.sdk.locationengine.LocationEngine;
import com.ralrelix.sdk.locationengine.LocationStrategySelector;
import com.ralrelix.sdk.locationfilter.LocationFilter;
import com.ralrelix.sdk.locationfilter.LocationFilterSettings;
import com.ralrelix.sdk.logging.GimbalLogger;
import com.ralrelix.sdk.logging.InternalLogger;
import com.ralrelix.sdk.metrics.MetricsCollector;
import com.ralrelix.sdk.motion.MotionDetectorImpl;
import com.ralrelix.sdk.motion.MotionSensor;
import com.ralrelix.sdk.placecomponents.PlaceComponentController;
import com.ralrelix.sdk.placecomponents.PlaceComponents;
import com.ralrelix.sdk.placemanager.PlaceManager;
import com.ralrelix.sdk.placemonitor.PlaceEventStore;
import com.ralrelix.sdk.placemonitor.PlaceMonitor;
import com.ralrelix.sdk.placemonitor.PlaceMonitorImpl;
import com.ralrelix.sdk.placemonitor.PlacePreferences;
import com.ralrelix.sdk.places.PlaceRepository;
import com.ralrelix.sdk.power.ScreenStateMonitor;
import com.ralrelix.sdk.proximity.ProximityManager;
import com.ralrelix.sdk.proximitycomponents.ProximityComponents;
import com.ralrelix.sdk.registration.RegistrationPayloadBuilder;
import com.ralrelix.sdk.registration.RegistrationService;
import com.ralrelix.sdk.rest.RestCaller;
import com.ralrelix.sdk.rest.RestListReader;
import com.ralrelix.sdk.rest.RestReader;
import com.ralrelix.sdk.rest.RestSender;
import com.ralrelix.sdk.rest.RestTemplate;
import com.ralrelix.sdk.rest.RestTemplateFactory;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;
import com.ralrelix.sdk.scan.ScanPolicy;
import com.ralrelix.sdk.ble.BleScanner;
import com.ralrelix.sdk.sighting.SightingDispatcher;
import com.ralrelix.sdk.scanning.ScanClock;
import com.ralrelix.sdk.scanning.ScanCoordinator;
import com.ralrelix.sdk.scanning.SightingReporter;
import com.ralrelix.sdk.services.BeaconServices;
import com.ralrelix.sdk.sightings.SightingClock;
import com.ralrelix.sdk.sightings.SightingDeduplicator;
import com.ralrelix.sdk.sightings.SightingFilter;
import com.ralrelix.sdk.sightings.SightingForwarder;
import com.ralrelix.sdk.sightings.SightingPipeline;
import com.ralrelix.sdk.sightings.SightingSettings;
import com.ralrelix.sdk.sightings.SightingSorter;
import com.ralrelix.sdk.sightings.SightingThrottle;
import com.ralrelix.sdk.sightings.SightingTransmitter;
import com.ralrelix.sdk.sightings.SightingUploader;
import com.ralrelix.sdk.sightings.VisitManager;
import com.ralrelix.sdk.status.BatteryStatusProvider;
import com.ralrelix.sdk.status.DeviceStatusReporter;
import com.ralrelix.sdk.status.NetworkStatusProvider;
import com.ralrelix.sdk.status.PermissionStatusProvider;
import com.ralrelix.sdk.status.PlaceEventReporter;
import com.ralrelix.sdk.storage.SightingStore;
import com.ralrelix.sdk.sync.ConfigSyncService;
import com.ralrelix.sdk.transitions.GeofenceTransitionTracker;
import com.ralrelix.sdk.transport.SightingTransport;
import com.ralrelix.sdk.visit.VisitCloser;
import com.ralrelix.sdk.visit.VisitEventFactory;
import com.ralrelix.sdk.visit.VisitTracker;
import com.google.android.gms.location.LocationServices;
import com.qsl.faar.protocol.OrganizationPlace;
import com.qsl.faar.protocol.OrganizationPlaceEvent;
import com.qsl.faar.protocol.PlaceAttribute;
import com.qsl.faar.protocol.PlaceBubble;
import com.qsl.faar.protocol.UserPushDetail;
import com.qsl.faar.service.location.sensors.ScreenSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All members are static; the class holds no state of its own and writes only to static fields of
 * the classes it sets up.
 */
public class SdkHelpers {

    /** Create a logger instance with the specified name. */
    public static GimbalLogger newLogger(final String name) {
        return new GimbalLogger(name);
    }

    /** Create a logger instance for the specified class. */
    public static InternalLogger classLogger(final Class<?> klass) {
        // The logger is named by the fully qualified class name, so a class com.example.Foo gets
        // the logger name "com.example.Foo".
        return new InternalLogger(klass.getName());
    }

    /**
     * Creates a single-threaded executor whose thread factory is named <code>name</code>.
     */
    public static ExecutorService newNamedExecutor(final String name) {
        // A fixed pool of one thread runs submitted tasks one at a time in the order they were
        // queued. The name and the "{0}" pattern are passed to the thread factory as they stand.
        return Executors.newFixedThreadPool(1, new NamedThreadFactory(name, "{0}"));
    }

    /** Return a new string that is a upper case representation of a string. Returns null if parameter is null string.**/
    public static String toUpperCase2(final String string) {
        // Uses String.toUpperCase() with no locale argument, so the JVM's default locale applies.
        return string != null ? string.toUpperCase() : null;
    }

    /** Convert byte array to upper case hex string **/
    public static String bytesToHex(byte[] bytes) {
        // A null array is reported as a domain error with the proximity unknown-type code, not as
        // a NullPointerException. An empty array passes and yields an empty string.
        if(bytes==null) {
            throw new GimbalException(ErrorCode.PROXIMITY_UNKNOWN_TYPE);
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into an int from 0 to 255, so each byte
            // prints as exactly two digits. For example, byte -1 becomes 255 and prints as "ff",
            // and byte 10 prints as "0a".
            sb.append(String.format("%02x", b&0xff));
        }
        // The digits are built in lower case and upper-cased once at the end, so the bytes {10,
        // -1} give "0aff" and then "0AFF".
        return sb.toString().toUpperCase();
    }

    /** Convert a hex string to a byte array **/
    public static byte[] hexToBytes(final String string) {
        if(string == null) {
            throw new GimbalException(ErrorCode.PROXIMITY_UNKNOWN_TYPE);
        }

        int length = string.length();
        // Two hex characters make one byte, so the output is half the string length. For example,
        // "A7FF" gives a 2-byte array, and an empty string gives an empty array.
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Character.digit returns -1 for a character that is not a base-16 digit. Casting to
            // byte keeps that value at -1, so the check below can catch it.
            byte high = (byte) Character.digit(string.charAt(i), 16);
            byte low = (byte) Character.digit(string.charAt(i + 1), 16);
            // Any non-hex character in either position of a pair rejects the whole string with the
            // same error code used for null input.
            if (high < 0 || low < 0) {
                throw new GimbalException(ErrorCode.PROXIMITY_UNKNOWN_TYPE);
            }
            // The high digit is shifted into the top four bits and the low digit fills the bottom
            // four. For "A7", high is 10 and low is 7, giving 10 << 4 = 160, plus 7 = 167, which
            // is stored as the signed byte -89.
            data[i / 2] = (byte) ((high << 4) + low);
        }
        return data;
    }

    /** Create a new serializer backed by a new JsonMapper instance **/
    public static JsonSerializer createJsonMapper() {
        return new JsonSerializer(new JsonMapper());
    }

    /** Create a logger instance for the specified class. **/
    public static GimbalLogger newLoggerFor(final Class<?> klass) {
        return new GimbalLogger(klass.getName());
    }

    /** Convert OrganizationPlace to ProtocolPlace **/
    public static ProtocolPlace toProtocolPlace(OrganizationPlace organizationPlace) {
        // Copies id, uuid, name, domain and attributes into a fresh protocol place. Entry delay
        // and beacon settings are not copied here.
        ProtocolPlace place = new ProtocolPlace();
        place.setId(organizationPlace.getId());
        place.setUuid(organizationPlace.getUuid());
        place.setName(organizationPlace.getName());
        place.setDomain(organizationPlace.getDomain());
        // When the source has no attribute list, setAttributes is not called, so the result keeps
        // whatever list a new ProtocolPlace starts with.
        if (organizationPlace.getPlaceAttributes() != null) { // Might be absent
            List<ProtocolPlaceAttribute> attributes = new ArrayList<ProtocolPlaceAttribute>();
            for (PlaceAttribute attribute : organizationPlace.getPlaceAttributes()) {
                ProtocolPlaceAttribute qslAttribute = new ProtocolPlaceAttribute();
                qslAttribute.setKey(attribute.getKey());
                qslAttribute.setValue(attribute.getValue());
                attributes.add(qslAttribute);
            }
            place.setAttributes(attributes);
        }
        return place;
    }

    /**
     * Builds a new protocol place from an internal place. Unlike the organization conversion
     * above, this one also carries over the entry delay.
     */
    public static ProtocolPlace internalToProtocolPlace(InternalPlace internalPlace) {
        ProtocolPlace place = new ProtocolPlace();
        place.setId(internalPlace.getId());
        place.setUuid(internalPlace.getUuid());
        place.setName(internalPlace.getName());
        place.setDomain(internalPlace.getDomain());
        place.setEntryDelayInSeconds(internalPlace.getEntryDelayInSeconds());
        // Each attribute is copied into a new protocol attribute, so the returned place does not
        // share attribute objects with the internal place. A null list is skipped rather than
        // replaced with an empty one.
        if (internalPlace.getAttributes() != null) {
            List<ProtocolPlaceAttribute> protocolAttributes = new ArrayList<ProtocolPlaceAttribute>();
            for (InternalAttribute attribute : internalPlace.getAttributes()) {
                ProtocolPlaceAttribute protocolAttribute = new ProtocolPlaceAttribute();
                protocolAttribute.setKey(attribute.getKey());
                protocolAttribute.setValue(attribute.getValue());
                protocolAttributes.add(protocolAttribute);
            }
            place.setAttributes(protocolAttributes);
        }

        return place;
    }

    /**
     * Writes the protocol place's fields into the given internal place and returns that same
     * instance, not a copy, so callers can chain the call or ignore the return value.
     */
    public static InternalPlace copyToInternalPlace(ProtocolPlace place, InternalPlace internalPlace) {
        internalPlace.setId(place.getId());
        internalPlace.setUuid(place.getUuid());
        internalPlace.setName(place.getName());
        internalPlace.setDomain(place.getDomain());
        internalPlace.setEntryDelayInSeconds(place.getEntryDelayInSeconds());
        // A null attribute list on the source leaves the target's existing attributes untouched,
        // so stale attributes survive a copy from a place without attributes. A non-null list,
        // even an empty one, replaces them.
        if (place.getAttributes() != null) {
            List<InternalAttribute> internalAttributes = new ArrayList<InternalAttribute>();
            for (ProtocolPlaceAttribute attribute : place.getAttributes()) {
                InternalAttribute internalAttribute = new InternalAttribute();
                internalAttribute.setKey(attribute.getKey());
                internalAttribute.setValue(attribute.getValue());
                internalAttributes.add(internalAttribute);
            }
            internalPlace.setAttributes(internalAttributes);
        }

        return internalPlace;
    }

    /**
     * Converts beacon-protocol places into protocol places. A null or empty input gives an empty
     * list, never null, and the result has one entry per input place in the same order.
     */
    public static List<ProtocolPlace> toProtocolPlaces(List<Place> places) {
        List<ProtocolPlace> protocolPlaces = new ArrayList<ProtocolPlace>();

        if (places != null && !places.isEmpty()) {
            for (Place place : places) {
                com.ralrelix.protocol.ProtocolPlace protocolPlace =
                        new com.ralrelix.protocol.ProtocolPlace();
                protocolPlace.setId(place.getId());
                protocolPlace.setName(place.getName());
                protocolPlace.setUuid(place.getUuid());

                List<com.ralrelix.protocol.ibeacon.Attribute> attributes = place.getAttributes();
                List<com.ralrelix.protocol.ProtocolPlaceAttribute> protocolAttributes =
                        new ArrayList<com.ralrelix.protocol.ProtocolPlaceAttribute>();

                if (attributes != null && !attributes.isEmpty()) {
                    for (com.ralrelix.protocol.ibeacon.Attribute attribute : attributes) {
                        com.ralrelix.protocol.ProtocolPlaceAttribute protocolAttribute =
                                new com.ralrelix.protocol.ProtocolPlaceAttribute();
                        protocolAttribute.setKey(attribute.getKey());
                        protocolAttribute.setValue(attribute.getValue());
                        protocolAttributes.add(protocolAttribute);
                    }
                }
                // Every converted place gets an attribute list even when the source has none. In
                // that case the list is empty, unlike the single-place conversions above, which
                // leave it unset.
                protocolPlace.setAttributes(protocolAttributes);

                com.ralrelix.protocol.ibeacon.BeaconSettings beaconSettings = place.getBeaconSettings();
                // Stays null when the source place has no beacon settings, so the protocol place
                // then carries null settings rather than defaults.
                com.ralrelix.protocol.ProtocolBeaconSettings protocolBeaconSettings = null;

                if (beaconSettings != null) {
                    protocolBeaconSettings = new com.ralrelix.protocol.ProtocolBeaconSettings();
                    protocolBeaconSettings.setArrivalRssi(beaconSettings.getArrivalRssi());
                    protocolBeaconSettings.setBackgroundDepartureInterval(beaconSettings
                            .getBackgroundDepartureInterval());
                    protocolBeaconSettings.setDepartureInterval(beaconSettings.getDepartureInterval());
                    protocolBeaconSettings.setDepartureRssi(beaconSettings.getDepartureRssi());
                }
                protocolPlace.setBeaconSettings(protocolBeaconSettings);
                protocolPlace.setDomain(place.getDomain());
                protocolPlaces.add(protocolPlace);
            }
        }
        return protocolPlaces;
    }

    /**
     * Builds an arrival event whose arrival time is the place's entry time. Departure time, fence
     * type, fence id and coordinates are left unset, and the place itself is attached to the
     * event.
     */
    public static InternalPlaceEvent arrivalEvent(InternalPlace place) {
        InternalPlaceEvent event = new InternalPlaceEvent();
        event.setArrivalTimeMillis(place.getEntryTimeMillis());
        event.setEventType(InternalPlaceEvent.InternalPlaceEventType.ARRIVE_EVENT);
        event.setPlaceUuid(place.getUuid());
        event.setPlaceId(place.getId());
        event.setInternalPlace(place);

        return event;
    }

    /**
     * Builds a departure event that carries both the entry and exit times of the place, plus the
     * fence type, id and position that produced the departure.
     */
    public static InternalPlaceEvent departureEvent(InternalPlace place, InternalPlaceEvent.InternalPlaceEventFenceType fenceType, String fenceId, final double fenceLatitude, final double fenceLongitude) {
        InternalPlaceEvent event = new InternalPlaceEvent();
        // Arrival time is copied as well, so one departure event holds the whole visit span, from
        // the place's entry time to its exit time.
        event.setArrivalTimeMillis(place.getEntryTimeMillis());
        event.setDepartureTimeMillis(place.getExitTimeMillis());
        event.setEventType(InternalPlaceEvent.InternalPlaceEventType.DEPART_EVENT);
        event.setPlaceUuid(place.getUuid());
        event.setPlaceId(place.getId());
        event.setFenceType(fenceType);
        event.setFenceId(fenceId);
        event.setLatitude(fenceLatitude);
        event.setLongitude(fenceLongitude);
        event.setInternalPlace(place);

        return event;
    }

    /**
     * Maps an internal event to the organization event format, stamping it with the given
     * organization id and the event's coordinates.
     */
    public static OrganizationPlaceEvent toOrganizationPlaceEvent(InternalPlaceEvent internalPlaceEvent, Long organizationId) {
        OrganizationPlaceEvent organizationPlaceEvent = new OrganizationPlaceEvent();
        organizationPlaceEvent.setOrganizationId(organizationId);
        organizationPlaceEvent.setPlaceId(internalPlaceEvent.getPlaceId());
        organizationPlaceEvent.setLatitude(internalPlaceEvent.getLatitude());
        organizationPlaceEvent.setLongitude(internalPlaceEvent.getLongitude());
        // The comparison calls equals on the event type, so the type must be set, as both
        // factories above do. An arrive event maps to type "AT" with its arrival time.
        if (internalPlaceEvent.getEventType().equals(InternalPlaceEvent.InternalPlaceEventType.ARRIVE_EVENT)) {
            organizationPlaceEvent.setType("AT");
            organizationPlaceEvent.setTime(internalPlaceEvent.getArrivalTimeMillis());
        } else {
            // Every type other than arrive, including depart, maps to "LEFT" and takes the
            // departure time. An arrival-only event would therefore carry whatever departure time
            // was never set.
            organizationPlaceEvent.setType("LEFT");
            organizationPlaceEvent.setTime(internalPlaceEvent.getDepartureTimeMillis());
        }
        return organizationPlaceEvent;
    }

    /** Initializes the SDK, place manager, proximity manager and service singletons. */
    public synchronized static void initializeSdk(Context context) {

        // The application context is used instead of the caller's context, so the static fields
        // below do not hold on to an Activity or Service for the life of the process.
        Context ctx = context.getApplicationContext();
        // The method is already synchronized on SdkHelpers.class; this extra lock on Sdk.class
        // also serializes with any other code that locks Sdk.class around these static fields.
        synchronized (Sdk.class) {
            if (Sdk.appContext == null) {
                Sdk.appContext = ctx;
            }
            // The whole core build runs only while no instance exists. Because the instance is
            // assigned as the last step, a failure partway through leaves it null, and the next
            // call starts the build again.
            if (Sdk.instance == null) {
                // A changed API key clears the data stored for the previous key
                SharedPreferences check_prefs = ctx.getSharedPreferences("Gimbal_Storage_File", 0);
                // A non-null value under this key marks that the API key changed, so the data
                // stored for the previous key is wiped before the new Sdk reads any preferences.
                String changedAPIKey = check_prefs.getString("Changed_Api_Key", null);
                if(changedAPIKey != null){
                    // Shared preference XML files live in the shared_prefs folder next to the
                    // app's files directory, which is why the path starts from
                    // getFilesDir().getParent().
                    String path = ctx.getFilesDir().getParent() + "/shared_prefs/";
                    File dir = new File(path);
                    String[] children = dir.list();
                    // The first pass clears each matching file through the SharedPreferences API,
                    // so any copy already cached in memory by this process is emptied too.
                    // Deleting the file alone would leave that cached copy readable.
                    for (int i = 0; i < children.length; i++) {
                        if(Sdk.preferenceFiles.contains(children[i])) {
                            // The directory lists file names, while getSharedPreferences takes the
                            // name without its extension. A file "foo.xml" is opened as
                            // preferences "foo".
                            String toDelete = children[i].replace(".xml", "");
                            ctx.getSharedPreferences(toDelete, 0).edit().clear().commit();
                        }
                    }
                    // The second pass removes the now-empty XML files from disk. It runs only
                    // after every matching file has been cleared, so no clear in the first pass
                    // recreates a file already deleted.
                    for (int i = 0; i < children.length; i++) {
                        if(Sdk.preferenceFiles.contains(children[i])) {
                            String filetoDelete = children[i];
                            File file = new File(dir, filetoDelete);
                            if (file.delete()) {
                                file.getAbsolutePath();
                            } else {
                                file.getAbsolutePath();
                            }
                        }
                    }
                    Sdk.logger.delegate.warn("-- Removed Gimbal Data from {}", new Object[]{dir});
                    Sdk.logger.delegate.warn("-- Previous ApiKey cleared --", new Object[0]);
                }
                // The Sdk is built against the stored application context, not the local one, so
                // it matches the context kept in Sdk.appContext even when an earlier call set that
                // field.
                Sdk sdk = new Sdk(Sdk.appContext);
                sdk.userAgentBuilder = new GimbalUserAgentBuilder(Sdk.appContext, sdk.userPreferences);
                sdk.httpClient = new HttpClient();
                JsonMapper mapper = sdk.jsonMapper = new JsonMapper();
                // One factory holds the HTTP client, user-agent builder, preferences and JSON
                // mapper. Each getRestTemplate call below draws from this same factory, so every
                // REST client shares that setup.
                RestTemplate restTemplate = (sdk.restTemplateFactory = new RestTemplateFactory(sdk.httpClient,
                        sdk.userAgentBuilder, sdk.userPreferences, mapper)).getRestTemplate();
                sdk.restCaller = new RestCaller(restTemplate);
                sdk.bootstrapper.start();
                sdk.registrationService = new RegistrationService(sdk.restTemplateFactory.getRestTemplate(),
                        sdk.serverEndpoints, sdk.userPreferences, sdk.deviceInfo,
                        new RegistrationPayloadBuilder(sdk.userPreferences, sdk.deviceInfo));
                sdk.placeRepository = new PlaceRepository(Sdk.appContext.getSharedPreferences("GIMBAL_PLACE_REPO", 0));
                EventLogFile eventLogFile = new EventLogFile("eventlog.log", Sdk.appContext,
                        new EventLogSerializer(sdk.httpClient, sdk.userPreferences));
                sdk.eventRecorder = new EventLogger(sdk.userPreferences, sdk.deviceInfo, eventLogFile,
                        sdk.serverEndpoints, Sdk.appContext.getPackageName(), sdk.runtimeEnvironment);
                sdk.pushTokenProvider = new PushTokenProvider(Sdk.appContext);
                RestTemplate pushRestTemplate = sdk.restTemplateFactory.getRestTemplate();
                RestReader<UserPushDetail> pushDetailReader = new RestReader<>(pushRestTemplate);
                RestSender pushSender = new RestSender(pushRestTemplate);
                sdk.pushRegistrationService = new PushRegistrationService(sdk.userPreferences, pushDetailReader,
                        pushSender, sdk.serverEndpoints, sdk.pushSettings);
                sdk.pushManager = new PushManager(Sdk.appContext, sdk.pushRegistrationService, sdk.pushSettings,
                        sdk.pushTokenProvider);
                sdk.configSyncService = new ConfigSyncService(sdk.serverEndpoints, sdk.serverConfig,
                        sdk.restTemplateFactory.getRestTemplate());
                sdk.cachedCommunicationRepository = new CachedCommunicationRepository(
                        Sdk.appContext.getSharedPreferences("GIMBAL_CACHED_COMMUNICATION_REPO", 0));
                sdk.locationConfigService = new LocationConfigService(sdk.serverEndpoints,
                        sdk.restTemplateFactory.getRestTemplate());
                // The location provider is chosen once here: the Play Services provider when the
                // checker reports Play Services present, otherwise the default provider.
                if (sdk.playServicesChecker.isPlayServicesAvailable()) {
                    sdk.locationProvider = new PlayServicesLocationProvider(Sdk.appContext, sdk.userPreferences);
                } else {
                    sdk.locationProvider = new DefaultLocationProvider();
                }
                // The place event reporter shares the event log file with the event logger. The
                // core components built next start their scheduler straight away, and only after
                // that can the logger's uploader be set, because the uploader comes from those
                // components.
                sdk.placeEventReporter = new PlaceEventReporter(sdk.userPreferences, Sdk.appContext.getPackageName(),
                        sdk.placeRepository, eventLogFile, new JsonSerializer(new JsonMapper()), sdk.eventRecorder,
                        sdk.reportListener);
                (sdk.coreComponents = new CoreComponents(sdk, sdk.restCaller, Sdk.appContext.getPackageName()))
                        .scheduler.start();
                ((EventLogger) sdk.eventRecorder).uploader = sdk.coreComponents.eventUploader;
                sdk.metricsCollector = new MetricsCollector();
                NetworkStatusProvider networkStatusProvider = new NetworkStatusProvider(Sdk.appContext);
                BatteryStatusProvider batteryStatusProvider = new BatteryStatusProvider(Sdk.appContext);
                PermissionStatusProvider permissionStatusProvider = new PermissionStatusProvider(Sdk.appContext);
                // The status reporter needs the status component of the core components, so it can
                // only be built after them.
                sdk.deviceStatusReporter = new DeviceStatusReporter(sdk.userPreferences,
                        sdk.coreComponents.statusComponent, sdk.deviceInfo, networkStatusProvider,
                        batteryStatusProvider, permissionStatusProvider);
                // Geofence ids that have been requested are kept in their own preference file.
                sdk.requestedGeofenceRepository = new GeofenceStore(
                        Sdk.appContext.getSharedPreferences("requested_geofence_ids", 0));
                CoreComponents coreComponents = sdk.coreComponents;
                // The location manager is placed into the core components after they are built,
                // because it needs the device status reporter made just above.
                coreComponents.locationManager = new LocationManager(coreComponents.sdk, coreComponents.restCaller,
                        sdk.deviceStatusReporter, sdk.locationProvider, sdk.serverConfig, sdk.userPreferences);
                CoreComponentController coreController = new CoreComponentController(sdk.coreComponents,
                        sdk.componentScheduler, sdk.userPreferences, sdk.componentListener);
                sdk.coreComponentController = coreController;
                // The controller is started only when preferences say the SDK was started. The
                // three registrations below still run either way, so the registry always holds the
                // status, sync and location components.
                if (sdk.userPreferences.isStarted()) {
                    coreController.start();
                }
                coreController.registry.register(new Component[]{coreController.components.statusComponent});
                coreController.registry.register(new Component[]{coreController.components.syncComponent});
                coreController.registry.register(new Component[]{coreController.components.locationManager});
                // Publishing the instance last means the Sdk.getInstance() calls in the blocks
                // below see a fully wired object.
                Sdk.instance = sdk;
            }
        }

        // Place manager set-up follows and depends on Sdk.getInstance() returning the instance
        // built above.
        Context placeContext = context.getApplicationContext();
        if (PlaceManager.appContext == null) {
            PlaceManager.appContext = placeContext;
        }
        if (PlaceManager.instance == null) {
            PlaceManager placeManager = new PlaceManager();
            // Unlike the Sdk block, the place manager is published before its fields are wired.
            PlaceManager.instance = placeManager;
            Sdk sdk = Sdk.getInstance();
            UserPreferences userPreferences = sdk.userPreferences;
            ServerConfig serverConfig = sdk.serverConfig;
            RestTemplate restTemplate = sdk.restTemplateFactory.getRestTemplate();
            PlacePreferences placePreferences = new PlacePreferences(PlaceManager.appContext);
            PlaceEventStore placeEventStore = new PlaceEventStore(PlaceManager.appContext);
            DistanceCalculator distanceCalculator = new DistanceCalculator();
            RestListReader<PlaceBubble> placeBubbleReader = new RestListReader<>(restTemplate);
            // The place monitor combines stored place preferences and events, the shared place
            // repository, distance maths, a REST reader for place bubbles and the manager's place
            // state store.
            placeManager.placeMonitor = new PlaceMonitorImpl(sdk.serverEndpoints, placePreferences, placeEventStore,
                    sdk.placeRepository, distanceCalculator, placeBubbleReader, placeManager.placeStateStore,
                    new GeofenceHelper());
            placeManager.motionDetector = new MotionDetectorImpl(new MotionSensor(PlaceManager.appContext));
            (placeManager.screenSensor = new ScreenSensor(PlaceManager.appContext, userPreferences,
                    sdk.runtimeEnvironment)).start();
            // The screen sensor is started before the monitor that wraps it is built.
            placeManager.screenStateMonitor = new ScreenStateMonitor(placeManager.screenSensor);
            GooglePlayServicesChecker playServicesChecker = sdk.playServicesChecker;
            new LocationStrategySelector(sdk.deviceCapabilities, playServicesChecker);
            // Detects once whether the fused location provider of Play Services can be used
            if (GooglePlayServicesChecker.locationServicesAvailable == null) {
                boolean available;
                try {
                    if (playServicesChecker.isPlayServicesAvailable()) {
                        // Reflection probes whether the fused location client factory method
                        // exists. If the location library is missing from the app, the class fails
                        // to load (NoClassDefFoundError); if the library is older, the method
                        // lookup fails (NoSuchMethodException).
                        LocationServices.class.getMethod("getFusedLocationProviderClient", Context.class);
                        available = true;
                    } else {
                        available = false;
                    }
                } catch (NoClassDefFoundError e) {
                    GooglePlayServicesChecker.logger.delegate.error(
                            "LocationServices not available to Gimbal - requires play-services-location dependency.",
                            new Object[0]);
                    available = false;
                } catch (NoSuchMethodException e) {
                    GooglePlayServicesChecker.logger.delegate.error(
                            "LocationServices not available to Gimbal - requires Play Services version 11.0 or later.",
                            new Object[0]);
                    available = false;
                }
                // The result is cached in a static field, so the reflection probe runs at most
                // once per process, unless that field is reset elsewhere.
                GooglePlayServicesChecker.locationServicesAvailable = available;
            }
            LocationEngine locationEngine;
            // The fused engine is used only when the location services probe succeeded and the
            // device runs API level 26 or higher. In every other case the legacy engine is used,
            // which also takes the motion detector and screen state monitor.
            if (GooglePlayServicesChecker.locationServicesAvailable && Build.VERSION.SDK_INT >= 26) {
                locationEngine = new FusedLocationEngine(PlaceManager.appContext, placeManager.geofenceMonitor,
                        placeManager.placeMonitor, userPreferences, serverConfig, sdk.executionManager,
                        sdk.runtimeEnvironment, sdk.taskRunner);
            } else {
                locationEngine = new LegacyLocationEngine(PlaceManager.appContext, placeManager.geofenceMonitor,
                        placeManager.motionDetector, placeManager.placeMonitor, placeManager.screenStateMonitor,
                        userPreferences, serverConfig, sdk.executionManager, sdk.runtimeEnvironment, sdk.taskRunner);
            }
            placeManager.locationEngine = locationEngine;
            // The engine starts before its motion listeners, filter and dispatcher are hooked up
            // below.
            locationEngine.start();
            placeManager.locationFilterSettings = new LocationFilterSettings(userPreferences, PlaceManager.appContext);
            // The adapter feeds the engine's motion events into the motion detector built earlier.
            MotionListenerAdapter motionListenerAdapter = new MotionListenerAdapter(placeManager.motionDetector);
            placeManager.locationEngine.getMotionListeners().add(motionListenerAdapter);
            LocationFilter locationFilter = placeManager.locationEngine.getLocationFilter();
            PlaceMonitor placeMonitor = placeManager.placeMonitor;
            LocationDispatcher dispatcher = placeManager.locationEngine.getDispatcher();
            // Only the concrete monitor type can hold the dispatcher and receive its location
            // updates, so other PlaceMonitor types are not attached to it here.
            if (placeMonitor instanceof PlaceMonitorImpl) {
                PlaceMonitorImpl monitorImpl = (PlaceMonitorImpl) placeMonitor;
                monitorImpl.locationDispatcher = dispatcher;
                dispatcher.addListener(monitorImpl);
            }
            // The engine's filter passes its output to the same dispatcher the place monitor
            // listens on, which completes the path from location engine to filter to dispatcher to
            // monitor.
            locationFilter.setDispatcher(dispatcher);
            placeManager.locationDispatcher = dispatcher;
            (placeManager.placeComponents = new PlaceComponents(placeManager, sdk)).scheduler.start();
            PlaceComponentController placeController = placeManager.placeComponentController =
                    new PlaceComponentController(placeManager.placeComponents, sdk.componentScheduler, userPreferences);
            // As with the core controller, place components start only when the SDK is marked as
            // started in preferences.
            if (userPreferences.isStarted()) {
                placeController.start();
            }
            ((PlaceMonitorImpl) placeManager.placeMonitor).communicationHandler =
                    placeManager.placeComponents.communicationHandler;
        }

        // Proximity set-up follows and again relies on the Sdk instance built above.
        Context proximityContext = context.getApplicationContext();
        // Here the context is assigned only when the instance is missing, unlike the two blocks
        // above, which fill the context field separately.
        if (ProximityManager.instance == null) {
            ProximityManager.appContext = proximityContext;
            ProximityManager proximityManager = new ProximityManager();
            ProximityManager.instance = proximityManager;
            Sdk sdk = Sdk.getInstance();
            proximityManager.sdk = sdk;
            proximityManager.userPreferences = sdk.userPreferences;
            proximityManager.serverConfig = sdk.serverConfig;
            proximityManager.runtimeEnvironment = sdk.runtimeEnvironment;
            proximityManager.deviceCapabilities = sdk.deviceCapabilities;
            Context bluetoothContext = ProximityManager.appContext.getApplicationContext();
            // The Bluetooth adapter wrapper is a process-wide singleton, created under its class
            // lock so that concurrent callers build it only once.
            synchronized (BluetoothAdapterWrapper.class) {
                if (BluetoothAdapterWrapper.instance == null) {
                    BluetoothAdapterWrapper.instance = new BluetoothAdapterWrapper(bluetoothContext);
                }
            }
            Sdk proximitySdk = proximityManager.sdk;
            // The sighting store comes from the Sdk and is kept on the manager, so both hold the
            // same store.
            SightingStore sightingStore = proximityManager.sightingStore = proximitySdk.sightingStore;
            proximityManager.sightingSettings = new SightingSettings(proximitySdk.serverConfig);
            HttpClient httpClient = proximitySdk.httpClient;
            JsonMapper proximityMapper;
            // The proximity JSON mapper is created lazily under its class lock and maps property
            // names to lower case with underscores. Every later call reuses that one mapper.
            synchronized (ProximityJson.class) {
                if (ProximityJson.mapper == null) {
                    (ProximityJson.mapper = new JsonMapper())
                            .addPropertyNameMapper(new LowerCaseWithUnderscoresPropertyNameMapper());
                }
                proximityMapper = ProximityJson.mapper;
            }
            // The transport sends sightings using the shared HTTP client, the sighting store, the
            // underscore-style mapper, the user's preferences, the package name and the place
            // repository.
            proximityManager.sightingTransport = new SightingTransport(httpClient, sightingStore, proximityMapper,
                    proximityManager.sdk.userPreferences, ProximityManager.appContext.getPackageName(),
                    proximityManager.sdk.placeRepository);
            BeaconServices.getInstance();
            RuntimeEnvironment runtimeEnvironment = proximityManager.runtimeEnvironment;
            ExecutionManager executionManager = proximityManager.sdk.executionManager;
            // Same lazy singleton as sharedProximityInstance below; once a scan policy exists, the
            // runtime environment and execution manager given here are not used.
            if (ScanPolicy.instance == null) {
                ScanPolicy.instance = new ScanPolicy(runtimeEnvironment, executionManager);
            }
            ScanPolicy scanPolicy = ScanPolicy.instance;
            proximityManager.batteryMonitor = new BatteryMonitor(proximityManager.sdk.taskRunner,
                    proximityManager.userPreferences, proximityManager.serverConfig);
            proximityManager.beaconCache = new BeaconCache();
            // This one beacon state map is handed to both the scan coordinator and the visit
            // tracker, so they read and write the same states.
            proximityManager.beaconStates = new HashMap<>();
            (proximityManager.bluetoothStateChangeReceiver = new BluetoothStateChangeReceiver(
                    proximityManager.userPreferences, ProximityManager.appContext)).start();
            // The coordinator is registered just below as a Bluetooth state listener, so it hears
            // when Bluetooth is turned on or off.
            ScanCoordinator scanCoordinator = proximityManager.scanCoordinator =
                    new ScanCoordinator(proximityManager.beaconCache, proximityManager.beaconStates);
            proximityManager.bluetoothStateChangeReceiver.listeners.add(scanCoordinator);
            BeaconRegistry beaconRegistry = BeaconServices.getInstance().beaconRegistry;
            VisitEventFactory visitEventFactory = new VisitEventFactory();
            TaskRunner taskRunner = proximityManager.sdk.taskRunner;
            DeviceInfo deviceInfo = Sdk.getInstance().deviceInfo;
            ScanClock scanClock = new ScanClock(deviceInfo, proximityManager.serverConfig);
            VisitTracker visitTracker;
            // The visit tracker shares the beacon registry, coordinator, state map and visit event
            // factory with the rest of the proximity pipeline, and uses a scan clock built from
            // device info and server config.
            proximityManager.visitTracker = visitTracker = new VisitTracker(beaconRegistry,
                    proximityManager.scanCoordinator, proximityManager.serverConfig, proximityManager.userPreferences,
                    taskRunner, proximityManager.beaconStates, visitEventFactory, scanClock);
            proximityManager.sightingProcessor = new SightingProcessorImpl(proximityManager.sightingTransport,
                    ProximityManager.appContext, scanPolicy, proximityManager.userPreferences,
                    proximityManager.serverConfig, proximityManager.scanCoordinator);
            SightingFilter sightingFilter = new SightingFilter(proximityManager.serverConfig);
            proximityManager.visitManager = new VisitManager(beaconRegistry, proximityManager.userPreferences,
                    taskRunner, scanClock, proximityManager.serverConfig, sightingFilter, visitEventFactory,
                    scanPolicy);
            SightingClock sightingClock = new SightingClock(deviceInfo);
            SightingThrottle sightingThrottle = new SightingThrottle(proximityManager.serverConfig);
            proximityManager.sightingUploader = new SightingUploader(proximityManager.sightingTransport,
                    proximityManager.sdk.userPreferences, proximityManager.serverConfig, scanPolicy, sightingThrottle);
            proximityManager.sightingForwarder = new SightingForwarder(proximityManager.sdk.serverConfig, deviceInfo,
                    sightingClock);
            VisitManager visitManager = proximityManager.visitManager;
            SightingTransport sightingTransport = proximityManager.sightingTransport;
            SightingDeduplicator sightingDeduplicator = new SightingDeduplicator();
            SightingSorter sightingSorter = new SightingSorter();
            // The pipeline passes sightings through the visit manager, transport, deduplicator,
            // sorter, forwarder and uploader, all built just above.
            SightingPipeline pipeline = (SightingPipeline) (proximityManager.sightingPipeline = new SightingPipeline(
                    visitManager, sightingTransport, sightingDeduplicator, sightingSorter,
                    proximityManager.sightingForwarder, proximityManager.sightingUploader));
            proximityManager.sightingDispatcher = new SightingDispatcher(proximityManager.sightingProcessor, new HashMap());
            BeaconTypeDetector detector = proximityManager.beaconTypeDetector =
                    BeaconServices.getInstance().beaconTypeDetector;
            (proximityManager.beaconScanner = proximityManager.createScanner(proximityManager.sightingDispatcher,
                    detector, proximityManager.runtimeEnvironment)).start();
            // The scanner was started above; the coordinator is now pointed at it.
            ScanCoordinator coordinator = proximityManager.scanCoordinator;
            BleScanner scanner = proximityManager.beaconScanner;
            // With no scanner yet, the coordinator just takes the new one. If it already had one,
            // it stops listening, swaps in the new scanner and starts again, so listening moves to
            // the new scanner instead of staying on the old one.
            if (coordinator.scanner == null) {
                coordinator.scanner = scanner;
            } else {
                coordinator.stopListening();
                coordinator.scanner = scanner;
                coordinator.startListening();
            }
            // The proximity components receive the manager, the sighting processor and the Sdk.
            // The lines below fill their closer, reporter and transmitter.
            ProximityComponents components = new ProximityComponents(proximityManager,
                    proximityManager.sightingProcessor, proximityManager.sdk);
            VisitTracker tracker = proximityManager.visitTracker;
            VisitManager closingVisitManager = proximityManager.visitManager;
            // The visit closer runs on the components' executor under the given name and is added
            // to the tracker's closers, so the tracker can reach it.
            VisitCloser visitCloser = components.visitCloser = new VisitCloser(components.executor, tracker,
                    closingVisitManager, "GimbalVisitCloser");
            tracker.closers.add(visitCloser);
            components.sightingReporter = new SightingReporter(components.userPreferences, components.executor,
                    components.sightingProcessor, components.sdk);
            components.sightingTransmitter = new SightingTransmitter(components.userPreferences, components.executor,
                    components.proximityManager.sightingUploader, components.sdk);
            // Only the reporter and transmitter are registered as lifecycle components; the visit
            // closer is reached through the tracker.
            components.registry.register(new Component[]{components.sightingReporter});
            components.registry.register(new Component[]{components.sightingTransmitter});
            proximityManager.proximityComponents = components;
            // These back-references let the uploader reach the transmitter and the processor reach
            // the reporter. They can only be set after the components exist.
            proximityManager.sightingUploader.transmitter = components.sightingTransmitter;
            proximityManager.sightingProcessor.sightingReporter = components.sightingReporter;
            (proximityManager.scanLauncher = new ScanLauncher(proximityManager.scanCoordinator,
                    Sdk.getInstance().deviceInfo, proximityManager.userPreferences, proximityManager.serverConfig))
                    .start();
            ServerConfig config = proximityManager.serverConfig;
            String[] configKeys = {"allowKitKat"};
            // The server config is loaded before the manager subscribes, so the manager reads
            // loaded values. It is notified only about the "allowKitKat" key.
            config.load();
            ((PreferenceStore) config.store).addListener(proximityManager, configKeys);
            UserPreferences preferences = proximityManager.userPreferences;
            String[] preferenceKeys = {"Api_Key", "Location_Permission"};
            ((PreferenceStore) preferences.store).addListener(proximityManager, preferenceKeys);
            // The manager is called once with the current API key, so it acts on the stored value
            // now rather than waiting for the next change.
            proximityManager.onPreferenceChanged("Api_Key", proximityManager.userPreferences.getApiKey());
            Context serviceContext = ProximityManager.appContext;
            // The intent's action is the app's package name. setPackage limits resolution to this
            // app, so the service started here must be declared by the app itself.
            Intent intent = new Intent(serviceContext.getPackageName());
            intent.setPackage(serviceContext.getPackageName());
            serviceContext.startService(intent);
            ProximityManager.logger.delegate.info("Proxmity Service started by {}",
                    new Object[]{serviceContext.getPackageName()});
        }

        // Service controller set-up is the last step of initialization.
        Context serviceAppContext = context.getApplicationContext();
        if (GimbalServiceController.appContext == null) {
            GimbalServiceController.appContext = serviceAppContext;
        }
        // On API level 26 and above, the controller is created here but no service is started from
        // this method.
        if (GimbalServiceController.instance == null) {
            GimbalServiceController.instance = new GimbalServiceController(GimbalServiceController.appContext);
            Context serviceContext = GimbalServiceController.appContext;
            // Background services may only be started directly before Android 8.0
            if (Build.VERSION.SDK_INT < 26) {
                GimbalLogger receiverLogger = GimbalServiceStartStopReceiver.logger;
                // The service is addressed by an action built from the package name, and
                // setPackage restricts it to this app.
                Intent intent = new Intent(serviceContext.getPackageName() + ".service.GIMBAL_SERVICE");
                intent.setPackage(serviceContext.getPackageName());
                serviceContext.startService(intent);
                GimbalServiceController.logger.delegate.info("Gimbal Service starting - " + serviceContext.getPackageName(),
                        new Object[0]);
            }
        }
    }

    /** Initializes the SDK and the activity lifecycle tracking for the application. */
    public synchronized static void initializeApplication(Application application) {
        // Java monitors are reentrant, so this nested call to the other synchronized static method
        // on the same class does not deadlock.
        initializeSdk(application.getApplicationContext());

        //Create GeofenceTransitionTracker instance
        synchronized (GeofenceTransitionTracker.class) {
            // The geofence transition tracker is a process-wide singleton, created under its class
            // lock and bound to the application.
            if (GeofenceTransitionTracker.instance == null) {
                GeofenceTransitionTracker.instance = new GeofenceTransitionTracker(application);
            }
        }

        // Activity tracking is set up only when the device capability check allows it, and at most
        // once per proximity manager.
        if (Sdk.getInstance().deviceCapabilities.supportsActivityLifecycle()) {
            ProximityManager proximityManager = ProximityManager.getInstance();
            if (proximityManager.activityLifecycleTracker == null) {
                // A Handler made with no arguments binds to the calling thread's Looper, so this
                // must run on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                ActivityLifecycleTracker previous = ActivityLifecycleTracker.instance;
                // A tracker left in the static slot from an earlier set-up is unregistered from
                // the application before being replaced, so lifecycle callbacks are not delivered
                // to both.
                if (previous != null) {
                    application.unregisterActivityLifecycleCallbacks(previous);
                }
                ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(application, handler);
                ActivityLifecycleTracker.instance = tracker;
                proximityManager.activityLifecycleTracker = tracker;
                // The visit tracker, visit manager and beacon scanner all receive activity
                // lifecycle changes from this tracker.
                tracker.listeners.add(proximityManager.visitTracker);
                proximityManager.activityLifecycleTracker.listeners.add(proximityManager.visitManager);
                proximityManager.activityLifecycleTracker.listeners.add(proximityManager.beaconScanner);
            }
        }
    }

    /** Enforce preconditions on method arguments. */
    public static void requireNonNull(final Object object, final String argumentName) {

        // Only null is rejected. For example, requireNonNull(null, "context") throws
        // IllegalArgumentException with the message "context can not be null".
        if (object == null) {
            throw new IllegalArgumentException(argumentName + " can not be null");
        }
    }

    /**
     * Returns the process-wide scan policy and creates it on first use. The arguments matter only
     * on that first call, and later callers get the existing instance whatever they pass.
     */
    public static ScanPolicy sharedProximityInstance(RuntimeEnvironment runtimeEnvironment, ExecutionManager executionManager) {
        if (ScanPolicy.instance == null) {
            ScanPolicy.instance = new ScanPolicy(runtimeEnvironment, executionManager);
        }
        return ScanPolicy.instance;
    }
}
