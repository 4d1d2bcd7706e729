/*
 * Gives the app static get and put calls over two stores. One private SharedPreferences file holds
 * flags, strings and Gson-serialized objects. The user and app databases, reached through the
 * data-source providers, hold the token, user, services, options, device and reseller. Preference
 * writes use apply and return before reaching disk. Database writes block the calling thread on
 * their RxJava Completables with blockingAwait, and each replacement deletes the stored value
 * before inserting the new one. logOut clears the user data from both stores in one call.
 */
package com.garrilin.streannott.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilin.streannott.application_layout.ContinueWatchingThumbviewSingleton;
import com.garrilin.streannott.alarms.AlarmDTO;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.content.TicketReservation;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.model.user.UserServicesDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabase;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;

import java.util.List;
import java.util.Locale;

/**
 * Settings kept in the app's SharedPreferences, and the user, token, services and reseller the app keeps in its
 * databases, behind one set of static calls.
 */
public class SharedPreferencesHelper {

    /**
     * Name of the one preferences file that every getter and setter here reads and writes; under
     * another name, values already saved on installed devices would no longer be found.
     */
    private static final String PREFERENCES_NAME = "streannott_preferences";

    /**
     * Keys inside that file; renaming one makes the getters miss what installs already stored
     * under the old key.
     */
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String AUTO_LOGIN = "isAutoLogin";
    private static final String LOGGED_WITH_SKIP = "loggedWithSkip";
    private static final String LANGUAGE = "language";
    private static final String INSTRUCTIONS = "instructions";
    private static final String APP_SESSION_ID = "appSessionId";
    private static final String GENERATED_SESSION_ID = "generatedSessionId";
    private static final String AD_ID = "adId";
    private static final String AD_LIMIT_TRACKING = "adLimitTracking";
    private static final String ALARM = "alarm";
    private static final String DEBUG_MODE = "debugMode";
    private static final String FCM_TOKEN = "fcmToken";
    private static final String FCM_TOKEN_CHANGED = "fcmTokenChanged";
    private static final String SENT_DEVICE = "sentDevice";
    private static final String SENT_DEVICE_TIME = "sentDeviceTime";
    private static final String SIGNATURE = "signature";
    private static final String FLOATING_PLAYER_CONTENT = "floatingPlayerContent";
    private static final String FLOATING_PLAYER_CONTENT_TYPE = "floatingPlayerContentType";
    private static final String LAST_PLAYED_CHANNEL = "lastPlayedChannel";
    private static final String LAST_PLAYED_TYPE = "lastPlayedType";
    private static final String LAST_PLAYED_AD_TIME = "lastPlayedAdTime";
    private static final String LAST_ACCOUNT_PROFILE = "lastLoggedInAccountProfile";
    private static final String IN_APP_PURCHASE_REQUEST = "inAppPurchaseRequest";
    private static final String INSIDE_GAME_TOKEN = "insideGameToken";
    private static final String INSIDE_GAME_TERMS = "insideGameTermsOfUseAccepted";
    private static final String INSIDE_GAME_TEMP_TERMS = "insideGameTempTermsOfUseAccepted";
    private static final String INSIDE_CHAT_TERMS = "insideChatTermsOfUseAccepted";
    private static final String USER_EXTRA_LIVES = "userExtraLives";
    private static final String MY_TICKETS = "myTickets";
    private static final String ACTUAL_EVENT = "actualEvent";
    private static final String REFERRER = "referrer";
    /**
     * A prefix rather than a full key: getReferrerForEvent appends the event id, so event "42" is
     * read from "referrerForEvent_42".
     */
    private static final String REFERRER_FOR_EVENT = "referrerForEvent_";
    private static final String TAB_LAYOUT_CONTENT = "tabLayoutContent";
    private static final String LAST_CATEGORY_CONTENT = "lastCategoryContent";
    private static final String UNREAD_NOTIFICATIONS = "unreadNotifications";
    private static final String SLEEP_TIMER = "sleepTimer";
    private static final String EPG_VERSION = "epgVersion";
    private static final String SELECTED_SPORT_INDEX = "selectedSportIndex";
    private static final String SEGMENT_WATCHED_START_POSITION = "segmentVideoContentWatchedStartWatchingPosition";
    private static final String TO_REVERT_USER = "toRevertUser";
    private static final String USER_FORCE_REDIRECT_TO_PROFILE = "userForceRedirectToProfile";
    private static final String DOWNLOAD_ON_EXTERNAL = "downloadOnExternal";
    private static final String DOWNLOAD_OVER_WIFI_ONLY = "downloadOverWifiOnly";
    private static final String DOWNLOAD_SIZE = "downloadSize";
    private static final String USE_CELLULAR_DATA_FOR_PLAYBACK = "useCellularDataForPlayback";
    private static final String LAST_KNOWN_CITY = "lastKnownCity";
    private static final String LAST_KNOWN_COUNTRY = "lastKnownCountry";
    private static final String LAST_KNOWN_COUNTRY_CODE = "lastKnownCountryCode";
    private static final String LAST_KNOWN_LATITUDE = "lastKnownLatitude";
    private static final String LAST_KNOWN_LONGITUDE = "lastKnownLongitude";

    /**
     * One Gson instance shared by all JSON reads and writes; Gson instances are thread-safe, so
     * concurrent callers can share it.
     */
    private static final Gson gson = new Gson();

    /**
     * Uses the application instance as context, so any component can call it without an activity.
     */
    private static SharedPreferences getPreferences() {
        return getPreferences(AppController.getInstance());
    }

    // Any context of the app opens the same file; AppController.attachBaseContext has no application context yet
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and persists in the background, so a later get in
     * the same process already sees the value; a null value acts as removing the key.
     */
    private static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * A null object clears the key instead of storing the text "null", so getJson then returns
     * null.
     */
    private static void putJson(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    /**
     * Null when the key was never written or was cleared; stored JSON that does not match the type
     * makes Gson throw JsonSyntaxException.
     */
    private static <T> T getJson(String key, Class<T> type) {
        String json = getPreferences().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    // Token (user database)

    // One transaction: a call made meanwhile (Token.refresh runs beside the screens) reads the old token or the new one
    public static void putToken(Token token) {
        // The delete is chained before the insert, and blockingAwait keeps the transaction open
        // until both have completed.
        UserDatabase.getInstance().runInTransaction(() -> UserDatabaseProvider.provideTokenDataSource().deleteToken()
                .andThen(UserDatabaseProvider.provideTokenDataSource().insertToken(token))
                .blockingAwait());
    }

    public static Token getToken() {
        // Returns null when no access token is stored, before the blocking read of the whole
        // token.
        if (getAccessToken() == null) {
            return null;
        }
        return UserDatabaseProvider.provideTokenDataSource().getToken().blockingFirst();
    }

    /**
     * Blocks until the token row is deleted.
     */
    public static void removeToken() {
        UserDatabaseProvider.provideTokenDataSource().deleteToken().blockingAwait();
    }

    public static String getAccessToken() {
        return UserDatabaseProvider.provideTokenDataSource().getAccessToken();
    }

    // The "Authorization" header of the user's calls
    public static String getFullAccessToken() {
        // A stored token abc gives "Bearer abc"; with none stored the result is null rather than
        // "Bearer null".
        String accessToken = getAccessToken();
        return accessToken == null ? null : "Bearer " + accessToken;
    }

    // The "hz-id" header of the user's calls
    public static String getXAuthToken() {
        // The same raw value as getAccessToken, without the Bearer prefix that getFullAccessToken
        // adds.
        return getAccessToken();
    }

    // User, services, options, device (user database)

    public static void putUser(UserDTO user) {
        // one transaction: a screen reading the user meanwhile finds the old one or the new, never none
        UserDatabase.getInstance().runInTransaction(() -> UserDatabaseProvider.provideUserDataSource().deleteAllUsers()
                .andThen(UserDatabaseProvider.provideUserDataSource().insertUser(user))
                .blockingAwait());
    }

    public static UserDTO getUser() {
        return UserDatabaseProvider.provideUserDataSource().getUser();
    }

    public static void removeUser() {
        UserDatabaseProvider.provideUserDataSource().deleteAllUsers().blockingAwait();
    }

    public static String getUserId() {
        // Null when no user is stored, for example after logOut or before the first putUser.
        UserDTO user = getUser();
        return user != null ? user.getId() : null;
    }

    public static void putUserServices(UserServicesDTO userServices) {
        // A null argument leaves the stored services and options as they are instead of clearing
        // them.
        if (userServices == null) {
            return;
        }
        List<ServiceDTO> services = userServices.getServices();
        // Services are replaced first, then the options derived from the same DTO, in one blocking
        // chain, so the broadcast below goes out only after both tables are written; a null
        // service list stores an empty array.
        UserDatabaseProvider.provideUserServicesDataSource().deleteAllServices()
                .andThen(UserDatabaseProvider.provideUserServicesDataSource()
                        .insertServices(services == null ? new ServiceDTO[0] : services.toArray(new ServiceDTO[0])))
                .andThen(UserDatabaseProvider.provideUserOptionsDataSource().deleteAllOptions())
                .andThen(UserDatabaseProvider.provideUserOptionsDataSource().insertOptions(userServices.generateUserOptions()))
                .blockingAwait();
        // the screens showing the options' features (UserOptionsReceiver) redraw with the stored options
        Context context = AppController.getInstance();
        // setPackage keeps the broadcast to receivers in this app's own package.
        context.sendBroadcast(new Intent("com.garrilin.com.streaming.gretsa.updated_user_options").setPackage(context.getPackageName()));
    }

    public static UserOptions getUserOptions() {
        return UserDatabaseProvider.provideUserOptionsDataSource().getOptions();
    }

    // The VODs (or the news) of the package plans of the stored user services active now; blocks on the database
    public static List<VideoOnDemand> getServicesVods(boolean news) {
        // A new list on each call, so callers get an empty list, not null, when no service
        // qualifies.
        List<VideoOnDemand> vods = new java.util.ArrayList<>();
        for (ServiceDTO service : UserDatabaseProvider.provideUserServicesDataSource().getServices().blockingGet()) {
            // A service counts only while its status is true and its activeTo has not passed;
            // activeTo is compared with System.currentTimeMillis, so it is in epoch milliseconds.
            // An activeTo 1000 ms ahead counts, one 1 ms ago does not.
            boolean active = service.isStatus() && service.getActiveTo() >= System.currentTimeMillis();
            // Inactive services and those without a package plan add nothing; news selects the
            // plan's news list instead of its VOD list, and a null list from the plan is skipped.
            List<VideoOnDemand> planVods = service.getPackagePlan() == null || !active ? null
                    : news ? service.getPackagePlan().getNews() : service.getPackagePlan().getVods();
            if (planVods != null) {
                vods.addAll(planVods);
            }
        }
        return vods;
    }

    // This device as the server knows it; described once, then kept
    public static Device getDevice() {
        // The first call takes the device from Helper.getDeviceData and stores it; later calls
        // return the stored row, so the values stay as first captured.
        Device device = UserDatabaseProvider.provideDeviceDataSource().getDevice();
        if (device == null) {
            device = Helper.getDeviceData(AppController.getInstance());
            UserDatabaseProvider.provideDeviceDataSource().insertDevice(device).blockingAwait();
        }
        return device;
    }

    public static boolean isSentDevice() {
        // False until putSentDevice runs, and false again after logOut removes the flag.
        return getPreferences().getBoolean(SENT_DEVICE, false);
    }

    public static long getSentDeviceTime() {
        // 0 when the device has not been recorded as sent, or after logOut cleared it.
        return getPreferences().getLong(SENT_DEVICE_TIME, 0);
    }

    // Called when the server has registered this device with the given signature
    public static void putSentDevice(String signature) {
        // One editor writes the flag, the time of this call in epoch milliseconds and the
        // signature, so readers see all three change together.
        getPreferences().edit()
                .putBoolean(SENT_DEVICE, true)
                .putLong(SENT_DEVICE_TIME, System.currentTimeMillis())
                .putString(SIGNATURE, signature)
                .apply();
    }

    public static String getSignature() {
        return getPreferences().getString(SIGNATURE, null);
    }

    // Reseller (app database)

    public static void putResellerBasic(BasicResellerDTO resellerBasic) {
        // The delete completes before the insert, and the call blocks until both have finished.
        AppDatabaseProvider.provideBasicResellerDataSource().deleteBasicReseller()
                .andThen(AppDatabaseProvider.provideBasicResellerDataSource().insertBasicReseller(resellerBasic))
                .blockingAwait();
    }

    public static void putFullReseller(ResellerDTO reseller) {
        AppDatabaseProvider.provideFullResellerDataSource().deleteFullReseller()
                .andThen(AppDatabaseProvider.provideFullResellerDataSource().insertFullReseller(reseller))
                .blockingAwait();
        // the reseller's app settings (main menu, settings screen) are read from their own table
        AppDatabaseProvider.provideAppSettingsDataSource().deleteAppSettings();
        // App settings are inserted only when the reseller carries them.
        if (reseller.getAppSettings() != null) {
            AppDatabaseProvider.provideAppSettingsDataSource().insertAppSettings(reseller.getAppSettings()).blockingAwait();
        }
    }

    public static ResellerDTO getFullReseller() {
        return AppDatabaseProvider.provideFullResellerDataSource().getFullReseller();
    }

    // Sign-in

    public static void putUsername(String username) {
        putString(USERNAME, username);
    }

    public static String getUsername() {
        // Empty string, not null, when no username is stored; getPassword behaves the same way.
        return getPreferences().getString(USERNAME, "");
    }

    public static void putPassword(CharSequence password) {
        // A null password clears the key, which getPassword then reports as an empty string.
        putString(PASSWORD, password == null ? null : password.toString());
    }

    public static String getPassword() {
        return getPreferences().getString(PASSWORD, "");
    }

    public static void setmIsAutoLogin(boolean isAutoLogin) {
        getPreferences().edit().putBoolean(AUTO_LOGIN, isAutoLogin).apply();
    }

    public static boolean ismIsAutoLogin() {
        return getPreferences().getBoolean(AUTO_LOGIN, false);
    }

    public static void putLoggedWithSkip(boolean loggedWithSkip) {
        getPreferences().edit().putBoolean(LOGGED_WITH_SKIP, loggedWithSkip).apply();
    }

    public static boolean getLoggedWithSkip() {
        return getPreferences().getBoolean(LOGGED_WITH_SKIP, false);
    }

    public static void putToRevertUser(boolean toRevertUser) {
        getPreferences().edit().putBoolean(TO_REVERT_USER, toRevertUser).apply();
    }

    public static void setUserForceRedirectToProfile(boolean forceRedirect) {
        getPreferences().edit().putBoolean(USER_FORCE_REDIRECT_TO_PROFILE, forceRedirect).apply();
    }

    public static void putLastLoggedInAccountProfile(AccountProfile accountProfile) {
        putJson(LAST_ACCOUNT_PROFILE, accountProfile);
    }

    public static AccountProfile getLastLoggedInAccountProfile() {
        return getJson(LAST_ACCOUNT_PROFILE, AccountProfile.class);
    }

    // Everything the signed-in user left behind; the caller opens the sign-in screen
    public static void logOut() {
        // Database rows go first: token, user, then services and options in one blocking chain.
        // Next, one editor removes the sign-in and per-user keys, while other keys such as
        // language, debug mode, download choices and the device signature are kept.
        // AppController.isUserLoggedIn is cleared last.
        removeToken();
        removeUser();
        UserDatabaseProvider.provideUserServicesDataSource().deleteAllServices()
                .andThen(UserDatabaseProvider.provideUserOptionsDataSource().deleteAllOptions())
                .blockingAwait();
        getPreferences().edit()
                .remove(USERNAME)
                .remove(PASSWORD)
                .remove(AUTO_LOGIN)
                .remove(LOGGED_WITH_SKIP)
                .remove(LAST_ACCOUNT_PROFILE)
                .remove(INSIDE_GAME_TOKEN)
                .remove(SENT_DEVICE)
                .remove(SENT_DEVICE_TIME)
                .remove(MY_TICKETS)
                .remove(UNREAD_NOTIFICATIONS)
                .remove(ALARM)
                .apply();
        AppController.isUserLoggedIn = false;
    }

    // Language

    public static void putLanguage(String languageCode) {
        putString(LANGUAGE, languageCode);
    }

    public static String getSelectedLanguage() {
        return getSelectedLanguage(AppController.getInstance());
    }

    /**
     * The cast selects the Context overload; without it this call would pick the Activity overload
     * again and recurse.
     */
    public static String getSelectedLanguage(Activity activity) {
        return getSelectedLanguage((Context) activity);
    }

    public static String getSelectedLanguage(Context context) {
        // Returns the stored code, or else the device locale's language in upper case, so English
        // gives "EN"; Locale.ROOT keeps the casing independent of the device locale, so "id" stays
        // "ID" on a Turkish device.
        return getPreferences(context).getString(LANGUAGE, Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT));
    }

    public static void putInstructions(boolean instructions) {
        getPreferences().edit().putBoolean(INSTRUCTIONS, instructions).apply();
    }

    // Sessions, ads, analytics

    public static void putAppSessionId(String appSessionId) {
        putString(APP_SESSION_ID, appSessionId);
    }

    public static String getAppSessionId() {
        // Empty string when nothing is stored; the generated session id and ad id getters behave
        // the same way.
        return getPreferences().getString(APP_SESSION_ID, "");
    }

    public static void putGeneratedSessionId(String generatedSessionId) {
        putString(GENERATED_SESSION_ID, generatedSessionId);
    }

    public static String getGeneratedSessionId() {
        return getPreferences().getString(GENERATED_SESSION_ID, "");
    }

    public static void putAdId(String adId) {
        putString(AD_ID, adId);
    }

    public static String getAdId() {
        return getPreferences().getString(AD_ID, "");
    }

    public static void putAdLimitTracking(boolean adLimitTracking) {
        getPreferences().edit().putBoolean(AD_LIMIT_TRACKING, adLimitTracking).apply();
    }

    public static boolean getAdLimitTracking() {
        return getPreferences().getBoolean(AD_LIMIT_TRACKING, false);
    }

    public static void putLastPlayedAdTime(long time) {
        getPreferences().edit().putLong(LAST_PLAYED_AD_TIME, time).apply();
    }

    public static void putSegmentVideoContentWatchedStartWatchingPosition(int position) {
        getPreferences().edit().putInt(SEGMENT_WATCHED_START_POSITION, position).apply();
    }

    public static void setDebugMode(boolean debugMode) {
        getPreferences().edit().putBoolean(DEBUG_MODE, debugMode).apply();
    }

    public static boolean getDebugMode() {
        return getPreferences().getBoolean(DEBUG_MODE, false);
    }

    // Push notifications

    public static void setFCMToken(String fcmToken, boolean changed) {
        // The token and its changed flag are written in one editor, so they always change
        // together.
        getPreferences().edit().putString(FCM_TOKEN, fcmToken).putBoolean(FCM_TOKEN_CHANGED, changed).apply();
    }

    public static String getFCMToken() {
        return getPreferences().getString(FCM_TOKEN, null);
    }

    public static void setUnreadNotifications(List<NotificationDTO> notifications) {
        // Counts entries whose status is exactly "unread"; a null list stores 0, and statuses
        // [unread, read, null] store 1.
        int unread = 0;
        if (notifications != null) {
            for (NotificationDTO notification : notifications) {
                if ("unread".equals(notification.getStatus())) {
                    unread++;
                }
            }
        }
        getPreferences().edit().putInt(UNREAD_NOTIFICATIONS, unread).apply();
    }

    public static int getUnreadNotifications() {
        return getPreferences().getInt(UNREAD_NOTIFICATIONS, 0);
    }

    // Player

    public static void putFloatingPlayerContent(String content) {
        putString(FLOATING_PLAYER_CONTENT, content);
    }

    public static void putFloatingPlayerContent(Radio radio) {
        // Uses the same key as the String overload, so getFloatingPlayerContent returns the
        // radio's JSON text.
        putJson(FLOATING_PLAYER_CONTENT, radio);
    }

    public static String getFloatingPlayerContent() {
        return getPreferences().getString(FLOATING_PLAYER_CONTENT, "");
    }

    public static void putFloatingPlayerContentType(String contentType) {
        putString(FLOATING_PLAYER_CONTENT_TYPE, contentType);
    }

    public static String getFloatingPlayerContentType() {
        return getPreferences().getString(FLOATING_PLAYER_CONTENT_TYPE, "");
    }

    public static void putLastPlayedChannel(VideoOnDemand vod) {
        putLastPlayed(vod, VideoOnDemand.class);
    }

    public static void putLastPlayedChannel(Radio radio) {
        putLastPlayed(radio, Radio.class);
    }

    public static void putLastPlayedChannel(Channel channel) {
        putLastPlayed(channel, Channel.class);
    }

    private static void putLastPlayed(Object content, Class<?> type) {
        // The JSON and the class name are written together, so getLastPlayedChannel can check
        // which type the JSON belongs to before parsing it.
        getPreferences().edit()
                .putString(LAST_PLAYED_CHANNEL, gson.toJson(content))
                .putString(LAST_PLAYED_TYPE, type.getName())
                .apply();
        // Called after apply, by which time the getters here already return the new values.
        ContinueWatchingThumbviewSingleton.getInstance().update();
    }

    public static Class<?> getLastPlayedType() {
        String type = getPreferences().getString(LAST_PLAYED_TYPE, null);
        if (type == null) {
            return null;
        }
        try {
            // Rebuilds the class from its stored name; a name that no longer resolves to a class
            // is logged and gives null.
            return Class.forName(type);
        } catch (ClassNotFoundException e) {
            Logger.logError("getLastPlayedType ", e);
            return null;
        }
    }

    public static <T> T getLastPlayedChannel(Class<T> type) {
        // Returns null unless the caller asks for exactly the stored type: asking for Radio.class
        // after a Channel was played gives null rather than a Channel parsed as a Radio, and a
        // subclass does not match because names are compared.
        if (type == null || !type.getName().equals(getPreferences().getString(LAST_PLAYED_TYPE, null))) {
            return null;
        }
        return getJson(LAST_PLAYED_CHANNEL, type);
    }

    public static void putSleepTimer(long time) {
        getPreferences().edit().putLong(SLEEP_TIMER, time).apply();
    }

    public static long getSleepTimer() {
        // 0 when no sleep timer has been stored.
        return getPreferences().getLong(SLEEP_TIMER, 0);
    }

    public static void putAlarm(AlarmDTO alarm) {
        putJson(ALARM, alarm);
    }

    public static AlarmDTO getAlarm() {
        // Null when no alarm is stored; logOut removes it.
        return getJson(ALARM, AlarmDTO.class);
    }

    public static boolean getUseCellularDataForPlayback() {
        // Defaults to true, so playback may use cellular data until false is stored.
        return getPreferences().getBoolean(USE_CELLULAR_DATA_FOR_PLAYBACK, true);
    }

    // Downloads

    public static boolean getDownloadOnExternal() {
        return getPreferences().getBoolean(DOWNLOAD_ON_EXTERNAL, false);
    }

    public static boolean getDownloadOverWifiOnly() {
        return getPreferences().getBoolean(DOWNLOAD_OVER_WIFI_ONLY, false);
    }

    // 0: up to 480p, 1: up to 720p, 2: up to 1080p (MediaDownload)
    public static int getDownloadSize() {
        // 0, the smallest of the three sizes, when nothing is stored.
        return getPreferences().getInt(DOWNLOAD_SIZE, 0);
    }

    // Content and layout

    public static void putTabLayoutContent(TabLayoutContent content) {
        putJson(TAB_LAYOUT_CONTENT, content);
    }

    public static TabLayoutContent getTabLayoutContent() {
        return getJson(TAB_LAYOUT_CONTENT, TabLayoutContent.class);
    }

    public static void setLastCategoryContent(List<FeaturedContentDTO> content) {
        putJson(LAST_CATEGORY_CONTENT, content);
    }

    public static void putEpgVersion(long epgVersion) {
        getPreferences().edit().putLong(EPG_VERSION, epgVersion).apply();
    }

    public static int getSelectedSportIndex() {
        return getPreferences().getInt(SELECTED_SPORT_INDEX, 0);
    }

    public static void putInAppPurchaseRequest(String request) {
        putString(IN_APP_PURCHASE_REQUEST, request);
    }

    public static String getInAppPurchaseRequest() {
        // Null, not an empty string, when no request is stored.
        return getPreferences().getString(IN_APP_PURCHASE_REQUEST, null);
    }

    // Events and tickets

    public static void putActualEvent(Event event) {
        putJson(ACTUAL_EVENT, event);
    }

    public static Event getActualEvent() {
        return getJson(ACTUAL_EVENT, Event.class);
    }

    public static void putMyTickets(List<TicketReservation> tickets) {
        putJson(MY_TICKETS, tickets);
    }

    public static List<TicketReservation> getMyTickets() {
        String json = getPreferences().getString(MY_TICKETS, null);
        // A TypeToken carries the element type into Gson; with List.class alone the entries would
        // come back as generic maps, not TicketReservation objects.
        return json == null ? null : gson.fromJson(json, new TypeToken<List<TicketReservation>>() {}.getType());
    }

    public static String getReferrer() {
        return getPreferences().getString(REFERRER, "");
    }

    public static String getReferrerForEvent(String eventId) {
        // Null when that event has no entry, whereas getReferrer defaults to an empty string.
        return getPreferences().getString(REFERRER_FOR_EVENT + eventId, null);
    }

    // Inside game and inside chat

    public static void putInsideGameAccessToken(com.zalvomex.insidechat.model.Token token) {
        putJson(INSIDE_GAME_TOKEN, token);
    }

    public static com.zalvomex.insidechat.model.Token getInsideGameToken() {
        return getJson(INSIDE_GAME_TOKEN, com.zalvomex.insidechat.model.Token.class);
    }

    public static String getInsideGameAccessToken() {
        com.zalvomex.insidechat.model.Token token = getInsideGameToken();
        // Adds the Bearer prefix as getFullAccessToken does; null when no inside-game token is
        // stored, and logOut removes it.
        return token == null ? null : "Bearer " + token.getAccessToken();
    }

    public static void setUserExtraLives(int extraLives) {
        getPreferences().edit().putInt(USER_EXTRA_LIVES, extraLives).apply();
    }

    public static int getUserExtraLives() {
        return getPreferences().getInt(USER_EXTRA_LIVES, 0);
    }

    public static void setInsideGameTermsOfUseAccepted(boolean accepted) {
        getPreferences().edit().putBoolean(INSIDE_GAME_TERMS, accepted).apply();
    }

    public static boolean isInsideGameTermsOfUseAccepted() {
        // Each terms flag defaults to false, so an install that never stored one counts as not
        // accepted.
        return getPreferences().getBoolean(INSIDE_GAME_TERMS, false);
    }

    public static void setInsideGameTempTermsOfUseAccepted(boolean accepted) {
        getPreferences().edit().putBoolean(INSIDE_GAME_TEMP_TERMS, accepted).apply();
    }

    public static boolean isInsideGameTempTermsOfUseAccepted() {
        return getPreferences().getBoolean(INSIDE_GAME_TEMP_TERMS, false);
    }

    public static void setInsideChatTermsOfUseAccepted(boolean accepted) {
        getPreferences().edit().putBoolean(INSIDE_CHAT_TERMS, accepted).apply();
    }

    public static boolean isInsideChatTermsOfUseAccepted() {
        return getPreferences().getBoolean(INSIDE_CHAT_TERMS, false);
    }

    // Location

    public static String getLastKnownCity() {
        // Empty strings when no location has been stored; the same holds for country and country
        // code.
        return getPreferences().getString(LAST_KNOWN_CITY, "");
    }

    public static String getLastKnownCountry() {
        return getPreferences().getString(LAST_KNOWN_COUNTRY, "");
    }

    public static String getLastKnownCountryCode() {
        return getPreferences().getString(LAST_KNOWN_COUNTRY_CODE, "");
    }

    public static double getLastKnownLatitude() {
        // Coordinates are stored as the raw bits of the double in a long, because
        // SharedPreferences has no double type and a float would lose precision; an unset value
        // reads back as 0.0.
        return Double.longBitsToDouble(getPreferences().getLong(LAST_KNOWN_LATITUDE, Double.doubleToLongBits(0)));
    }

    public static double getLastKnownLongitude() {
        return Double.longBitsToDouble(getPreferences().getLong(LAST_KNOWN_LONGITUDE, Double.doubleToLongBits(0)));
    }
}
