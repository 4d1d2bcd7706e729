/*
 * Starts and connects the app's process-wide services: analytics and ad SDKs, the ExoPlayer player
 * and download manager, network monitoring, cookie handling and the in-app chat. onCreate sets up
 * these services in a fixed order after publishing the singleton that most static helpers here
 * reach through getInstance. The Activity lifecycle callbacks count started activities to detect
 * when the app moves to the foreground or background, renew a session id and pause or resume the
 * floating player. A local broadcast receiver routes chat events to activities, other broadcasts
 * or analytics. Chat-view creation runs a chain of precondition checks before AWS key setup and
 * view construction.
 */
package com.garrilin.streannott.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ralrelix.android.Gimbal;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.zalvomex.gif.GifImageView;
import com.zalvomex.insidechat.InsideChatView;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;
import com.zalvomex.insidechat.model.AWSKey;
import com.zalvomex.insidechat.model.AccountProfile;
import com.zalvomex.insidechat.model.SNSMessage;
import com.zalvomex.insidechat.model.User;
import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;
import com.segment.analytics.Middleware;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.TrackPayload;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.InsideChatActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.ProfileActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.analytics.JumpkitAnalytics;
import com.garrilin.streannott.analytics.KochavaAnalytics;
import com.garrilin.streannott.background.retrofit.ApiInterface;
import com.garrilin.streannott.background.retrofit.ApiInterfaceInstagram;
import com.garrilin.streannott.background.retrofit.ApiInterfaceLoadbalancer;
import com.garrilin.streannott.background.retrofit.ApiInterfaceYoutube;
import com.garrilin.streannott.background.retrofit.RetrofitManager;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.database.EpgDatabaseHelper;
import com.garrilin.streannott.media.DownloadTracker;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.network.ConnectivityNetworkCallback;
import com.garrilin.streannott.storage.app.AppDatabase;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.gimbal.GimbalUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jump.JumpKit;

import retrofit2.Retrofit;

/**
 * Registered as its own ActivityLifecycleCallbacks in onCreate and as the AWS key manager's
 * refresh callback whenever a chat view is requested.
 */
public class AppController extends MultiDexApplication implements AWSKeyManagerSingletone.RefreshCallback, Application.ActivityLifecycleCallbacks {

    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static final String TAG = "AppController";
    /**
     * The base URLs below are process-wide and stay null until their setters run; each setter
     * normalises its input before storing it.
     */
    private static String serverBaseUrl;
    private static String loadbalancerUrl;
    private static String buyIdealUrl;
    private static String buyWebUrl;
    private static String insideAdUrl;
    private static String imageUrl;
    private static String googleApiId;
    /**
     * Kept in step by the chat receiver's "attached" extra; decides whether an incoming chat
     * message opens InsideChatActivity or is rebroadcast to the already attached view.
     */
    private static boolean insideChatAttached;
    /**
     * Lets refresh request a new AWS key at most once per chat-view request; getInsideChatView
     * clears it.
     */
    private static boolean awsKeyAsked;
    /**
     * Assigned as the first step of onCreate; the static helpers use it as their Context, so they
     * must not run before that.
     */
    private static AppController mInstance;
    /**
     * Public process-wide flags read and written by other classes; in the code here only
     * isUserLoggedIn (onCreate) and isAppInBackground (lifecycle callbacks) are assigned.
     */
    public static boolean isLivePlayerActivityActive = false;
    public static CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public static boolean isPelrorioAdPlaying, isFloatingPlaying, isChangeLanguage;
    public static int lastSelectedTabPosition;
    public static boolean isUserLoggedIn;
    public static String lastPlayedFromLayout = "";
    public static String lastPlayedFromCategory = "";
    public static boolean isAppInBackground;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static AppEventsLogger facebookLogger;

    /**
     * Set only through activityResumed and activityPaused, which other classes call; the lifecycle
     * callbacks in this class do not touch it.
     */
    private static boolean activityVisible;
    /**
     * Number of activities currently started: incremented in onActivityStarted, decremented in
     * onActivityStopped; a value of 0 means nothing is visible.
     */
    private int activityReferences = 0;
    /**
     * Recorded from the activity that stopped last and read on the next resume, so a stop caused
     * by rotation does not count as leaving the app.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Accepts cookies only from the server that set them; onCreate installs it as the JVM-wide
     * default, which applies it to HttpURLConnection traffic.
     */
    private static final CookieManager defaultCookieManager;
    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Wall-clock time in milliseconds at which the current foreground session began, set in
     * onActivityResumed and read by calculateSpentTime.
     */
    private long startTimeOfUsingApp;



    /**
     * Created lazily by getProxy and then reused for the life of the process.
     */
    private HttpProxyCacheServer proxy;

    public static AppEventsLogger getFacebookLogger() {
        return facebookLogger;
    }




    /**
     * Chosen in onCreate: the app-specific external directory, or the internal files directory
     * when external storage is unavailable or the user preference asks for internal storage.
     */
    private File downloadDirectory;
    private DownloadManager downloadManager;
    private DownloadTracker downloadTracker;

    public static AppController getInstance() {
        return mInstance;
    }

    /**
     * Holds whatever setHasConnection last stored; it is false until the first call.
     */
    private boolean hasConnection;

    private SQLiteDatabase epgDb;

    private EpgDatabaseHelper epgDbh;

    private SharedPreferences contentPreferences;

    /**
     * The native methods below are resolved from the "keys" library loaded in the static block;
     * calling one before that load throws UnsatisfiedLinkError.
     */
    public native static String getHekayaLicenseKey();
    public native static String getLetsLicenseKey();
    public native static String getGoogleCloudDeveloperKey();
    public native static String getGoogleCloudDeveloperBrowserKey();
    public native static String getEuropaLicenseKey();//Europa's license
    public native static String getVivaMaxLicenseKey();//Viva Max license


    static {
        System.loadLibrary("keys");
    }



    /**
     * Logs only for installs the installer check accepts. Unless the bundle contains an
     * "OpenScreen" key, it first loads the user asynchronously and adds a "Username" entry, so the
     * event is sent later and the caller's bundle is modified. The bundle must be non-null.
     */
    public static void sendFirebaseAnalyticsLog(String event, Bundle bundle) {

        if (verifyInstallerId(AppController.getInstance())) {

            // The FirebaseAnalytics instance is fetched on first use and cached in the static
            // field.
            if (mFirebaseAnalytics == null)
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getInstance());

            if (!bundle.containsKey("OpenScreen")) {

                // The subscription is kept in the shared static CompositeDisposable; on error the
                // event is still sent without the username.
                mCompositeDisposable.add(UserDatabaseProvider.provideUserDataSource().getUserAsync()
                        .subscribe(user -> {

                            bundle.putString("Username", user != null ? user.getUsername() : null);
                            mFirebaseAnalytics.logEvent(event, bundle);
                        }, error -> {
                            mFirebaseAnalytics.logEvent(event, bundle);
                        }));
            } else {

                mFirebaseAnalytics.logEvent(event, bundle);
            }
        }
    }

    /**
     * The context's application context must be this AppController, or the cast throws
     * ClassCastException; the proxy is created on the first call and reused afterwards.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        AppController app = (AppController) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    /**
     * Returns false when the installer package name is null (for example, an APK installed by
     * hand) or is not one of the two listed packages.
     */
    static boolean verifyInstallerId(Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isInsideChatViewAttached() {
        return insideChatAttached;
    }

    public static void setInsideChatAttached(boolean insideChatAttached) {
        AppController.insideChatAttached = insideChatAttached;
    }

    /**
     * Runs its checks in order and reports the first failure through callback.error, returning
     * without a view. Only after every check passes does it request a fresh AWS key and build the
     * view. The key request is asynchronous, so the view is built before the key arrives.
     */
    public static void getInsideChatView(Context context, InsideChatView.GetInsideChatViewCallback callback) {
        // Cleared so that refresh may request the key once more for this chat session.
        awsKeyAsked = false;
        // Prepares the key manager with the FCM token, fetching the token first when none is
        // stored.
        prepareAWSKeyManager();

        // From here on the key manager calls refresh on this application when it needs a key.
        AWSKeyManagerSingletone.getInstance().setRefreshCallback(AppController.getInstance());

        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user == null || user.getBlockedForInsideChat()) {
            callback.error("AppController -> User blocked for inside chat or user is null");
            return;
        }
        if (SharedPreferencesHelper.getLoggedWithSkip()) {
            callback.error("AppController -> User logged with skip");
            return;
        }

        if (googleApiId == null) {
            callback.error("AppController -> GoogleApiId is null");
            return;
        }

        // A missing signature or MAC address sends the device registration and still fails this
        // call, so the caller has to ask for the view again later.
        if (SharedPreferencesHelper.getSignature() == null || Helper.getMacAdress(AppController.getInstance()) == null) {
            RetrofitTasks.sendUserDevice();
            callback.error("AppController -> DeviceId/Signature is null");
            return;
        }
        updateAWSKey(callback);
        Log.d(TAG, "getInsideChatView:  call initialize chat view ");
        initializeChatView(context, user, callback);

    }

    /**
     * Builds the chat user from the stored UserDTO, with the username formed as first name, a
     * space, then last name. The profile image and name come from the last logged-in account
     * profile when one exists and stay unset otherwise. Any exception, including one from a
     * missing reseller, is logged, sent to Crashlytics and shown as a generic error toast.
     */
    private static void initializeChatView(Context context, UserDTO user, InsideChatView.GetInsideChatViewCallback callback) {

        if (user != null) {
            try {
                ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
                User u = new User();
                u.setId(user.getId());
                u.setImage(user.getImage());
                u.setUsername(user.getFirstname() + " " + user.getLastname());

                AccountProfile profile = new AccountProfile();
                if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null) {
                    profile.setImage(SharedPreferencesHelper.getLastLoggedInAccountProfile().getImage());
                    profile.setName(SharedPreferencesHelper.getLastLoggedInAccountProfile().getName());

                }

                String accessToken = SharedPreferencesHelper.getAccessToken();
                Log.d(TAG, "initializeChatView:   new insideChatView ");
                callback.success(new InsideChatView(reseller.getId(), u, profile, accessToken, context,
                        SharedPreferencesHelper.getUsername(), SharedPreferencesHelper.getPassword()));

            } catch (Exception e) {

                // This path does not call the callback.
                Logger.logError("insideChatView", e);
                FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any response that is not an AWSKey is ignored. A failure reaches the callback only when one
     * is given; refresh passes null, so its failures are only logged.
     */
    private static void updateAWSKey(InsideChatView.GetInsideChatViewCallback callback) {
        RetrofitTasks.getAWSKey(new RetrofitTasks.ApiCallback() {
            @Override
            public void onResponse(Object response) {
                if (response instanceof AWSKey) {
                    Log.d(TAG, "updateAWSKey:  call initialize chat view ");
                    AWSKeyManagerSingletone.getInstance().setAWSKey((AWSKey) response);
                }
            }

            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "onError: " + t);
                if (callback != null)
                    callback.error("AppController ->  AWSKey null");
            }
        });
    }

    public static String getServerBaseUrl() {
        return serverBaseUrl;
    }

    public static void setServerBaseUrl(String serverBaseUrl) {
        if (!serverBaseUrl.endsWith("/")) {
            serverBaseUrl = serverBaseUrl + "/";
        }

        AppController.serverBaseUrl = serverBaseUrl;
    }

    public static String getLoadbalancerUrl() {
        return loadbalancerUrl;
    }

    /**
     * Same normalisation as setServerBaseUrl: the stored value always ends with "/".
     */
    public static void setLoadbalancerUrl(String loadbalancerUrl) {
        if (!loadbalancerUrl.endsWith("/")) {
            loadbalancerUrl = loadbalancerUrl + "/";
        }

        AppController.loadbalancerUrl = loadbalancerUrl;
    }

    public static String getBuyIdealUrl() {
        return buyIdealUrl;
    }

    public static void setBuyIdealUrl(String buyIdealUrl) {
        AppController.buyIdealUrl = buyIdealUrl;
    }

    public static String getBuyWebUrl() {
        return buyWebUrl;
    }

    public static void setBuyWebUrl(String buyWebUrl) {
        AppController.buyWebUrl = buyWebUrl;
    }

    public static String getInsideAdUrl() {
        return insideAdUrl;
    }

    /**
     * The stored value always ends with "?", e.g. "host/ad" becomes "host/ad?", while a value that
     * already ends with "?" is kept as it is.
     */
    public static void setInsideAdUrl(String insideAdUrl) {
        if (!insideAdUrl.endsWith("?")) {
            insideAdUrl = insideAdUrl + "?";
        }
        AppController.insideAdUrl = insideAdUrl;
    }

    public static String getImageUrl() {
        return imageUrl;
    }

    public static void setImageUrl(String imageUrl) {
        AppController.imageUrl = imageUrl;
    }


    /**
     * Delegates to RetrofitManager so that the main API interface is built again with the current
     * settings.
     */
    public static void resetApiInterface() {
        RetrofitManager.getInstance().resetMainApiInterface();
    }


    /**
     * Supplies the key manager with the Android ID, an FCM token and googleApiId. With a stored
     * token it runs at once. Otherwise it asynchronously fetches a token, stores it and then
     * prepares; a failed or empty fetch leaves the manager unprepared.
     */
    private static void prepareAWSKeyManager() {

        String gcmToken = SharedPreferencesHelper.getFCMToken();
        if (TextUtils.isEmpty(gcmToken)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                    return;
                }
                String newToken = task.getResult();
                if (TextUtils.isEmpty(newToken))
                    return;

                // The token is persisted before use, so later calls take the synchronous branch.
                SharedPreferencesHelper.setFCMToken(newToken, true);

                String deviceUniqueIdentifier = Settings.Secure.getString(AppController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                AWSKeyManagerSingletone.getInstance().prepare(deviceUniqueIdentifier, newToken, googleApiId);
            });
        } else {

            if (TextUtils.isEmpty(gcmToken))
                return;

            String deviceUniqueIdentifier = Settings.Secure.getString(AppController.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);

            AWSKeyManagerSingletone.getInstance().prepare(deviceUniqueIdentifier, gcmToken, googleApiId);
        }

    }

    /**
     * Registers a local receiver for the inside_chat action for the lifetime of the process, then
     * initialises EmojiCompat with the bundled font. The receiver checks extras in a fixed order
     * (msg, profile, onBackPressed, attached, SendMsg, SendComment) and acts only on the first one
     * present.
     */
    private static void setInsideChat() {
        BroadcastReceiver postNotificationListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("msg")) {

                    String msg = intent.getStringExtra("msg");

                    Gson gson = new Gson();
                    // The "msg" extra is a JSON-encoded SNSMessage.
                    SNSMessage snsMessage = gson.fromJson(msg, SNSMessage.class);

                    if (snsMessage == null || TextUtils.isEmpty(snsMessage.getResellerTopicArn())) {
                        return;
                    }
                    // Messages whose reseller topic ARN lacks the reseller literal used here, the
                    // same one sent as resellerId in Segment events, are dropped.
                    if (!snsMessage.getResellerTopicArn().contains("RESELLER_ID_PLACEHOLDER")) {
                        return;
                    }
                    User user1 = new User();
                    user1.setImage(snsMessage.getFromImage());
                    user1.setId(snsMessage.getFromId());
                    user1.setUsername(snsMessage.getFromName());
                    user1.setChatId(snsMessage.getChatId());

                    // When no chat view is attached, a new InsideChatActivity is started. When one
                    // is attached, the sender is handed to it through a notification_received
                    // broadcast instead.
                    if (!isInsideChatViewAttached()) {
                        Intent intentInsideChat = new Intent(AppController.getInstance(), InsideChatActivity.class);
                        intentInsideChat.putExtra("user", new Gson().toJson(user1));
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context rather than from an activity.
                        intentInsideChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppController.getInstance().startActivity(intentInsideChat);

                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(AppController.getInstance().getString(R.string.notification_received));
                        broadcastIntent.putExtra("openChat", new Gson().toJson(user1));
                        LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(broadcastIntent);

                    }
                } else if (intent.hasExtra("profile")) {
                    // Users who logged in with skip never get the profile screen.
                    if (SharedPreferencesHelper.getLoggedWithSkip()) {
                        return;
                    }
                    Intent startProfileActivity = new Intent(context, ProfileActivity.class);
                    startProfileActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(startProfileActivity);
                } else if (intent.hasExtra("onBackPressed")) {
                    // CLEAR_TOP returns to an existing MainLayoutActivity instead of stacking a
                    // new copy.
                    Intent intentBackToLayout = new Intent(context, MainLayoutActivity.class);
                    intentBackToLayout.putExtra("from", "APP CONTROLLER 490");
                    intentBackToLayout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentBackToLayout);
                } else if (intent.hasExtra("attached")) {
                    setInsideChatAttached(intent.getBooleanExtra("attached", false));
                } else if (intent.hasExtra("SendMsg") && intent.getBooleanExtra("SendMsg", false)){
                    String id = intent.getStringExtra("id");
                    id = id != null ? id : "";
                    new FirebaseAnalyticsBundleBuilder()
                            .appendUserId(SharedPreferencesHelper.getUserId())
                            .appendContentID(id).buildAndSend("SendMessageChat");
                } else if (intent.hasExtra("SendComment") && intent.getBooleanExtra("SendComment", false)){
                    String id = intent.getStringExtra("id");
                    id = id != null ? id : "";
                    new FirebaseAnalyticsBundleBuilder()
                            .appendUserId(SharedPreferencesHelper.getUserId())
                            .appendContentID(id).buildAndSend("SendMessageComment");
                }
            }
        };

        // Registration uses mInstance, so this method must run after onCreate has assigned it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppController.getInstance().getString(R.string.inside_chat));
        LocalBroadcastManager.getInstance(mInstance).registerReceiver(postNotificationListener, filter);

        // Use a more baked in solution
        EmojiCompat.Config config = new BundledEmojiCompatConfig(AppController.getInstance());
        EmojiCompat.init(config);

    }

    /**
     * Base64-decodes the native key with default flags and builds a String using the platform's
     * default charset.
     */
    public static String getGoogleCloudDeveloperK() {
        return new String(Base64.decode(getGoogleCloudDeveloperKey(),0));
    }

    public static String getGoogleCloudDeveloperBrowserK() {
        return new String(Base64.decode(getGoogleCloudDeveloperBrowserKey(),0));
    }

    public static String getLicense() {
        return "";
    }

    public AppController() {
    }

    /**
     * The cache is read through a FileDataSource and no write sink is given, so data fetched from
     * upstream is never written back. FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall
     * back to the upstream source.
     */
    protected static CacheDataSourceFactory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {

        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* eventListener= */ null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
                /* cacheWriteDataSinkFactory= */ null);
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: ");
        // Counted on start rather than resume, so a dialog-style activity over another one does
        // not change whether the app is in the foreground.
        activityReferences++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: ");
        // The app counts as entering the foreground when exactly one activity is started and the
        // last stop was not a configuration change. Example: after rotation, stop takes the count
        // 1→0 with the flag true, start takes it 0→1, and this check fails, so no new session
        // begins.
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            // A fresh 30-character session id drawn from digits and ASCII letters; the Segment
            // middleware attaches it to every event.
            SharedPreferencesHelper.putAppSessionId(Helper.generateRandomString(30, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
            startTimeOfUsingApp = System.currentTimeMillis();
            isAppInBackground = false;
            try {
                // Any exception from the service check or startService is swallowed, so resuming
                // never fails here.
                if (Helper.isServiceRunning(FloatingPlayerService.class, activity)) {
                    Intent intent = new Intent(this, FloatingPlayerService.class);
                    intent.setAction("resumeFromPause");
                    startService(intent);
                }
            } catch (Exception ignored){

            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: ");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: ");

        // Recorded before the count changes so that both this check and the next onActivityResumed
        // see the stopping activity's state.
        isActivityChangingConfigurations =  activity.isChangingConfigurations();
        --activityReferences;
        // The app has gone to the background only when no activity remains started and the stop
        // was not caused by a configuration change.
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            // App went to the background
            calculateSpentTime();
            isAppInBackground = true;
            try {
                //Pause playing
                Intent intent = new Intent(this, FloatingPlayerService.class);
                // Asks FloatingPlayerService to pause; onActivityResumed sends "resumeFromPause"
                // when the service is still running.
                intent.setAction("pauseVideo");
                startService(intent);
            } catch (Exception ignored){

            }
        }
    }

    /**
     * Sends the length of the foreground session that started in onActivityResumed. The conversion
     * truncates: 125,400 ms is reported as 125 seconds.
     */
    private void calculateSpentTime() {
        long finishTimeOfUsingApp = System.currentTimeMillis();
        long spentTime = finishTimeOfUsingApp - startTimeOfUsingApp;
        long spentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(spentTime);
        new FirebaseAnalyticsBundleBuilder().sendUserSpentTimeInApp((int) spentTimeInSeconds);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityonDestroyed: ");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because most of the steps below reach this object through static helpers that
        // call getInstance.
        mInstance = this;

        // Resets the stored Segment watched-content start position to 0 on every process start.
        clearWatchedEvent();

        if (GimbalUtil.usesGimbal()) {
            Gimbal.setApiKey(this, AppController.this.getString(R.string.gimbal_key));
            Gimbal.enablePushMessaging(true);
        }

        KochavaAnalytics.initializeKochava(getApplicationContext());
        // The FCM token is added to KochavaAnalytics only when one is already stored; a fresh
        // install has none yet.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getFCMToken())) {
            KochavaAnalytics.addFCMToken(SharedPreferencesHelper.getFCMToken());
        }
        initializeSegment();
        MobileAds.initialize(this);
        // Registers this object, which starts the foreground and background tracking in the
        // lifecycle callbacks.
        registerActivityLifecycleCallbacks(this);
        isUserLoggedIn = UserDatabaseProvider.provideUserDataSource().getUser() != null;

        // This string resource is passed to the AWS key manager as its third argument, and
        // getInsideChatView refuses to open the chat while it is null.
        googleApiId = AppController.this.getString(R.string.google_storage_bucket);

        // The request matches networks that have internet capability on cellular, Wi-Fi or VPN
        // transport; ConnectivityNetworkCallback receives their changes.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);

        downloadDirectory = getExternalFilesDir(null);
        if(downloadDirectory == null || !SharedPreferencesHelper.getDownloadOnExternal()){
            downloadDirectory = getFilesDir();
        }

        // The player and the download manager are created here, so initDownloadManager can later
        // take the download manager from the singleton; downloads go to "<app_name>/downloads"
        // under downloadDirectory.
        ExoPlayerSingleton.getInstance().instantiatePlayer(this, getLicense());
        ExoPlayerSingleton.getInstance().instantiateDownloadManager(this, downloadDirectory, getString(R.string.app_name) + "/downloads");

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        connectivityManager.registerNetworkCallback(builder.build(), new ConnectivityNetworkCallback());

        // When KochavaAnalytics reports that it is unsupported, Facebook event logging is enabled
        // and ANRs are sent to Crashlytics. Otherwise the watchdog uses its default listener.
        // Either way the watchdog fires after 10000 ms of main-thread blockage.
        if (!KochavaAnalytics.isSupported()) {
            AppEventsLogger.activateApp(this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            facebookLogger = AppEventsLogger.newLogger(this);

            // Report ANRs to Crashlytics
            new ANRWatchDog(10000).setANRListener(error -> {
                    FirebaseCrashlytics.getInstance().recordException(error);
            }).start();
        } else {
            new ANRWatchDog(10000).start();
        }


        // Installing a global handler makes errors that RxJava cannot deliver get logged, where
        // RxJava would otherwise pass them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> Log.e(TAG, "onCreate: ", throwable));

        Logger.log("APPLICATION: onCreate");

        if (JumpkitAnalytics.usesJumpkit()) {
            String token = AppController.this.getString(R.string.jumpkit_key_production);

            // JumpKit starts in debug mode only when the production key resource is not empty.
            if (!TextUtils.isEmpty(token)) {
                JumpKit.setDebugMode(true);
                JumpKit.start(token);
            }
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Installs the cookie manager unless it is already the default.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != defaultCookieManager)
            CookieHandler.setDefault(defaultCookieManager);

        setInsideChat();
        // Reads the stored user and token and writes each back through its remove and put methods,
        // on a background thread, so they are saved again in the form the put methods write; a
        // value that is absent is left alone.
        new Thread(()->{
            UserDTO user= SharedPreferencesHelper.getUser();
            if(user!=null){
                SharedPreferencesHelper.removeUser();
                SharedPreferencesHelper.putUser(user);
            }

            Token token= SharedPreferencesHelper.getToken();
            if(token!=null){
                SharedPreferencesHelper.removeToken();
                SharedPreferencesHelper.putToken(token);
            }
        }).start();
    }

    @Override
    public void onLowMemory() {
        // Sets a static flag that GifImageView reads; nothing in this class clears it.
        GifImageView.STOP_GIFS = true;
        super.onLowMemory();
    }

    public ApiInterface getApiInterface() {
        return RetrofitManager.getInstance().getMainApiInterface();
    }

    /**
     * Resets the saved start position of the watched-content event on every launch.
     */
    private void clearWatchedEvent() {
        SharedPreferencesHelper.putSegmentVideoContentWatchedStartWatchingPosition(0);
    }

    /**
     * Builds the Segment client, with an optional endpoint override and a source middleware, and
     * makes it the process-wide singleton.
     */
    private void initializeSegment() {
        Analytics analytics = new Analytics.Builder(this, "YOUR_SEGMENT_WRITE_KEY")
                .connectionFactory(new ConnectionFactory() {
                    // Segment's hosts (https://.../v1), or the address the setting segment.api.url names in their place
                    @Override
                    protected HttpURLConnection openConnection(String url) throws IOException {
                        String api = System.getProperty("segment.api.url");
                        return super.openConnection(api == null ? url : url.replaceFirst("^https://[^/]+/v1", api));
                    }
                })
                .useSourceMiddleware(new Middleware() {
                    @Override
                    public void intercept(Chain chain) {
                        BasePayload payload = chain.payload();

                        String appSessionId = SharedPreferencesHelper.getAppSessionId();
                        String appName = getResources().getString(R.string.app_name);

                        // The country is the basic reseller's country, or empty when there is no
                        // reseller or it has no country; empty values are left out below.
                        String country = (AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller() != null &&
                                AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry() != null) ?
                                AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry() : "";

                        String userId = SharedPreferencesHelper.getUserId();

                        String accountProfileId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ?
                                SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : "";

                        BasePayload.Type payloadType = payload.type();
                        // Only track events get the common fields added to their properties. For
                        // every payload type the same fields go into the context below,
                        // overwriting any existing keys of the same name.
                        if (payloadType == BasePayload.Type.track) {
                            TrackPayload trackPayload = (TrackPayload) payload;

                            // The properties are copied into a new map so the original payload
                            // stays unchanged; a new payload is built from it.
                            ValueMap trackPayloadProperties = new ValueMap();
                            trackPayloadProperties.putAll(trackPayload.properties());
                            trackPayloadProperties.put("app_session_id", appSessionId);
                            trackPayloadProperties.put("platform", "Android");
                            trackPayloadProperties.put("resellerId", "RESELLER_ID_PLACEHOLDER");
                            trackPayloadProperties.put("app_name", appName);
                            if (!TextUtils.isEmpty(country))
                                trackPayloadProperties.put("country", country);
                            trackPayloadProperties.put("app_version", "3.8.58");
                            if (!TextUtils.isEmpty(userId))
                                trackPayloadProperties.put("userId", userId);
                            if (!TextUtils.isEmpty(accountProfileId))
                                trackPayloadProperties.put("accountProfileId", accountProfileId);
                            payload = trackPayload.toBuilder().properties(trackPayloadProperties).build();

                        }

                        // LinkedHashMap keeps the original context order and appends the added
                        // keys after it.
                        Map<String, Object> customerPayload = new LinkedHashMap<>(payload.context());
                        customerPayload.put("app_session_id", appSessionId);
                        customerPayload.put("platform", "Android");
                        customerPayload.put("resellerId", "RESELLER_ID_PLACEHOLDER");
                        customerPayload.put("app_name", appName);
                        if (!TextUtils.isEmpty(country))
                            customerPayload.put("country", country);
                        customerPayload.put("app_version", "3.8.58");
                        if (!TextUtils.isEmpty(userId))
                            customerPayload.put("userId", userId);
                        if (!TextUtils.isEmpty(accountProfileId))
                            customerPayload.put("accountProfileId", accountProfileId);

                        payload = payload.toBuilder().context(customerPayload).build();

                        // The event reaches Segment only through this call with the rewritten
                        // payload.
                        chain.proceed(payload);

                    }
                })
                .trackApplicationLifecycleEvents()
                .build();

        Analytics.setSingletonInstance(analytics);
    }

    public ApiInterfaceLoadbalancer getApiInterfaceLoadbalancer() {
        return RetrofitManager.getInstance().getLoadbalancerApiInterface();
    }

    public ApiInterface getApiInterfaceWithDelayedTimeout() {
        return RetrofitManager.getInstance().getDelayedApiInterface();
    }

    public ApiInterface getSelfieAdApiInterface() {
        return RetrofitManager.getInstance().getSelfieAdsInterface();
    }

    public ApiInterface getInsideGameApiInterface() {
        return RetrofitManager.getInstance().getInsideGameApiInterface();
    }

    public ApiInterfaceYoutube getApiYoutubeInterface() {
        return RetrofitManager.getInstance().getYoutubeApiInterface();
    }

    public ApiInterfaceInstagram getApiInstagramInterface() {
        return RetrofitManager.getInstance().getInstagramApiInterface();
    }

    /**
     * Opened on first use and cached; the preference file is named "contentPreferences" and is
     * private to the app.
     */
    public SharedPreferences getContentSharedPreferences() {
        if (contentPreferences == null) {
            contentPreferences = getSharedPreferences("contentPreferences", Context.MODE_PRIVATE);
        }
        return contentPreferences;
    }

    /**
     * The helper and the writable database below are each created on first use and then reused, so
     * every caller shares one database connection.
     */
    public EpgDatabaseHelper getEpgDatabaseHelper() {
        if (epgDbh == null) {
            epgDbh = new EpgDatabaseHelper(getApplicationContext());
        }
        return epgDbh;
    }

    public SQLiteDatabase getEpgWritableDatabase() {
        if (epgDb == null) {
            epgDb = getEpgDatabaseHelper().getWritableDatabase();
        }
        return epgDb;
    }

    public boolean hasConnection() {
        return hasConnection;
    }

    public void setHasConnection(boolean hasConnection) {
        this.hasConnection = hasConnection;
    }

    /**
     * Both download getters initialise lazily and need the download manager that onCreate created
     * in ExoPlayerSingleton.
     */
    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public DownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * Synchronized, so concurrent first calls create the DownloadTracker once; the manager and the
     * tracker are always set together.
     */
    private synchronized void initDownloadManager() {
        if (downloadManager == null) {
            downloadManager = ExoPlayerSingleton.getInstance().getEDM().getDownloadManager();
            downloadTracker = new DownloadTracker(this);
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.log("LIVEPLAYER ON onTerminate");
    }

    public Retrofit getApiInterfaceRetrofit() {
        return RetrofitManager.getInstance().getRetrofit();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The app database is set up with the base context here, before onCreate and before
        // getInstance has a value.
        AppDatabase.getInstance(base);
        // The base context is wrapped with the saved language before it is attached.
        // getSelectedLanguage gets base explicitly because the application context is not attached
        // yet.
        super.attachBaseContext(Helper.changeLocale(base, SharedPreferencesHelper.getSelectedLanguage(base)));
    }

    @Override
    public void refresh() {
        // every chat call asks for the key while there is none: ask once, again when the chat is opened again
        if (!awsKeyAsked) {
            awsKeyAsked = true;
            // Passes a null callback, so a failed key fetch started by the key manager is only
            // logged.
            updateAWSKey(null);
        }
    }
}
