/*
 * Collects analytics key/value pairs in two parallel stores, an Android Bundle for AppController's
 * Firebase log helper and a Segment Properties map for Analytics.track, then posts them as named
 * events. Callers create a builder, chain append methods that each write one key, and finish with
 * buildAndSend, buildAndSendFirebaseOnly or one of the send methods. Some appends write both
 * stores, most write only the Segment map, and many skip null or empty values so any earlier value
 * stays. The appendAll helpers pull shared context from SharedPreferencesHelper, the reseller data
 * source and the stored user, and each send method adds its own keys before tracking. Nothing is
 * cleared after a send, so reusing an instance posts every earlier key again, and writing a key
 * twice keeps the last value.
 */
package com.garrilin.streannott.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.model.analytic_events.RokuLoginEvent;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FirebaseAnalyticsBundleBuilder {
    /**
     * Sent as resellerId in track properties, as ResellerID in identify and group traits, and as
     * the group id passed to Analytics.group; keys are case-sensitive, so these are distinct keys.
     */
    private static final String RESELLER_ID = "YOUR_RESELLER_ID";

    /**
     * Firebase payload; only buildAndSend and buildAndSendFirebaseOnly pass it on, so values that
     * the send methods write here through shared appends are never posted.
     */
    private Bundle bundle;
    /**
     * Segment payload shared by every append and send method; each send posts whatever has built
     * up here since the builder was created.
     */
    private Properties properties;

    public FirebaseAnalyticsBundleBuilder() {
        bundle = new Bundle();
        properties = new Properties();
    }

    /**
     * Logs the bundle to Firebase for every type, then also tracks the Segment map unless type is
     * one of the excluded names below. type must not be null, because equals is called on it.
     */
    public void buildAndSend(String type) {
        AppController.sendFirebaseAnalyticsLog(type, bundle);
        // Example: OpenScreen, PlayInsideAd or StartInsideLiveEvent reach Firebase only, while any
        // other name such as Play goes to both services under the same event name.
        if (!type.equals("OpenScreen") && !type.equals("PlayInsideAd") &&
                !type.equals("PlayInsideAd") && !type.equals("StartInsideLiveEvent")) {
            Analytics.with(AppController.getInstance()).track(type, properties);
        }
    }

    /**
     * Posts only the bundle; keys that exist only in the Segment map are left unsent.
     */
    public void buildAndSendFirebaseOnly(String type) {
        AppController.sendFirebaseAnalyticsLog(type, bundle);
    }

    /**
     * Writes the fixed key Screen into both stores; it does not collide with appendSegmentScreen,
     * which uses lowercase screen.
     */
    public FirebaseAnalyticsBundleBuilder appendScreen(String name) {
        properties.putValue("Screen", name);
        bundle.putString("Screen", name);
        return this;
    }

    /**
     * tag becomes the key in both stores, so passing Screen as tag gives the same result as the
     * one-argument overload.
     */
    public FirebaseAnalyticsBundleBuilder appendScreen(String tag, String name) {
        properties.putValue(tag, name);
        bundle.putString(tag, name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendCategoryId(String name) {
        bundle.putString("CategoryId", name);
        properties.putValue("CategoryId", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendCategoryName(String name) {
        bundle.putString("CategoryName", name);
        properties.putValue("CategoryName", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendBannerId(String name) {
        bundle.putString("BannerId", name);
        properties.putValue("BannerId", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendBannerName(String name) {
        bundle.putString("BannerName", name);
        properties.putValue("BannerName", name);
        return this;
    }

    /**
     * Key names differ between the stores here: VodId in the bundle but vod_id in the Segment map.
     */
    public FirebaseAnalyticsBundleBuilder appendVodId(String name) {
        bundle.putString("VodId", name);
        properties.putValue("vod_id", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendVodName(String name) {
        bundle.putString("VodName", name);
        properties.putValue("VodName", name);
        return this;
    }

    /**
     * ServiceId in the bundle, service_id in Segment; sendSegmentBuyItemSuccess and
     * sendSegmentBuyItemError use it for plan purchases.
     */
    public FirebaseAnalyticsBundleBuilder appendServiceId(String name) {
        bundle.putString("ServiceId", name);
        properties.putValue("service_id", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendServiceName(String name) {
        bundle.putString("ServiceName", name);
        properties.putValue("service_name", name);
        return this;
    }

    /**
     * ContentType in the bundle but type in Segment; appendSegmentType writes the same Segment
     * key, so whichever of the two runs later decides the value.
     */
    public FirebaseAnalyticsBundleBuilder appendContentType(String name) {
        bundle.putString("ContentType", name);
        properties.putValue("type", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendContentID(String name) {
        bundle.putString("ContentID", name);
        properties.putValue("ContentID", name);
        return this;
    }

    /**
     * Capital Id; appendNotificationId writes lowercase id, a separate entry in both stores.
     */
    public FirebaseAnalyticsBundleBuilder appendId(String name) {
        bundle.putString("Id", name);
        properties.putValue("Id", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendNotificationId(String name) {
        bundle.putString("id", name);
        properties.putValue("id", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendNotificationUrl(String name) {
        bundle.putString("url", name);
        properties.putValue("url", name);
        return this;
    }

    /**
     * The bundle always receives the value, null or empty included, while the Segment map gets it
     * only when TextUtils.isEmpty is false.
     */
    public FirebaseAnalyticsBundleBuilder appendType(String name) {
        bundle.putString("Type", name);
        if (!TextUtils.isEmpty(name))
            properties.putValue("Type", name);
        return this;
    }

    /**
     * Called by the ad send methods only for local_image and local_video ads that have a non-empty
     * URL.
     */
    public FirebaseAnalyticsBundleBuilder appendClickActionURL(String name) {
        bundle.putString("ClickActionURL", name);
        properties.putValue("ClickActionURL", name);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendContentName(String text) {
        bundle.putString("ContentName", text);
        properties.putValue("ContentName", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendNewsId(String text) {
        bundle.putString("NewsId", text);
        properties.putValue("NewsId", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendNewsTitle(String text) {
        bundle.putString("NewsTitle", text);
        properties.putValue("NewsTitle", text);
        return this;
    }

    /**
     * Capital Action; appendAdAction writes lowercase action, so both can coexist in one event.
     */
    public FirebaseAnalyticsBundleBuilder appendAction(String text) {
        bundle.putString("Action", text);
        properties.putValue("Action", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendLoginType(String text) {
        bundle.putString("LoginType", text);
        properties.putValue("LoginType", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSongArtist(String text) {
        bundle.putString("ContentSongArtist", text);
        properties.putValue("ContentSongArtist", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSongTitle(String text) {
        bundle.putString("ContentSongTitle", text);
        properties.putValue("ContentSongTitle", text);
        return this;
    }

    /**
     * Stored as a real boolean in both stores, via putBoolean in the bundle.
     */
    public FirebaseAnalyticsBundleBuilder appendIsLiked(boolean isLiked) {
        bundle.putBoolean("ContentIsLiked", isLiked);
        properties.putValue("ContentIsLiked", isLiked);
        return this;
    }

    /**
     * Shares the Segment key userId with appendSegmentUserId; that one writes Segment only, and
     * the later call wins there.
     */
    public FirebaseAnalyticsBundleBuilder appendUserId(String text) {
        bundle.putString("userId", text);
        properties.putValue("userId", text);
        return this;
    }

    /**
     * sendPlayProgressEvent passes its status string here, so it appears under progress in both
     * stores.
     */
    public FirebaseAnalyticsBundleBuilder appendPlayProgress(String text) {
        bundle.putString("progress", text);
        properties.putValue("progress", text);
        return this;
    }

    /**
     * Segment only, like most appends from here down; appendAdAction is the exception that still
     * writes the bundle.
     */
    public FirebaseAnalyticsBundleBuilder appendSegmentResellerId() {
        properties.putValue("resellerId", RESELLER_ID);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSegmentUserId(String text) {
        properties.putValue("userId", text);
        return this;
    }

    /**
     * A null or empty text leaves any earlier session_id untouched; the no-argument overload below
     * writes the generated id every time.
     */
    public FirebaseAnalyticsBundleBuilder appendSessionId(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("session_id", text);
        }
        return this;
    }

    /**
     * Reads SharedPreferencesHelper.getGeneratedSessionId and stores it as is, with no emptiness
     * check.
     */
    public FirebaseAnalyticsBundleBuilder appendSessionId() {
        properties.putValue("session_id", SharedPreferencesHelper.getGeneratedSessionId());
        return this;
    }

    /**
     * Writes content_asset_id, the same key as appendContentAssetId, so calling both keeps only
     * the last value.
     */
    public FirebaseAnalyticsBundleBuilder appendAssetId(String text) {
        properties.putValue("content_asset_id", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendContentAssetId(String text) {
        properties.putValue("content_asset_id", text);
        return this;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so either one skips the write.
     */
    public FirebaseAnalyticsBundleBuilder appendTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("title", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendDescription(String text) {
        properties.putValue("description", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSeason(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("season", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSeasonId(String text) {
        properties.putValue("season_id", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendEpisode(String text) {
        properties.putValue("episode", text);
        return this;
    }

    /**
     * Ints are boxed into the map as Integer values, not strings.
     */
    public FirebaseAnalyticsBundleBuilder appendPosition(int value) {
        properties.putValue("position", value);
        return this;
    }

    /**
     * Only called by callers outside the send methods shown here; it stores under seek_position.
     */
    public FirebaseAnalyticsBundleBuilder appendSeekPosition(int value) {
        properties.putValue("seek_position", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendTotalLength(int value) {
        properties.putValue("total_length", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendVideoPlayer(String text) {
        properties.putValue("video_player", text);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendFullScreen(boolean value) {
        properties.putValue("full_screen", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendLayout(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("layout", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendCategory(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("category", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSeries(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("series", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSeriesId(String text) {
        if (!TextUtils.isEmpty(text)) {
            properties.putValue("series_id", text);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSegmentType(String text) {
        properties.putValue("type", text);
        return this;
    }

    /**
     * Both this and appendContentAddedToWishlist write status, so an event carries only whichever
     * ran last.
     */
    public FirebaseAnalyticsBundleBuilder appendContentLiked(boolean value) {
        properties.putValue("status", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendContentAddedToWishlist(boolean value) {
        properties.putValue("status", value);
        return this;
    }

    /**
     * Receives a float, e.g. 2.5 when the send methods divide a bitrate of 2500 by 1000.
     */
    public FirebaseAnalyticsBundleBuilder appendSegmentBitrate(float value) {
        properties.putValue("bitrate", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSegmentFramerate(int value) {
        properties.putValue("framerate", value);
        return this;
    }

    /**
     * appendAllRequiredParams adds this for every send method that calls it.
     */
    public FirebaseAnalyticsBundleBuilder appendPlatform() {
        properties.putValue("platform", "Android");
        return this;
    }

    /**
     * Only exactly 1 maps to true; 0, 2 or -1 all become false.
     */
    public FirebaseAnalyticsBundleBuilder appendLivestream(int value) {
        properties.putValue("livestream", value == 1);
        return this;
    }

    /**
     * Boolean overload used by sendSegmentAdEventInPlayer, which receives the flag already as a
     * boolean.
     */
    public FirebaseAnalyticsBundleBuilder appendLivestream(boolean value) {
        properties.putValue("livestream", value);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSeconds(int value) {
        properties.putValue("seconds", value);
        return this;
    }

    /**
     * Adds country only when a reseller is stored and its country is non-empty; otherwise the key
     * stays absent. The reseller is fetched again for the value, so the data source is read twice.
     */
    public FirebaseAnalyticsBundleBuilder appendCountry() {
        BasicResellerDTO basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        if (basicReseller != null &&
                !TextUtils.isEmpty(basicReseller.getCountry())) {
            properties.putValue("country", AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry());
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendMethod(String method) {
        if (!TextUtils.isEmpty(method)) {
            properties.putValue("method", method);
        }
        return this;
    }

    /**
     * Uses the first address only; a missing user, a null or empty list, or an empty first entry
     * adds nothing.
     */
    public FirebaseAnalyticsBundleBuilder appendEmail() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && user.getEmails().size() != 0
                && !TextUtils.isEmpty(user.getEmails().get(0))) {
            String segmentEmail = user.getEmails().get(0);
            properties.putValue("email", segmentEmail);
        }
        return this;
    }

    /**
     * Uses Map.put instead of putValue: it writes the same map but returns the old value, not the
     * builder, which is why the call stands alone. The value is stored even when null.
     */
    public FirebaseAnalyticsBundleBuilder appendAppSessionId() {
        properties.put("app_session_id", SharedPreferencesHelper.getAppSessionId());
        return this;
    }

    /**
     * Ad fields are added only when non-empty, so a missing ad id or name never overwrites an
     * earlier value.
     */
    public FirebaseAnalyticsBundleBuilder appendAdAssetId(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            properties.put("ad_asset_id", adId);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendAdName(String name) {
        if (!TextUtils.isEmpty(name)) {
            properties.put("ad_name", name);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendAdType(String type) {
        if (!TextUtils.isEmpty(type)) {
            properties.put("ad_type", type);
        }
        return this;
    }

    /**
     * Segment key banner_id, separate from the BannerId key written by appendBannerId.
     */
    public FirebaseAnalyticsBundleBuilder appendSegmentBannerId(String bannerId) {
        properties.put("banner_id", bannerId);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendSegmentBannerName(String bannerName) {
        properties.put("banner_name", bannerName);
        return this;
    }

    /**
     * Lowercase screen; appendScreen uses Screen, so both can be present at once.
     */
    public FirebaseAnalyticsBundleBuilder appendSegmentScreen(String screenName) {
        properties.put("screen", screenName);
        return this;
    }

    /**
     * Writes lowercase action into both stores.
     */
    public FirebaseAnalyticsBundleBuilder appendAdAction(String text) {
        bundle.putString("action", text);
        properties.putValue("action", text);
        return this;
    }

    /**
     * Adds first_name only when a user is stored, its email list is non-null and the name is
     * non-empty; each user append runs its own getUser lookup.
     */
    public FirebaseAnalyticsBundleBuilder appendFirstName() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && !TextUtils.isEmpty(user.getFirstname())) {
            properties.putValue("first_name", user.getFirstname());
        }

        return this;
    }

    /**
     * Same three conditions as appendFirstName, applied to the last name.
     */
    public FirebaseAnalyticsBundleBuilder appendLastName() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && !TextUtils.isEmpty(user.getLastname())) {
            properties.putValue("last_name", user.getLastname());
        }
        return this;
    }

    /**
     * Same conditions, keyed username.
     */
    public FirebaseAnalyticsBundleBuilder appendUsername() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && !TextUtils.isEmpty(user.getUsername())) {
            properties.putValue("username", user.getUsername());
        }
        return this;
    }

    /**
     * Same conditions, keyed city.
     */
    public FirebaseAnalyticsBundleBuilder appendCity() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && !TextUtils.isEmpty(user.getCity())) {
            properties.putValue("city", user.getCity());
        }
        return this;
    }

    /**
     * Same conditions, keyed phone.
     */
    public FirebaseAnalyticsBundleBuilder appendPhone() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getEmails() != null
                && !TextUtils.isEmpty(user.getPhone())) {
            properties.putValue("phone", user.getPhone());
        }
        return this;
    }

    /**
     * Unconditional, so null is stored too; the chat send methods pass the asset id here.
     */
    public FirebaseAnalyticsBundleBuilder appendChannelId(String id) {
        properties.putValue("channel_id", id);
        return this;
    }

    /**
     * The chat send methods pass the content title here as the channel name.
     */
    public FirebaseAnalyticsBundleBuilder appendChannelName(String name) {
        properties.putValue("channel_name", name);
        return this;
    }

    /**
     * Skips null or empty; notification bodies and chat messages both land under message.
     */
    public FirebaseAnalyticsBundleBuilder appendMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            properties.putValue("message", message);
        }
        return this;
    }

    /**
     * Stored unconditionally, unlike the inside-live user id below.
     */
    public FirebaseAnalyticsBundleBuilder appendInsideLiveId(String insideLiveId) {
        properties.putValue("inside_live_id", insideLiveId);
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendInsideLiveUserId(String insideLiveUserId) {
        if (!TextUtils.isEmpty(insideLiveUserId)) {
            properties.putValue("inside_live_user_id", insideLiveUserId);
        }
        return this;
    }

    /**
     * The join method is stored under user_joined_using.
     */
    public FirebaseAnalyticsBundleBuilder appendJoinMethod(String joinMethod) {
        if (!TextUtils.isEmpty(joinMethod)) {
            properties.putValue("user_joined_using", joinMethod);
        }
        return this;
    }

    /**
     * The same hard-coded version literal also appears in the screen-visited, identify and group
     * payloads, so all four places need changing together.
     */
    public FirebaseAnalyticsBundleBuilder appendAppVersion() {
        properties.putValue("app_version", "3.8.58");
        return this;
    }

    /**
     * Resolves the app_name string resource through the application context on each call.
     */
    public FirebaseAnalyticsBundleBuilder appendAppName() {
        properties.putValue("app_name", AppController.getInstance().getApplicationContext().getString(R.string.app_name));
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendIsPreroll(boolean value) {
        properties.putValue("is_preroll_ad", value);
        return this;
    }

    /**
     * Shares error_message with appendServiceMessage; sendSegmentAdEvent and
     * sendSegmentAdEventInPlayer use this one, the purchase error event uses the other.
     */
    public FirebaseAnalyticsBundleBuilder appendAdErrorMessage(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            properties.putValue("error_message", errorMessage);
        }
        return this;
    }

    /**
     * sendSegmentOpenNotification passes its campaign id here, so it travels as code.
     */
    public FirebaseAnalyticsBundleBuilder appendCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            properties.putValue("code", code);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendCurrency(String currency) {
        if (!TextUtils.isEmpty(currency)) {
            properties.putValue("currency", currency);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendServiceMessage(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            properties.putValue("error_message", errorMessage);
        }
        return this;
    }

    /**
     * Price is kept as the caller's string, with no parsing or formatting.
     */
    public FirebaseAnalyticsBundleBuilder appendPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            properties.putValue("price", price);
        }
        return this;
    }

    /**
     * Stored under product_identifier.
     */
    public FirebaseAnalyticsBundleBuilder appendProductId(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            properties.putValue("product_identifier", productId);
        }
        return this;
    }

    /**
     * The login event's initiator id is stored under request_id.
     */
    public FirebaseAnalyticsBundleBuilder appendRequestId(String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            properties.putValue("request_id", requestId);
        }
        return this;
    }

    /**
     * The initiator's country is stored under location, not under country, so it doesn't overwrite
     * the reseller country.
     */
    public FirebaseAnalyticsBundleBuilder appendLocation(String location) {
        if (!TextUtils.isEmpty(location)) {
            properties.putValue("location", location);
        }
        return this;
    }

    public FirebaseAnalyticsBundleBuilder appendDeviceName(String device) {
        if (!TextUtils.isEmpty(device)) {
            properties.putValue("device_name", device);
        }
        return this;
    }

    /**
     * 0 means unset and adds nothing; any other value is read as milliseconds since the epoch,
     * e.g. 1000 becomes a Date one second past it.
     */
    public FirebaseAnalyticsBundleBuilder appendCreatedDate(long date) {
        if (date != 0)
            properties.putValue("created_date", new Date(date));
        return this;
    }

    /**
     * Same zero rule as appendCreatedDate.
     */
    public FirebaseAnalyticsBundleBuilder appendOpenedDate(long date) {
        if (date != 0)
            properties.putValue("opened_date", new Date(date));
        return this;
    }

    /**
     * Same zero rule, keyed received_date.
     */
    public FirebaseAnalyticsBundleBuilder appendReceivedDate(long date) {
        if (date != 0)
            properties.putValue("received_date", new Date(date));
        return this;
    }

    /**
     * Starts from an empty id, so both a missing profile and a profile with an empty id leave
     * accountProfileId out; the profile getter is called twice.
     */
    public FirebaseAnalyticsBundleBuilder appendAccountProfileId() {
        String accountProfileId = "";
        if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null)
            accountProfileId = SharedPreferencesHelper.getLastLoggedInAccountProfile().getId();
        if (!TextUtils.isEmpty(accountProfileId))
            properties.putValue("accountProfileId", accountProfileId);
        return this;
    }

    /**
     * Shared context for the send methods: resellerId, app_name, app_session_id, platform and
     * app_version always; userId only when the stored id is non-empty; country and
     * accountProfileId only when available. userId goes through appendUserId, so it also lands in
     * the bundle.
     */
    public FirebaseAnalyticsBundleBuilder appendAllRequiredParams() {
        appendSegmentResellerId();
        appendAppName();
        appendAppSessionId();
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getUserId())) {
            appendUserId(SharedPreferencesHelper.getUserId());
        }
        appendCountry();
        appendPlatform();
        appendAppVersion();
        appendAccountProfileId();
        return this;
    }

    /**
     * User profile fields, each added only when present; the seven calls each read the user from
     * UserDatabaseProvider again.
     */
    public FirebaseAnalyticsBundleBuilder appendAllUserParams() {
        appendFirstName();
        appendLastName();
        appendUsername();
        appendCity();
        appendEmail();
        appendPhone();
        appendGender();
        return this;
    }

    /**
     * Maps gender code 0 to male, 1 to female, and any other non-null code, e.g. 2 or -1, to
     * other; a null code or no stored user adds nothing.
     */
    public FirebaseAnalyticsBundleBuilder appendGender() {
        final UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null && user.getGender() != null) {
            String user_gender = "";
            if (user.getGender() == 0) {
                user_gender = "male";
            } else if (user.getGender() == 1) {
                user_gender = "female";
            } else {
                user_gender = "other";
            }
            properties.putValue("gender", user_gender);
        }
        return this;
    }

    /**
     * Tracks under the caller's event name using the generated session id, then hands the same
     * event name and map to SegmentDebugger.logSegmentEvent.
     */
    public void sendSegmentContentPlayingEvent(String event, String tag, String fireBaseTag, String assetId, String title, String description,
                                               String season, String episode, String series, int position, int totalLength,
                                               boolean isFullScreen, String videoPlayer, String layout, String category, int bitrate,
                                               int framerate, int isLivestream, String type) {
        appendAllRequiredParams();
        appendSessionId(SharedPreferencesHelper.getGeneratedSessionId());
        appendAssetId(assetId);
        appendTitle(title);
        appendSeason(season);
        appendPosition(position);
        // total_length is added only when isLivestream is 0; with 1 it is omitted and livestream
        // becomes true.
        if (isLivestream == 0) {
            appendTotalLength(totalLength);
        }
        appendSeriesId(episode);
        appendSeries(series);
        appendFullScreen(isFullScreen);
        appendVideoPlayer(videoPlayer);
        appendLayout(layout);
        appendCategory(category);
        // Float division turns the bitrate into thousandths, e.g. 2500 becomes 2.5, keeping the
        // fraction that int division would drop.
        float newBitRate = bitrate / 1000f;
        appendSegmentBitrate(newBitRate);
        appendSegmentFramerate(framerate);
        appendLivestream(isLivestream);
        appendContentType(type);
        Analytics.with(AppController.getInstance()).track(event, properties);
        SegmentDebugger.logSegmentEvent(event, properties);
    }

    /**
     * Takes the session id from the caller instead of the generated one; an empty sessionId leaves
     * session_id out.
     */
    public void sendSegmentPlaybackPlayingEvent(String event, String sessionId, String userID, String assetId, String title, int position,
                                                int totalLength, String videoPlayer, String layout, String category, int bitrate,
                                                int framerate, int isLivestream, String type) {
        appendAllRequiredParams();
        appendSessionId(sessionId);
        appendContentAssetId(assetId);
        appendTitle(title);
        appendPosition(position);
        if (isLivestream == 0) {
            appendTotalLength(totalLength);
        }
        appendVideoPlayer(videoPlayer);
        // Same division by 1000 as the content-playing event, e.g. 800 becomes 0.8.
        float newBitRate = bitrate / 1000f;
        appendSegmentBitrate(newBitRate);
        appendSegmentFramerate(framerate);
        appendLayout(layout);
        appendCategory(category);
        appendLivestream(isLivestream);
        appendContentType(type);
        Analytics.with(AppController.getInstance()).track(event, properties);
        SegmentDebugger.logSegmentEvent(event, properties);
    }

    /**
     * Same playback fields plus the user's first email and the failure method, which is added only
     * when non-empty.
     */
    public void sendSegmentPlaybackError(String event, String assetId, int position, int totalLength, String videoPlayer, String layout, String category, int bitrate,
                                         int framerate, int isLivestream, String method, String title, String type) {
        appendAllRequiredParams();
        appendSessionId(SharedPreferencesHelper.getGeneratedSessionId());
        appendContentAssetId(assetId);
        appendPosition(position);
        if (isLivestream == 0) {
            appendTotalLength(totalLength);
        }
        appendVideoPlayer(videoPlayer);
        float newBitRate = bitrate / 1000f;
        appendSegmentBitrate(newBitRate);
        appendSegmentFramerate(framerate);
        appendLayout(layout);
        appendCategory(category);
        appendLivestream(isLivestream);
        appendEmail();
        appendMethod(method);
        appendTitle(title);
        appendContentType(type);
        Analytics.with(AppController.getInstance()).track(event, properties);
        SegmentDebugger.logSegmentEvent(event, properties);
    }

    /**
     * Unlike the playing events, total_length is added here whatever the livestream flag.
     */
    public void sendSegmentVideoContentWatchedEvent(String event, String assetId, String title, int position, long videoDuration,
                                                    int totalLength, int isLivestream, String type) {
        appendAllRequiredParams();
        appendSessionId(SharedPreferencesHelper.getGeneratedSessionId());
        appendContentAssetId(assetId);
        appendTitle(title);
        appendPosition(position);
        appendTotalLength(totalLength);
        appendSegmentResellerId();
        appendLivestream(isLivestream);
        // Truncates to whole seconds, e.g. 65400 ms becomes 65; the int cast holds up to
        // 2147483647 seconds.
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(videoDuration);
        appendSeconds(seconds);
        appendContentType(type);
        Analytics.with(AppController.getInstance()).track(event, properties);
        SegmentDebugger.logSegmentEvent(event, properties);
    }

    /**
     * Fixed event name Play Progress; the no-argument appendSessionId writes the generated id
     * every time, and user profile fields are included.
     */
    public void sendPlayProgressEvent(String contentId, String contentName, String type, String series, String seriesId,
                                      String season, String layout, String category, String player,
                                      int duration, int seekPosition, String status, int isLivestream) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendSessionId();
        appendContentAssetId(contentId);
        appendTitle(contentName);
        appendContentType(type);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendLayout(layout);
        appendCategory(category);
        appendVideoPlayer(player);
        appendPosition(duration);
        appendTotalLength(seekPosition);
        appendPlayProgress(status);
        appendLivestream(isLivestream);
        Analytics.with(AppController.getInstance()).track("Play Progress", properties);
        SegmentDebugger.logSegmentEvent("Play Progress", properties);
    }

    /**
     * Builds a fresh local map that hides the field, so appends made earlier on this builder are
     * not sent, and posts it with screen rather than track. putName stores screenName in the map;
     * the two branches differ only in whether country is included.
     */
    public void sendSegmentScreenVisitedEvent(String screenName) {
        Properties properties;
        if (AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller() != null
                && !TextUtils.isEmpty(AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry())) {
            properties = new Properties().putName(screenName).putValue("platform", "Android")
                    .putValue("resellerId", RESELLER_ID).putValue("app_session_id", SharedPreferencesHelper.getAppSessionId())
                    .putValue("country", AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry())
                    .putValue("app_version", "3.8.58")
                    .putValue("app_name", AppController.getInstance().getString(R.string.app_name));
        } else {
            properties = new Properties().putName(screenName).putValue("platform", "Android")
                    .putValue("resellerId", RESELLER_ID).putValue("app_session_id", SharedPreferencesHelper.getAppSessionId())
                    .putValue("app_version", "3.8.58")
                    .putValue("app_name", AppController.getInstance().getString(R.string.app_name));
        }
        Analytics.with(AppController.getInstance()).screen(screenName, properties);
        SegmentDebugger.logSegmentEvent(screenName, properties);
    }

    /**
     * Fixed event name Content Viewed; no session id or user fields are added.
     */
    public void sendSegmentContentViewed(String assetId, String layout, String category, String series,
                                         String seriesId, String season, String episode, String title,
                                         String contentType, int livestream) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        if (!TextUtils.isEmpty(series)) {
            appendSeries(series);
        }
        if (!TextUtils.isEmpty(seriesId)) {
            appendSeriesId(seriesId);
        }
        if (!TextUtils.isEmpty(series)) {
            appendSeason(season);
        }
        appendTitle(title);
        appendContentType(contentType);
        appendLivestream(livestream);
        Analytics.with(AppController.getInstance()).track("Content Viewed", properties);
        SegmentDebugger.logSegmentEvent("Content Viewed", properties);
    }

    /**
     * Posts content fields under Content Liked, with the like flag stored as status.
     */
    public void sendSegmentContentLiked(String assetId, String layout, String category, String series,
                                        String seriesId, String season, String episode, String title,
                                        String contentType, boolean isLiked) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendTitle(title);
        appendContentType(contentType);
        appendContentLiked(isLiked);
        Analytics.with(AppController.getInstance()).track("Content Liked", properties);
        SegmentDebugger.logSegmentEvent("Content Liked", properties);
    }

    /**
     * Same content fields as the liked event; the wishlist flag also goes to status.
     */
    public void sendSegmentContentAddedToWishlist(String assetId, String layout, String category, String series,
                                                  String seriesId, String season, String episode, String title,
                                                  String contentType, boolean addedToWishlist) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendTitle(title);
        appendContentType(contentType);
        appendContentAddedToWishlist(addedToWishlist);
        Analytics.with(AppController.getInstance()).track("Content Added to Wishlist", properties);
        SegmentDebugger.logSegmentEvent("Content Added to Wishlist", properties);
    }

    /**
     * Same content fields as the liked event without a status key, under Content Download Started.
     */
    public void sendSegmentContentDownloadStarted(String assetId, String layout, String category, String series,
                                                  String seriesId, String season, String episode, String title,
                                                  String contentType) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendTitle(title);
        appendContentType(contentType);
        Analytics.with(AppController.getInstance()).track("Content Download Started", properties);
        SegmentDebugger.logSegmentEvent("Content Download Started", properties);
    }

    /**
     * Identical payload to the download-started event, tracked as Content Download Completed.
     */
    public void sendSegmentContentDownloadCompleted(String assetId, String layout, String category, String series,
                                                    String seriesId, String season, String episode, String title,
                                                    String contentType) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendTitle(title);
        appendContentType(contentType);
        Analytics.with(AppController.getInstance()).track("Content Download Completed", properties);
        SegmentDebugger.logSegmentEvent("Content Download Completed", properties);
    }

    /**
     * Identical content payload, tracked as Inside Chat Opened.
     */
    public void sendSegmentInsideChatOpened(String assetId, String layout, String category, String series,
                                            String seriesId, String season, String episode, String title,
                                            String contentType) {
        appendAllRequiredParams();
        appendContentAssetId(assetId);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendTitle(title);
        appendContentType(contentType);
        Analytics.with(AppController.getInstance()).track("Inside Chat Opened", properties);
        SegmentDebugger.logSegmentEvent("Inside Chat Opened", properties);
    }

    /**
     * seconds is stored as given, with no unit conversion, under Application Active Time.
     */
    public void sendUserSpentTimeInApp(int seconds) {
        appendAllRequiredParams();
        appendSeconds(seconds);
        Analytics.with(AppController.getInstance()).track("Application Active Time", properties);
        SegmentDebugger.logSegmentEvent("Application Active Time", properties);
    }

    /**
     * action is the Segment event name. isPrerollAd is unboxed when passed on, so it must not be
     * null.
     */
    public void sendSegmentAdEventInPlayer(String sessionId, String assetId, String title, String seriesId,
                                           String series, String season, int position, String layout,
                                           String category, boolean isLivestream, InsideAd insideAd,
                                           Boolean isPrerollAd, String screen, String action,
                                           String value, String contentType) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendSessionId(sessionId);
        appendContentAssetId(assetId);
        appendTitle(title);
        appendContentType(contentType);
        appendSeason(season);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendPosition(position);
        appendLivestream(isLivestream);
        appendSegmentScreen(screen);
        // With no ad, ad_asset_id, ad_name, ad_type and the ad's total_length are all left out.
        if (insideAd != null) {
            appendAdAssetId(insideAd.getId());
            appendAdName(insideAd.getName());
            appendAdType(insideAd.getType());
            appendTotalLength(insideAd.getDurationInSeconds());
            // The click URL is attached only for local_image or local_video ads that have a
            // non-empty URL; it also goes into the bundle, which this method does not post.
            if (!TextUtils.isEmpty(insideAd.getType()) && (insideAd.getType().equals("local_image") || insideAd.getType().equals("local_video")) && !TextUtils.isEmpty(insideAd.getClickActionURL())) {
                appendClickActionURL(insideAd.getClickActionURL());
            }
        }
        appendIsPreroll(isPrerollAd);
        // value is stored under error_message only when non-empty.
        appendAdErrorMessage(value);
        Analytics.with(AppController.getInstance()).track(action, properties);
        SegmentDebugger.logSegmentEvent(action, properties);
    }

    /**
     * Same ad fields as the player variant without the content keys; is_preroll_ad is always false
     * here.
     */
    public void sendSegmentAdEvent(InsideAd insideAd, String action, String errorMessage, String screen) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendSegmentScreen(screen);
        if (insideAd != null) {
            appendAdAssetId(insideAd.getId());
            appendAdName(insideAd.getName());
            appendAdType(insideAd.getType());
            appendTotalLength(insideAd.getDurationInSeconds());
            if (!TextUtils.isEmpty(insideAd.getType()) && (insideAd.getType().equals("local_image") || insideAd.getType().equals("local_video")) && !TextUtils.isEmpty(insideAd.getClickActionURL())) {
                appendClickActionURL(insideAd.getClickActionURL());
            }
        }
        appendIsPreroll(false);
        appendAdErrorMessage(errorMessage);
        Analytics.with(AppController.getInstance()).track(action, properties);
        SegmentDebugger.logSegmentEvent(action, properties);
    }

    /**
     * Banner keys use banner_id and banner_name and are written unconditionally, null included.
     */
    public void sendSegmentBannerDisplayed(String bannerId, String bannerName) {
        appendAllRequiredParams();
        appendSegmentBannerId(bannerId);
        appendSegmentBannerName(bannerName);
        Analytics.with(AppController.getInstance()).track("Banner Displayed", properties);
        SegmentDebugger.logSegmentEvent("Banner Displayed", properties);
    }

    /**
     * body goes to message and campaignId to code; id and url are written to both stores.
     */
    public void sendSegmentOpenNotification(String notificationId, String url, String title, String body, String campaignId) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendNotificationId(notificationId);
        appendNotificationUrl(url);
        appendTitle(title);
        appendMessage(body);
        appendCode(campaignId);
        Analytics.with(AppController.getInstance()).track("Open Notification", properties);
        SegmentDebugger.logSegmentEvent("Open Notification", properties);
    }

    /**
     * assetId and title are sent twice, as content_asset_id and title and again as channel_id and
     * channel_name.
     */
    public void sendSegmentCommentPostedChat(String assetId, String contentType, String title, int isLivestream, String layout,
                                             String category, String series, String seriesId, String season, String message) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendSessionId();
        appendContentAssetId(assetId);
        appendTitle(title);
        appendContentType(contentType);
        appendLivestream(isLivestream);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendChannelId(assetId);
        appendChannelName(title);
        appendMessage(message);
        Analytics.with(AppController.getInstance()).track("Inside Chat Comment Sent", properties);
        SegmentDebugger.logSegmentEvent("Inside Chat Comment Sent", properties);
    }

    /**
     * Same payload as the comment event; only the event name Inside Chat Message Sent differs.
     */
    public void sendSegmentMessagePostedChat(String assetId, String contentType, String title, int isLivestream, String layout,
                                             String category, String series, String seriesId, String season, String message) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendSessionId();
        appendContentAssetId(assetId);
        appendTitle(title);
        appendContentType(contentType);
        appendLivestream(isLivestream);
        appendLayout(layout);
        appendCategory(category);
        appendSeries(series);
        appendSeriesId(seriesId);
        appendSeason(season);
        appendChannelId(assetId);
        appendChannelName(title);
        appendMessage(message);
        Analytics.with(AppController.getInstance()).track("Inside Chat Message Sent", properties);
        SegmentDebugger.logSegmentEvent("Inside Chat Message Sent", properties);
    }

    /**
     * Sends inside_live_id with the required and user context under Start Inside Live.
     */
    public void sendSegmentInsideLiveStarted(String insideLiveId) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendInsideLiveId(insideLiveId);
        Analytics.with(AppController.getInstance()).track("Start Inside Live", properties);
        SegmentDebugger.logSegmentEvent("Start Inside Live", properties);
    }

    /**
     * The user id and join method are added only when non-empty; the live id always is.
     */
    public void sendSegmentInsideLiveWatched(String insideLiveId, String insideLiveUserId, String joinMethod) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendInsideLiveId(insideLiveId);
        appendInsideLiveUserId(insideLiveUserId);
        appendJoinMethod(joinMethod);
        Analytics.with(AppController.getInstance()).track("Watch Inside Live", properties);
        SegmentDebugger.logSegmentEvent("Watch Inside Live", properties);
    }

    /**
     * Only package_plan counts as a service, whose id and title go to service_id and service_name;
     * any other type uses vod_id and title. type must not be null, because equals is called on it.
     */
    public void sendSegmentBuyItemSuccess(String id, String type, String title, String price,
                                          String currency, String method, String productId) {
        appendAllRequiredParams();
        appendAllUserParams();
        if (type.equals("package_plan")) {
            appendServiceId(id);
            appendServiceName(title);
        } else {
            appendVodId(id);
            appendTitle(title);
        }
        appendPrice(price);
        appendCurrency(currency);
        appendMethod(method);
        appendProductId(productId);
        Analytics.with(AppController.getInstance()).track("Buy Service Success", properties);
        SegmentDebugger.logSegmentEvent("Buy Service Success", properties);
    }

    /**
     * Both package_plan and package_plan_one_time take the service branch here; message goes to
     * error_message when non-empty.
     */
    public void sendSegmentBuyItemError(String id, String type, String title, String price,
                                        String currency, String method, String productId, String message) {
        appendAllRequiredParams();
        appendAllUserParams();
        if (type.equals("package_plan") || type.equals("package_plan_one_time")) {
            appendServiceId(id);
            appendServiceName(title);
        } else {
            appendVodId(id);
            appendTitle(title);
        }
        appendPrice(price);
        appendCurrency(currency);
        appendMethod(method);
        appendServiceMessage(message);
        appendProductId(productId);
        Analytics.with(AppController.getInstance()).track("Buy Service Error", properties);
        SegmentDebugger.logSegmentEvent("Buy Service Error", properties);
    }

    /**
     * getLoginInitiator() must return non-null, since each field is read from it; dates of 0 are
     * skipped, and the event name comes from the event object.
     */
    public void sendSegmentRokuLogin(RokuLoginEvent rokuEvent) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendRequestId(rokuEvent.getLoginInitiator().getId());
        appendLocation(rokuEvent.getLoginInitiator().getCountry());
        appendDeviceName(rokuEvent.getLoginInitiator().getDeviceName());
        appendCreatedDate(rokuEvent.getLoginInitiator().getCreatedDate());
        appendReceivedDate(rokuEvent.getNotificationReceivedTime());
        appendOpenedDate(rokuEvent.getNotificationOpenedTime());
        send(rokuEvent.getName());
    }

    /**
     * Posts the accumulated map under the given name and hands the same pair to
     * SegmentDebugger.logSegmentEvent.
     */
    private void send(String rokuEvent) {
        Analytics.with(AppController.getInstance()).track(rokuEvent, properties);
        SegmentDebugger.logSegmentEvent(rokuEvent, properties);
    }

    /**
     * Uses identify with its own Traits, so the shared map is not sent. user and its email list
     * must be non-null, and a reseller must be stored, since both are dereferenced; gender codes
     * map as in appendGender.
     */
    public void sendSegmentIdentify(Context mContext, UserDTO user) {
        String gender = "";
        if (user.getGender() == 0) {
            gender = "male";
        } else if (user.getGender() == 1) {
            gender = "female";
        } else {
            gender = "other";
        }

        String userCountry = "";
        // Only a null country is guarded; an empty one is passed through as is.
        if (AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry() != null) {
            userCountry = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry();
        }

        // Email falls back to the username when the list is empty, and other missing strings
        // become empty strings so each trait is present; the birthday is read as epoch
        // milliseconds.
        Traits identifyTraits = new Traits()
                .putUsername(user.getUsername())
                .putFirstName(user.getFirstname())
                .putLastName(user.getLastname())
                .putEmail(!user.getEmails().isEmpty() ? user.getEmails().get(0) : user.getUsername())
                .putPhone(user.getPhone() != null ? user.getPhone() : "")
                .putBirthday(new Date(user.getDateOfBirth()))
                .putGender(gender)
                .putAddress(new Traits.Address()
                        .putCity(user.getCity() != null ? user.getCity() : "")
                        .putStreet(user.getAddress() != null ? user.getAddress() : "")
                        .putCountry(user.getCountry() != null ? user.getCountry() : "")
                        .putState(user.getState() != null ? user.getState() : "")
                        .putPostalCode(user.getZip() != null ? user.getZip().toString() : "")
                )
                .putAvatar(user.getImage() != null ? user.getImage() : "")
                .putValue("userId", user.getId())
                .putValue("platform", "Android")
                .putValue("ResellerID", RESELLER_ID)
                .putValue("app_session_id", SharedPreferencesHelper.getAppSessionId())
                .putValue("country", userCountry)
                .putValue("app_version", "3.8.58");
        Analytics.with(mContext).identify(identifyTraits);
        SegmentDebugger.logSegmentEvent("IDENTIFY", identifyTraits);
    }

    /**
     * Associates the user with a group whose id is RESELLER_ID; the traits carry app context and
     * the user id but no profile fields. A stored reseller is required here too.
     */
    public void sendSegmentGroup(Context mContext, UserDTO user) {
        String userCountry = "";
        if (AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry() != null) {
            userCountry = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getCountry();
        }

        Traits groupTraits = new Traits()
                .putValue("app_name", mContext.getResources().getString(R.string.app_name))
                .putValue("userId", user.getId())
                .putValue("ResellerID", RESELLER_ID)
                .putValue("app_session_id", SharedPreferencesHelper.getAppSessionId())
                .putValue("country", userCountry)
                .putValue("platform", "Android")
                .putValue("app_version", "3.8.58");
        Analytics.with(mContext).group(RESELLER_ID, groupTraits);
        SegmentDebugger.logSegmentEvent("GROUP", groupTraits);
    }

    /**
     * Tracks under the fixed name PlayTriton; these appends also write the bundle, which this
     * method does not post.
     */
    public void sendPlayTritonEvent(String action, String type, String id, String name) {
        appendAllRequiredParams();
        appendAllUserParams();
        appendAction(action);
        appendContentType(type);
        appendContentID(id);
        appendContentName(name);
        Analytics.with(AppController.getInstance()).track("PlayTriton", properties);
        SegmentDebugger.logSegmentEvent("PlayTriton", properties);
    }
}
