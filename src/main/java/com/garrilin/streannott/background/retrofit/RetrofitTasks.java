/*
 * Static entry points for the app's server calls, grouped by area. They cover the signed-in user's
 * data, device and image uploads, coupons, EPG reminders and recordings, campaigns, playback
 * heartbeats, and search. Rx calls here run off the main thread, and their subscriptions join
 * AppController.mCompositeDisposable. Answers are stored through SharedPreferencesHelper, and the
 * application layout through the app database, before toasts or callbacks run. On a 401,
 * refreshTokenIfExist gets a per-call name that the listening screen matches to repeat its call.
 * The only state shared between calls here is the last heartbeat index.
 */
package com.garrilin.streannott.background.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.zalvomex.exo2player.model.TritonInfo;
import com.garrilin.streannott.OptionsManager;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.AccountProfileChooserActivity;
import com.garrilin.streannott.activity.EventDetailsActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.tasks.CheckAccessTask;
import com.garrilin.streannott.background.retrofit.tasks.RetrieveSearchCategoriesTask;
import com.garrilin.streannott.background.retrofit.tasks.SearchHistoryTask;
import com.garrilin.streannott.background.retrofit.tasks.SearchTask;
import com.garrilin.streannott.background.retrofit.tasks.VodInCategoryTask;
import com.garrilin.streannott.interfaces.OnAdReceivedInterface;
import com.garrilin.streannott.listener.OnImageUploadCallback;
import com.garrilin.streannott.model.AWSKeyRequest;
import com.garrilin.streannott.model.content.TvProgram;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.DeviceUtil;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.File;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The app's calls to its server: each asks the main API, keeps what comes back through SharedPreferencesHelper
 * and the databases, and answers the listener it is given. A call refused with 401 refreshes the token;
 * Token.refresh then broadcasts "tokenBroadcastReceiverIntent" with the name given here, and the screen that
 * listens for it repeats the call.
 */
public class RetrofitTasks {

    /**
     * getAWSKey uses this shape. onError gets network errors as they come, and a refused answer
     * wrapped in an HttpException that carries its code.
     */
    public interface ApiCallback {
        void onResponse(Object response);

        void onError(Throwable t);
    }

    private static final int HTTP_UNAUTHORIZED = 401;

    // Where the last heartbeat left the stream; sent as the stop index when the stream ends
    private static long lastHeartbeatIndex;

    /**
     * The client is fetched on every call, so each request uses whatever instance AppController
     * holds at that moment.
     */
    private static ApiInterface getApiInterface() {
        return AppController.getInstance().getApiInterface();
    }

    /**
     * Returns null when no account profile has logged in. Heartbeat and stop calls send that null
     * as it is.
     */
    private static String getAccountProfileId() {
        AccountProfile accountProfile = SharedPreferencesHelper.getLastLoggedInAccountProfile();
        return accountProfile != null ? accountProfile.getId() : null;
    }

    /**
     * A refused answer, or a successful one with no body, becomes an HttpException. Chains then
     * fail the same way an Rx HTTP error would, and isUnauthorized can read the code. A 204
     * success also throws here.
     */
    private static <T> T bodyOf(Response<T> response) throws HttpException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
        }
        return response.body();
    }

    /**
     * Only an HttpException carries a status, so network failures and other errors never count as
     * a 401.
     */
    private static boolean isUnauthorized(Throwable throwable) {
        return throwable instanceof HttpException && ((HttpException) throwable).code() == HTTP_UNAUTHORIZED;
    }

    // Runs the call off the main thread and answers on it (screens touch their views in the answer)
    private static <T> void enqueueOnMainThread(Call<T> call, Consumer<Response<T>> onResponse, Consumer<Throwable> onFailure) {
        // Call.execute blocks, so it runs on the io scheduler. An IOException from it reaches
        // onFailure. A non-2xx answer still goes to onResponse, which must check isSuccessful
        // itself.
        AppController.mCompositeDisposable.add(Single.fromCallable(call::execute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResponse, onFailure));
    }

    private static String getString(Context context, int resId) {
        // Strings come from the language the user chose in the app, not from the device locale.
        return LocaleHelper.getStringWithLocaleById(resId, SharedPreferencesHelper.getSelectedLanguage(), context);
    }

    // --- Token

    /** Refreshes the stored token, if there is one; Token.refresh broadcasts broadcastInfo when done. */
    public static void refreshTokenIfExist(String broadcastInfo) {
        // Without a stored token nothing is refreshed and nothing is broadcast, so the screen
        // waiting to repeat its call is never told.
        Token token = SharedPreferencesHelper.getToken();
        if (token != null) {
            token.refresh(AppController.getInstance(), broadcastInfo);
        }
    }

    // --- The signed-in user's data

    // user -> services (and options) -> full reseller, each stored as it arrives
    private static Completable loadUserAndUserServicesAndReseller() {
        // The tokens are read once, so all three requests in the chain use the same credentials.
        ApiInterface apiInterface = getApiInterface();
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();

        return apiInterface.getUser(fullAccessToken, xAuthToken, true)
                .flatMap(user -> {
                    // The user is stored before services are asked for. If a later step fails, the
                    // new user stays stored next to the older services and reseller.
                    SharedPreferencesHelper.putUser(user);
                    return apiInterface.getUserServices(fullAccessToken, SharedPreferencesHelper.getDevice().getId(), xAuthToken, true);
                })
                .map(userServicesResponse -> {
                    // bodyOf turns a refused services answer into an HttpException, which ends the
                    // chain before the reseller is fetched.
                    SharedPreferencesHelper.putUserServices(bodyOf(userServicesResponse));
                    // This is a blocking execute inside the chain. It works because both callers
                    // subscribe on Schedulers.io(), so it never runs on the main thread.
                    return bodyOf(apiInterface.getResellerFull(fullAccessToken, xAuthToken).execute());
                })
                .doOnNext(SharedPreferencesHelper::putFullReseller)
                .ignoreElements();
    }

    /**
     * After a sign-in: loads and stores the user, the user's services and the reseller, then opens the first
     * screen (the event the user was referred to, the account profiles, or the main layout).
     */
    public static void getUserAndUserServicesAndResellerOnLogin(Activity activity, ProgressDialog progressDialog,
                                                                String referrerId, boolean loggedWithSkip) {
        // Only completion reaches the success branch, after all three stores. Any failure, a 401
        // included, goes to the error toast, with no token refresh on this path.
        AppController.mCompositeDisposable.add(loadUserAndUserServicesAndReseller()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The dialog is dismissed first, because openFirstScreen finishes the activity
                    // that owns it.
                    dismiss(progressDialog);
                    AppController.isUserLoggedIn = true;
                    // These flags are set before openFirstScreen and sendUserDevice run.
                    // sendUserDevice is queued and answers later.
                    SharedPreferencesHelper.putLoggedWithSkip(loggedWithSkip);
                    sendUserDevice();
                    openFirstScreen(activity, referrerId, loggedWithSkip);
                    new FirebaseAnalyticsBundleBuilder().sendSegmentIdentify(AppController.getInstance(), SharedPreferencesHelper.getUser());
                }, error -> {
                    dismiss(progressDialog);
                    Logger.logError("getUserAndUserServicesAndResellerOnLogin ", error);
                    if (activity != null) {
                        Toast.makeText(activity, getString(activity, R.string.server_error_try_again), Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * dismiss can throw once the dialog's window is gone. The error is logged instead of crashing
     * the success path.
     */
    private static void dismiss(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Logger.logError("dismiss progress ", e);
            }
        }
    }

    // The same choice the splash screen makes for a user who is signed in already
    private static void openFirstScreen(Activity activity, String referrerId, boolean loggedWithSkip) {
        if (activity == null) {
            return;
        }
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        // autoSignInUser is true only when auto login is on and the stored username equals the
        // reseller's auto sign-in username. Such a user skips the profile chooser.
        boolean autoSignInUser = SharedPreferencesHelper.ismIsAutoLogin() && reseller != null
                && SharedPreferencesHelper.getUsername().equals(reseller.getAutoSignInUsername());

        Intent intent;
        // The first match wins: a referral, then the profile chooser, then the main layout.
        // Example: no referrer, profiles supported, loggedWithSkip false and no auto sign-in user
        // gives the chooser. Setting loggedWithSkip to true gives MainLayoutActivity with "from" =
        // "LOGIN".
        if (referrerId != null) {
            intent = new Intent(activity, EventDetailsActivity.class);
            intent.putExtra("referrerId", referrerId);
            intent.putExtra("from", "login");
        } else if (OptionsManager.supportsAccountProfiles() && !loggedWithSkip && !autoSignInUser) {
            intent = new Intent(activity, AccountProfileChooserActivity.class);
        } else {
            intent = new Intent(activity, MainLayoutActivity.class);
            intent.putExtra("from", "LOGIN");
        }
        // These flags clear the task, so pressing Back on the new screen cannot return to the
        // login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** On the splash of a signed-in user: refreshes the stored user, services, reseller and application layout. */
    public static void getUserAndUserServicesAndResellerAndAppLayout(Activity activity) {
        // The token and the country code are read on the calling thread before subscribing. The
        // layout request uses these values even if they change meanwhile.
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String countryCode = Helper.getCountryCode(activity);
        AppController.mCompositeDisposable.add(loadUserAndUserServicesAndReseller()
                .andThen(Completable.fromAction(() -> {
                    ApplicationLayoutDTO applicationLayout = bodyOf(getApiInterface()
                            .getApplicationLayout(fullAccessToken, countryCode).execute());
                    // The old layout is deleted before the new one is inserted. blockingAwait
                    // keeps the completable running until both finish. If the insert fails after
                    // the delete, no layout is stored.
                    AppDatabaseProvider.provideApplicationLayoutDataSource().deleteApplicationLayout()
                            .andThen(AppDatabaseProvider.provideApplicationLayoutDataSource().insertApplicationLayout(applicationLayout))
                            .blockingAwait();
                }))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.log("getUserAndUserServicesAndResellerAndAppLayout done"), error -> {
                    // A 401 from any step refreshes the token under "refreshAllOnSplash". Other
                    // errors are only logged, and the stored data from earlier steps stays.
                    if (isUnauthorized(error)) {
                        refreshTokenIfExist("refreshAllOnSplash");
                    } else {
                        Logger.logError("getUserAndUserServicesAndResellerAndAppLayout ", error);
                    }
                }));
    }

    /**
     * This stores only the user and has no observeOn, so putUser runs on the io thread. A 401
     * refreshes under "getUserAsync".
     */
    public static void getOnlyUser(boolean excludePurchasedVods) {
        AppController.mCompositeDisposable.add(getApiInterface()
                .getUser(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), excludePurchasedVods)
                .subscribeOn(Schedulers.io())
                .subscribe(SharedPreferencesHelper::putUser, error -> {
                    if (isUnauthorized(error)) {
                        refreshTokenIfExist("getUserAsync");
                    } else {
                        Logger.logError("getOnlyUser ", error);
                    }
                }));
    }

    public static void getOnlyUserServices(Context context) {
        // The device id and both tokens are read when the call is made. bodyOf lets a refused
        // Response reach the error branch with its status.
        AppController.mCompositeDisposable.add(getApiInterface()
                .getUserServices(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getDevice().getId(),
                        SharedPreferencesHelper.getXAuthToken(), true)
                .map(RetrofitTasks::bodyOf)
                .subscribeOn(Schedulers.io())
                .subscribe(SharedPreferencesHelper::putUserServices, error -> {
                    if (isUnauthorized(error)) {
                        refreshTokenIfExist("getUserServices");
                    } else {
                        Logger.logError("getOnlyUserServices ", error);
                    }
                }));
    }

    public static void getOnlyReseller(Context context) {
        // The blocking execute inside fromAction runs on the io thread. A refused or empty answer
        // throws through bodyOf and stores nothing.
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();
        AppController.mCompositeDisposable.add(Completable.fromAction(() ->
                SharedPreferencesHelper.putFullReseller(bodyOf(getApiInterface().getResellerFull(fullAccessToken, xAuthToken).execute())))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.log("getOnlyReseller done"), error -> {
                    if (isUnauthorized(error)) {
                        refreshTokenIfExist("getResellerFull");
                    } else {
                        Logger.logError("getOnlyReseller ", error);
                    }
                }));
    }

    /** Registers this device (push token, model, app version) with the server for the signed-in user. */
    public static void sendUserDevice() {
        // The device's id, model, type and OS version come from the stored Device, and the push
        // token comes from SharedPreferencesHelper.
        Context context = AppController.getInstance();
        Device device = SharedPreferencesHelper.getDevice();
        // A stored signature is reused. Without one, a new 30-character random string is drawn
        // from the given alphabet. putSentDevice receives it only when the server accepts, so
        // after a refusal the next call draws a new one.
        String signature = SharedPreferencesHelper.getSignature() != null ? SharedPreferencesHelper.getSignature()
                : Helper.generateRandomString(30, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

        enqueueOnMainThread(getApiInterface().sendDeviceFull(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                device.getId(), SharedPreferencesHelper.getFCMToken(), device.getModel(), device.getType(), "android",
                device.getOsVersion(), Helper.findApplicationVersion(context), context.getPackageName(), signature),
                response -> {
                    if (response.isSuccessful()) {
                        SharedPreferencesHelper.putSentDevice(signature);
                    } else {
                        Logger.log("sendUserDevice refused " + response.code());
                    }
                }, error -> Logger.logError("sendUserDevice ", error));
    }

    /**
     * The file goes as the multipart part "file", declared image/png whatever its real format. The
     * answer is the updated user.
     */
    public static void uploadAvatar(File file, OnImageUploadCallback callback) {
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));

        enqueueOnMainThread(getApiInterface().uploadAvatar(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), filePart),
                response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // The returned user replaces the stored one before the callback runs. A
                        // null callback only stores it.
                        SharedPreferencesHelper.putUser(response.body());
                        if (callback != null) {
                            callback.uploaded(response.body());
                        }
                    } else if (response.code() == HTTP_UNAUTHORIZED) {
                        refreshTokenIfExist("uploadAvatar");
                    } else {
                        Logger.log("uploadAvatar refused " + response.code());
                    }
                }, error -> Logger.logError("uploadAvatar ", error));
    }

    /** Uploads an account profile's image; the callback gets the server's answer (its "image" address). */
    public static void uploadAccountProfileImage(File file, OnImageUploadCallback callback) {
        // This builds the same multipart part as uploadAvatar. Unlike there, the callback is used
        // without a null check, so callers pass one.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        enqueueOnMainThread(getApiInterface().uploadAccountProfileImage(SharedPreferencesHelper.getFullAccessToken(),
                        SharedPreferencesHelper.getXAuthToken(), filePart),
                response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.uploadedAccountProfileImage(response.body());
                    } else {
                        Logger.log("uploadAccountProfileImage refused " + response.code());
                    }
                }, error -> Logger.logError("uploadAccountProfileImage ", error));
    }

    /** Redeems an access code (coupon); the services it opens are stored and the user is told the result. */
    public static void useCouponCodeVoucher(Context context, String code, String packagePlanId) {
        // The answer body is the user's services. One call both redeems the code and returns what
        // the code opened.
        enqueueOnMainThread(getApiInterface().setCouponCode(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                code, packagePlanId, false),
                response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // The services from the answer replace the stored ones before the success
                        // toast shows.
                        SharedPreferencesHelper.putUserServices(response.body());
                        Toast.makeText(context, getString(context, R.string.coupon_active_social_text), Toast.LENGTH_LONG).show();
                    } else if (response.code() == HTTP_UNAUTHORIZED) {
                        refreshTokenIfExist("useCouponCodeVoucher");
                    } else {
                        // Any refusal other than 401 is reported as a wrong access code, whatever
                        // its status.
                        Toast.makeText(context, getString(context, R.string.wrong_access_code), Toast.LENGTH_LONG).show();
                    }
                }, error -> Toast.makeText(context, getString(context, R.string.server_error_try_again), Toast.LENGTH_LONG).show());
    }

    // --- EPG: reminders and recordings (after a token refresh EpgRightAdapter repeats "addReminder"/"recordProgram")

    public static void addProgramToReminder(TvProgram program, Context context) {
        // The answer body is the user's full reminder list, which replaces the list in the stored
        // user.
        enqueueOnMainThread(getApiInterface().addProgramToReminder(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                program.getId()),
                response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        // Without a stored user the reminders are not kept, but the success toast
                        // still shows.
                        UserDTO user = SharedPreferencesHelper.getUser();
                        if (user != null) {
                            user.setReminders(response.body());
                            SharedPreferencesHelper.putUser(user);
                        }
                        Toast.makeText(context, getString(context, R.string.string_success), Toast.LENGTH_SHORT).show();
                    } else if (response.code() == HTTP_UNAUTHORIZED) {
                        refreshTokenIfExist("addReminder");
                    } else {
                        Toast.makeText(context, getString(context, R.string.server_error_try_again), Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(context, getString(context, R.string.server_error_try_again), Toast.LENGTH_SHORT).show());
    }

    /**
     * Only the status is read here; the answer body is not used.
     */
    public static void scheduleProgramForRecording(TvProgram program, Context context) {
        enqueueOnMainThread(getApiInterface().addProgramToRecordings(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                program.getId()),
                response -> {
                    if (response.isSuccessful()) {
                        Toast.makeText(context, getString(context, R.string.string_success), Toast.LENGTH_SHORT).show();
                    } else if (response.code() == HTTP_UNAUTHORIZED) {
                        refreshTokenIfExist("recordProgram");
                    } else {
                        Toast.makeText(context, getString(context, R.string.server_error_try_again), Toast.LENGTH_SHORT).show();
                    }
                }, error -> Toast.makeText(context, getString(context, R.string.server_error_try_again), Toast.LENGTH_SHORT).show());
    }

    // --- Campaigns (inside ads and polls)

    /** Asks which campaign runs on this screen; the receiver gets it, or null when none runs or the call failed. */
    public static void getActiveCampaign(OnAdReceivedInterface receiver, String dataType, String dataId, String screen,
                                         String userId, Context context, int gender, long dateOfBirth) {
        // The receiver is called exactly once: with the body on success (which may itself be
        // null), and with null on a refusal or a failure.
        enqueueOnMainThread(getApiInterface().getActiveCampaign(dataType, dataId, screen, userId, "YOUR_RESELLER_ID",
                System.currentTimeMillis(), "android", Helper.getCountryCode(context), gender, dateOfBirth),
                response -> receiver.onAdReceivedInterface(response.isSuccessful() ? response.body() : null),
                error -> {
                    Logger.logError("getActiveCampaign ", error);
                    receiver.onAdReceivedInterface(null);
                });
    }

    /**
     * The call is fire-and-forget: the status or the error is only logged, and nothing is retried.
     */
    public static void putInsideAdImpression(String insideAdId) {
        enqueueOnMainThread(getApiInterface().putInsideAdImpression(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                insideAdId, SharedPreferencesHelper.getUserId()),
                response -> Logger.log("putInsideAdImpression " + insideAdId + " " + response.code()),
                error -> Logger.logError("putInsideAdImpression ", error));
    }

    // --- Playback

    public static void checkAccess(String id, String type, boolean isFromTabLayout, CheckAccessTask.Listener listener) {
        // CheckAccessTask runs the call itself and answers the listener.
        new CheckAccessTask(id, type, isFromTabLayout, listener).execute();
    }

    /** Tells the server how far the user has watched the video on demand id (seconds). */
    public static void sendHeartbeat(String id, long index) {
        // The index is stored before the request, so even a heartbeat that fails moves the index
        // that sendStreamEndRequest sends.
        lastHeartbeatIndex = index;
        enqueueOnMainThread(getApiInterface().playerHeartbeat(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                DeviceUtil.getDeviceType(), id, "vod", SharedPreferencesHelper.getDevice().getId(), index, getAccountProfileId()),
                response -> Logger.log("sendHeartbeat " + id + " " + response.code()),
                error -> Logger.logError("sendHeartbeat ", error));
    }

    /** Tells the server the player on this device stopped at index (seconds), freeing the stream for another device. */
    public static void stopActivePlayer(long index) {
        // The user is not told of the result; a failure is only logged.
        AppController.mCompositeDisposable.add(getApiInterface()
                .sendStopActivePlayer(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        DeviceUtil.getDeviceType(), index, SharedPreferencesHelper.getDevice().getId(), getAccountProfileId())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.log("stopActivePlayer " + index), error -> Logger.logError("stopActivePlayer ", error)));
    }

    /**
     * This sends the index of the most recent heartbeat, whichever video it was for. It sends 0 if
     * no heartbeat was sent since the process started.
     */
    public static void sendStreamEndRequest() {
        stopActivePlayer(lastHeartbeatIndex);
    }

    /** Asks the server about the song the Triton station plays now. */
    public static void getTritonInfo(Consumer<TritonInfo> consumer) {
        // The station id, artist and title are read from the player singleton at call time. The
        // answer is delivered to the consumer on the main thread.
        TritonMediaPlayerSingleton triton = TritonMediaPlayerSingleton.getInstance();
        AppController.mCompositeDisposable.add(getApiInterface()
                .getTritonInfo(SharedPreferencesHelper.getFullAccessToken(), triton.getExternalId(), triton.getArtist(),
                        triton.getTitle(), SharedPreferencesHelper.ismIsAutoLogin())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, error -> Logger.logError("getTritonInfo ", error)));
    }

    // --- Inside chat

    public static void getAWSKey(ApiCallback callback) {
        enqueueOnMainThread(getApiInterface().getAWSKeyJson(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                new AWSKeyRequest()),
                response -> {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onResponse(response.body());
                    } else {
                        // A refused or empty answer is wrapped so that onError receives its status
                        // code.
                        callback.onError(new HttpException(response));
                    }
                }, callback::onError);
    }

    // --- Search and categories

    public static void getSearchCategories(RetrieveSearchCategoriesTask.Listener listener) {
        // These task classes run their own requests and answer their listeners; this class only
        // starts them.
        new RetrieveSearchCategoriesTask(listener).execute();
    }

    public static void getSearchHistory(SearchHistoryTask.Listener listener) {
        new SearchHistoryTask(listener).execute();
    }

    public static void getSearchQueryResults(String query, SearchTask.Listener listener) {
        new SearchTask(query, listener).execute();
    }

    /**
     * viewAll is passed to VodInCategoryTask unchanged, and that task decides what it does.
     */
    public static void getVodsInCategory(String categoryId, boolean viewAll, VodInCategoryTask.Listener listener) {
        new VodInCategoryTask(categoryId, viewAll, listener).execute();
    }
}
