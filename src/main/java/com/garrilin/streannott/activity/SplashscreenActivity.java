/*
 * Runs app startup: it first routes the launch intent (exit requests, notification taps, deep
 * links, inside-live and inside-game codes, a running floating player) and often hands off and
 * finishes before any splash UI is built. Otherwise it fetches the server URL set, starts loading
 * an interstitial, and loadScreen builds the splash from cached reseller branding, refreshes
 * reseller data and the token, and asks for a splash campaign. The campaign answer decides whether
 * an inside ad, a poll or the interstitial is shown. Each of those paths ends in tryNavigate or
 * skipScreen. Those click the enter button only when the shared gates are open: versionChecked, no
 * hasNewVersion, no active ad or poll, and loadInterstatial cleared. enter() then sends the user
 * to the profile chooser, the main layout, a login screen or an automatic sign-in, and the
 * startActivity override passes the launch data on to whatever is opened.
 */
package com.garrilin.streannott.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.OptionsManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.analytics.KochavaAnalytics;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.campaign.CampaignAnalytics;
import com.garrilin.streannott.campaign.CampaignView;
import com.garrilin.streannott.campaign.GoogleImaFragment;
import com.garrilin.streannott.campaign.WebViewAdInterface;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.campaign.inside_poll.PollView;
import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.fragment.LoginDialogFragment;
import com.garrilin.streannott.gcm.GCMCodes;
import com.garrilin.streannott.googleadsmanager.GoogleAdsManager;
import com.garrilin.streannott.inside_game.view.InsideGameMainActivity;
import com.garrilin.streannott.interfaces.OnAdReceivedInterface;
import com.garrilin.streannott.model.ServerUrl;
import com.garrilin.streannott.model.SettopboxDevicesDTO;
import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserServicesDTO;
import com.garrilin.streannott.oauth.Login;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity takes part in many callback contracts so that campaign, poll, ad, login and
 * interstitial events all come back here and can open or close the navigation gates that
 * skipScreen and tryNavigate check.
 */
public class SplashscreenActivity extends BaseFullscreenActivity implements OnAdReceivedInterface, Login.TokenListener, View.OnKeyListener, PollView.OnPollInteractionListener, GoogleImaFragment.GoogleImaAdsListener, WebViewAdInterface.Listener, GoogleAdsManager.InterstatialInterface {
    private static final String TAG = SplashscreenActivity.class.getSimpleName();
    /**
     * Fragment tag under which enter() shows the set-top-box login dialog.
     */
    private static final String LOGIN_DIALOG = "loginDialog";
    /**
     * A non-null active poll or inside ad blocks tryNavigate, and a non-null inside ad also blocks
     * skipScreen. The ad and poll callbacks set these back to null when they finish.
     */
    private Poll mActivePoll;
    private InsideAd mActiveInsideAd;
    private Campaign mActiveCampaign;
    private ImageView splash_background;
    private Button login_enter_btn;
    private FrameLayout interstatialAdWrapper;
    private ViewGroup splash_wrapper;
    /**
     * Basic reseller data comes from the app database, or from the network in getReseller. The
     * full reseller data comes from shared preferences. setupScreen prefers the full object when
     * both exist.
     */
    private BasicResellerDTO resellerDTOBasic;
    private ResellerDTO resellerDTOFull;
    private WebViewAdInterface mAdInterface;
    /**
     * Set to true once the server version check has passed or cannot run (offline, request
     * failure, valid token found). It stays false while the check is pending, and automatic
     * navigation waits for it.
     */
    private boolean versionChecked;
    private ProgressDialog pd;
    private CampaignView mCampaignView;
    /**
     * Holds the token-lookup subscription started in loadScreen; disposed in onDestroy so the
     * lambda cannot run against a destroyed activity.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Static, so once getReseller sees a newer server version the flag holds for every later
     * instance in the same process. While it is true, enter() does nothing and both navigation
     * gates stay closed.
     */
    public static boolean hasNewVersion = false;
    private VideoView splash_background_video;
    /**
     * Carries the one-second delayed check posted by skipScreen. It is cleared in onPause and
     * onDestroy so a pending auto-click cannot fire while the activity is paused or gone.
     */
    private Handler mHandler = new Handler();
    private Handler skipSplashHandler = new Handler();
    /**
     * Both receivers are registered while the screen loads and unregistered in onStop or
     * onDestroy; the fields are set to null once unregistered so the second lifecycle method skips
     * them.
     */
    private InstallReferrerBroadcastReceiver installReferrerBroadcastReceiver;
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;
    /**
     * Referrer id delivered by InstallReferrerBroadcastReceiver. startActivity uses it as the
     * outgoing intent's data when the launch intent carries no data.
     */
    private String referrer;
    /**
     * Set from the stored referrer or from the last path segment of an events link. It is passed
     * to the login follow-up in tokenResponse and to EventDetailsActivity.
     */
    private String activeReferrerId;
    /**
     * Device kind string from Helper; the code compares it with "phone", "tablet" and "stb".
     */
    private String mDeviceKind;
    private static final int REQUEST_STREAM = 1;
    private static String[] PERMISSIONS_STREAM = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Interstitial returned by the ad loader. It stays null until a load succeeds and is set back
     * to null once the ad is shown, dismissed or fails to load, so checkInterstatialAd can test it
     * to know whether an ad is ready.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Progress overlay made visible in init and hidden when the reseller request or the campaign
     * answer arrives.
     */
    private FrameLayout progress_dialog;
    /**
     * True when the launch intent has data, or has both a message and a title extra. It decides
     * whether a running floating player is closed or resumed.
     */
    private boolean isDeepLink = false;
    /**
     * Preferred over getIntent() by every navigation call site when it is non-null; otherwise the
     * current intent is used.
     */
    private Intent navigateIntent;

    /**
     * Routing happens in a fixed order before any layout is inflated: notification analytics,
     * deep-link forwarding, floating player hand-off, exit, inside-live and inside-game codes.
     * Only when none of these finishes the activity does it fetch URLs, prepare the interstitial
     * and build the splash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launch counts as a deep link either from URI data or from a message and title extra
        // pair.
        if(intent != null && (intent.getData() != null || (intent.hasExtra("message") && intent.hasExtra("title")))){
            isDeepLink = true;
        }else{
            isDeepLink = false;
        }


        // A tapped notification is logged as an open event and its group is marked read on the
        // server. The unread list returned by the server replaces the stored one.
        if(intent != null && intent.hasExtra("normal_notification_group_id")){
            String open_notification_id = intent.getStringExtra("normal_notification_group_id");
            String open_notification_deep_link = intent.getData() != null ? intent.getData().toString() : "";
            String open_notification_name = intent.getStringExtra("normal_notification_title");
            String open_notification_message = intent.getStringExtra("normal_notification_message");
            String open_notification_code = intent.getStringExtra("normal_notification_code");
            FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
            firebaseAnalyticsBundleBuilder.sendSegmentOpenNotification(open_notification_id,open_notification_deep_link,open_notification_name,open_notification_message,open_notification_code);
            // Authenticated with the stored access and x-auth tokens and this device's MAC
            // address; the group id comes from the same extra that triggered this branch.
            Call<List<NotificationDTO>> readNotifications = AppController.getInstance().getApiInterface().readNotificationAll(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), Helper.getMacAdress(AppController.getInstance()), intent.getStringExtra("normal_notification_group_id"));
            readNotifications.enqueue(new Callback<List<NotificationDTO>>() {
                @Override
                public void onResponse(Call<List<NotificationDTO>> call, Response<List<NotificationDTO>> response) {
                    // Only a successful response with a body updates the stored unread list; a
                    // failure is silently ignored, so the stored list can stay stale.
                    if(response.isSuccessful() && response.body()!= null){
                        Logger.log("sentPostReadNotification resposne test123 "+response);
                        SharedPreferencesHelper.setUnreadNotifications(response.body());
                    }
                }

                @Override
                public void onFailure(Call<List<NotificationDTO>> call, Throwable t) {

                }
            });
        }


        // A deep link takes over from a floating player that is playing in the foreground by
        // sending the service a close action.
        if(isDeepLink) {
            if (AppController.isFloatingPlaying && !AppController.isAppInBackground) {
                // Any exception from starting the service is swallowed so the deep-link routing
                // below still runs.
                try {
                    Intent fintent = new Intent(AppController.getInstance(), FloatingPlayerService.class);
                    fintent.setAction("close");
                    startService(fintent);
                } catch (Exception e) {
                }
            }
            // A normal notification tap skips the splash: the main layout opens directly with the
            // group id and data, and this activity finishes before any splash UI or network setup.
            if (intent.hasExtra("normal_notification")){
                if(intent.getBooleanExtra("normal_notification",false)) {
                    Intent mainLayoutIntent = new Intent(this, MainLayoutActivity.class);
                    mainLayoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainLayoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Inside this branch both checks already hold, so the flag is passed as true.
                    mainLayoutIntent.putExtra("normal_notification_close_floating", intent.hasExtra("normal_notification") && intent.getBooleanExtra("normal_notification", false));
                    mainLayoutIntent.putExtra("normal_notification_group_id", intent.getStringExtra("normal_notification_group_id"));
                    mainLayoutIntent.setData(intent.getData());
                    startActivity(mainLayoutIntent);
                    finish();
                    return;
                }
            }
        }



        // With a floating player running and no deep link, control goes back to the player service
        // instead of the splash. The playing flag survives only after a language change. That same
        // flag picks the resume action over the main action, and it is cleared so the resume
        // happens once.
        if (AppController.isFloatingPlaying && !isDeepLink) {
            AppController.isFloatingPlaying = AppController.isChangeLanguage;
            Intent fintent = new Intent(this, FloatingPlayerService.class);
            fintent.setAction(AppController.isChangeLanguage ? "resumeAfterLanguageChangedAction" : "mainAction");
            AppController.isChangeLanguage = false;
            startService(fintent);
            finish();
            return;
        }
        // Records that the splash screen was opened; this runs only for launches that reach the
        // splash itself.
        FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
        firebaseAnalyticsBundleBuilder
                .appendScreen("Splash")
                .buildAndSend("OpenScreen");

        Intent i = getIntent();
        // An exit request closes every activity of this affinity, removes the task on API 21 and
        // later, and then ends the process, so no code after it runs.
        if (i.hasExtra("exit")) {
            if (i.getBooleanExtra("exit", false)) {
                this.finishAffinity();
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAndRemoveTask();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
        // the app's own inside live notification carries its url as data and its code as normal_notification_code
        String insideLiveUrl = GCMCodes.CODE_INSIDE_LIVE_FOLLOWER.equals(i.getStringExtra("normal_notification_code")) && i.getData() != null
                ? i.getData().toString() : null;
        // An inside-live notification can arrive two ways: as a "url" extra, or as data with the
        // inside-live code. Its URL query supplies both ids; for a URL ending in
        // ?id=42&insideLiveUserId=7 the player gets contentId "42" and streamerId "7".
        if (handleNotificationWhenAppClosed(i) || insideLiveUrl != null) {
            if (insideLiveUrl != null || i.getExtras().containsKey("code") && i.getExtras().getString("code").equals(GCMCodes.CODE_INSIDE_LIVE_FOLLOWER)) {
                if (insideLiveUrl == null) insideLiveUrl = i.getExtras().getString("url");
                String contentId = Uri.parse(insideLiveUrl).getQueryParameter("id");
                String streamerId = Uri.parse(insideLiveUrl).getQueryParameter("insideLiveUserId");
                i.getExtras().clear();
                Intent intent2 = new Intent(this, LivePlayerWithAdsActivity.class);
                intent2.putExtra("from", "fromInsideLive");
                intent2.putExtra("intentStreamingID", contentId);
                intent2.putExtra("intentStreqamerID", streamerId);
                // The flags start the player in a fresh task with no animation, so Back from the
                // player does not return to the splash.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent2);
                finish();
                return;
            }else {
                // Any other notification URL becomes the intent's data. Later tryNavigate,
                // checkIfIsOpenedFromURL and the startActivity override treat it as a deep link.
                i.setData(Uri.parse(i.getExtras().getString("url")));
            }
        }else if(i.getExtras() != null){
            // Without a url extra, the inside-game code opens the game screen. Execution still
            // continues after finish() here, so the rest of onCreate runs.
            if(i.getExtras().containsKey("code")) {
                if (i.getExtras().containsKey("code") && i.getExtras().getString("code").equals(GCMCodes.INSIDE_GAME)) {
                    i.getExtras().clear();
                    Intent intent2 = new Intent(this, InsideGameMainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent2);
                    finish();
                }
            }
        }
        // Stores the possibly edited intent so later getIntent() calls, for example in onResume,
        // see the new data.
        setIntent(i);
        // Fetches the set of service URLs for this reseller. The answer arrives asynchronously and
        // changes AppController's URLs only after the splash has already started its other
        // requests.
        Call<ServerUrl> urlCall = AppController.getInstance().getApiInterface().getServerUrl("YOUR_API_KEY", "YOUR_RESELLER_ID");
        urlCall.enqueue(new Callback<ServerUrl>() {
            @Override
            public void onResponse(Call<ServerUrl> call, Response<ServerUrl> response) {
                try {
                    if(response.isSuccessful() && response.body() != null) {
                        // Each URL from the response replaces the matching one in AppController. A
                        // blank ideal-buy URL is stored as an empty string rather than left at its
                        // old value.
                        AppController.setBuyWebUrl(response.body().getBuyPageUrl());
                        AppController.setInsideAdUrl(response.body().getInsideAdUrl());
                        AppController.setLoadbalancerUrl(response.body().getLbApiUrl());
                        AppController.setServerBaseUrl(response.body().getCoreApiUrl());
                        AppController.setImageUrl(response.body().getImagesUrl());
                        if(!TextUtils.isEmpty(response.body().getBuyIdealUrl())){
                            AppController.setBuyIdealUrl(response.body().getBuyIdealUrl());
                        }else{
                            AppController.setBuyIdealUrl("");
                        }
                        // Runs only after every URL has been stored.
                        AppController.resetApiInterface();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the app keeps whatever URLs AppController already had.
            @Override
            public void onFailure(Call<ServerUrl> call, Throwable t){
            }
        });
        // The interstitial starts loading before the layout so that it can load while the splash
        // and campaign requests run.
        prepareInterstatialAd();
        loadScreen();
    }

    @Override
    protected void onNewIntent(@Nullable Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        if(null != intent){
            if(intent.getExtras() != null) {
                if (intent.hasExtra("exit")) {
                    // Same exit path as onCreate: closes the affinity, removes the task where
                    // supported, then ends the process.
                    if (intent.getBooleanExtra("exit", false)) {
                        this.finishAffinity();
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }

                if (handleNotificationWhenAppClosed(intent)) {
                    if (intent.getExtras().containsKey("code") && intent.getExtras().getString("code").equals(GCMCodes.CODE_INSIDE_LIVE_FOLLOWER)) {
                        // The url extra supplies both ids here; unlike onCreate there is no
                        // data-based inside-live path.
                        String contentId = Uri.parse(intent.getExtras().getString("url")).getQueryParameter("id");
                        String streamerId = Uri.parse(intent.getExtras().getString("url")).getQueryParameter("insideLiveUserId");
                        intent.getExtras().clear();
                        Intent intent2 = new Intent(this, LivePlayerWithAdsActivity.class);
                        intent2.putExtra("from", "fromInsideLive");
                        intent2.putExtra("intentStreamingID", contentId);
                        intent2.putExtra("intentStreqamerID", streamerId);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent2);
                        finish();
                    } else {
                        // The intent is stored before the click so the navigation that follows
                        // sees the new URL as data. Returning here skips super.onNewIntent and the
                        // later setIntent.
                        intent.setData(Uri.parse(intent.getExtras().getString("url")));
                        setIntent(intent);
                        // login_enter_btn is bound only in init(), so any failure while clicking
                        // it is caught and logged rather than ending the activity.
                        try{
                            if(login_enter_btn.isEnabled()) {
                                login_enter_btn.performClick();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    }
                }else if(intent.getExtras() != null){
                    if(intent.getExtras().containsKey("code")) {
                        if (intent.getExtras().containsKey("code") && intent.getExtras().getString("code").equals(GCMCodes.INSIDE_GAME)) {
                            intent.getExtras().clear();
                            Intent intent2 = new Intent(this, InsideGameMainActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent2);
                            finish();
                        }
                    }else {
                        // Extras without a code go straight to enter(), bypassing the gates that
                        // tryNavigate checks.
                        enter(login_enter_btn);
                    }
                }
                // onResume follows a delivered intent, so storing it here makes tryNavigate there
                // work on this intent.
                setIntent(intent);
                super.onNewIntent(intent);
            }
        }
    }

    /**
     * True only when the intent and its extras exist and the extras hold a "url" key; the key may
     * still map to null.
     */
    private boolean handleNotificationWhenAppClosed(Intent intent) {
        return intent != null && intent.getExtras() != null && intent.getExtras().containsKey("url");
    }

    /**
     * Resends a purchase stored in preferences as JSON to the server. Success stores the user
     * services and clears the stored request; a failure whose message contains "504" is handled as
     * a success. Any other error asks the user to contact support and closes the splash. A missing
     * dataId, storeId or purchase key throws JSONException, which is logged, and nothing is sent.
     */
    private void retryInAppPurchaseRequest(){
        String storeRequest = SharedPreferencesHelper.getInAppPurchaseRequest();
        Device device = SharedPreferencesHelper.getDevice();
        UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();

        // A null or empty stored request means nothing is pending; both the null and "" written by
        // the callbacks below end up here.
        if(storeRequest!=null && !storeRequest.isEmpty()){
                try {
                    JSONObject jo = new JSONObject(storeRequest);
                    String order_id = jo.getString("dataId");
                    String plan = jo.getString("storeId");
                    String method = jo.getString("purchase");
                    String purchase = jo.getString("purchase");
                    // Optional keys fall back to an empty string, so analytics calls and the
                    // paymentType checks below always receive non-null values.
                    String amount = jo.has("amount")?jo.getString("amount"):"";
                    String currency = jo.has("currency")?jo.getString("currency"):"";
                    String productId = jo.has("productId")?jo.getString("productId"):"";
                    String name = jo.has("name")?jo.getString("name"):"";
                    String paymentType = jo.has("payment-type")?jo.getString("payment-type"):"";
                    String freeTrial = jo.has("free-trial")?jo.getString("free-trial"):"";
                    String purchaseJson = jo.has("purchase-json")?jo.getString("purchase-json"):"";
                    String purchaseSignature = jo.has("purchase-signature")?jo.getString("purchase-signature"):"";
                    String amountPriceNum = jo.has("amountPriceNum")?jo.getString("amountPriceNum"):"";

                    // The server call sends the order id, device details, the user's zip code, the
                    // default time zone's description, and the stored method, plan and purchase
                    // values.
                    AppController.getInstance().getApiInterface().inAppPurchasePlan(SharedPreferencesHelper.getFullAccessToken(), order_id,
                            device.getId(), device.getKind(), device.getOsVersion(), String.valueOf(userDTO.getZip()), TimeZone.getDefault().toString(), method, plan, purchase, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Response<UserServicesDTO>>() {

                                @Override
                                public void onSubscribe(Disposable d) { }

                                @Override
                                public void onNext(Response<UserServicesDTO> userServicesDTOWrapper) {
                                    SharedPreferencesHelper.putUserServices(userServicesDTOWrapper.body());
                                    // Clearing the stored request stops loadScreen from sending
                                    // this purchase again on the next launch.
                                    SharedPreferencesHelper.putInAppPurchaseRequest(null);
                                    new FirebaseAnalyticsBundleBuilder().sendSegmentBuyItemSuccess(order_id, "package_plan", method, amount, currency, "in-app",productId);
                                    // Only subscriptions send an extra attribution event: a
                                    // non-empty free-trial value sends the trial event, otherwise
                                    // the subscription event is sent.
                                    if(paymentType.equals("subscription")){
                                        if(!TextUtils.isEmpty(freeTrial)){
                                            KochavaAnalytics.sendFreeTrialEvent(getApplicationContext(),amountPriceNum,currency,name,SharedPreferencesHelper.getUserId(),purchaseJson,purchaseSignature);
                                        }else{
                                            KochavaAnalytics.sendSubscriptionsEvent(getApplicationContext(),amountPriceNum,currency,name,SharedPreferencesHelper.getUserId(),purchaseJson,purchaseSignature);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A "504" in the error message takes the success path: it
                                    // clears the request, refreshes services from the server and
                                    // logs the purchase as successful.
                                    if(e.getMessage().contains("504")){
                                        SharedPreferencesHelper.putInAppPurchaseRequest("");
                                        RetrofitTasks.getOnlyUserServices(getApplicationContext());
                                        new FirebaseAnalyticsBundleBuilder().sendSegmentBuyItemSuccess(order_id, "package_plan", method, amount, currency, "in-app",productId);
                                        if(paymentType.equals("subscription")){
                                            if(!TextUtils.isEmpty(freeTrial)){
                                                KochavaAnalytics.sendFreeTrialEvent(getApplicationContext(),amountPriceNum,currency,name,SharedPreferencesHelper.getUserId(),purchaseJson,purchaseSignature);
                                            }else{
                                                KochavaAnalytics.sendSubscriptionsEvent(getApplicationContext(),amountPriceNum,currency,name,SharedPreferencesHelper.getUserId(),purchaseJson,purchaseSignature);
                                            }
                                        }
                                        return;
                                    }
                                          // The OK action finishes the splash; the failure is then
                                          // logged with the error message.
                                          showSnackbarMessageWithAction(R.string.something_went_wrong_refund, R.string.ok, view ->SplashscreenActivity.this.finish());
                                         new FirebaseAnalyticsBundleBuilder().sendSegmentBuyItemError(order_id, "package_plan", method, amount, currency, "in-app",e.getMessage(),productId);
                                    }

                                @Override
                                public void onComplete() {

                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Builds the splash: inflates the layout, binds views, retries a pending purchase for
     * logged-in users and requests the splash campaign. It then picks a path by whether reseller
     * data is cached and whether the device is online, and finally registers the token receiver
     * and the set-top-box hooks.
     */
    private void loadScreen() {
        try {
            setContentView(R.layout.activity_splashscreen);
            splash_background_video = (VideoView) findViewById(R.id.splash_background_video);
            init();

            UserDTO userDTO = UserDatabaseProvider.provideUserDataSource().getUser();
            if (AppController.isUserLoggedIn) {
                retryInAppPurchaseRequest();
            }

            // Missing or non-positive values are sent as -1; for example a stored gender of 0 is
            // sent as -1.
            long birthday = -1;
            int gender = -1;
            if (userDTO != null){
                if( userDTO.getDateOfBirth() > 0 ) {
                    birthday = userDTO.getDateOfBirth();
                }

                if(userDTO.getGender() > 0){
                    gender = userDTO.getGender();
                }
            }
            // This activity is passed as the OnAdReceivedInterface listener, and
            // onAdReceivedInterface is where the campaign answer is handled.
            RetrofitTasks.getActiveCampaign(this,null,null,"splash",SharedPreferencesHelper.getUserId(),this,gender,birthday);

            resellerDTOBasic = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
            resellerDTOFull = SharedPreferencesHelper.getFullReseller();

            // With nothing cached, online devices fetch the reseller as a first run. Offline
            // devices either show the network dialog or, for a logged-in user, click enter to
            // continue without a connection.
            if (resellerDTOFull == null && resellerDTOBasic == null) {
                if (ConnectionHelper.isConnectedToInternet(SplashscreenActivity.this)) {
                    getReseller(true);
                    AppController.getInstance().setHasConnection(true);
                } else {
                    AppController.getInstance().setHasConnection(false);
                    if (!AppController.isUserLoggedIn) {
                        ConnectionHelper.showNetworkProblemDialog(SplashscreenActivity.this);
                    }else{
                        login_enter_btn.performClick();
                    }
                }
            } else {
                // Cached branding is drawn at once, and the reseller is refreshed in the
                // background with firstTime false, so the language and branding setup in
                // getReseller is skipped.
                setupScreen(false);

                if (ConnectionHelper.isConnectedToInternet(SplashscreenActivity.this)) {
                    AppController.getInstance().setHasConnection(true);
                    getReseller(false);
                    if (AppController.isUserLoggedIn) {
                        if (!hasNewVersion) {
                            // Logged-in users have their stored token checked. An expired token
                            // triggers a refresh tagged "refreshAllOnSplash", which the token
                            // receiver turns into a full reload; a valid token loads user,
                            // services, reseller and layout directly. Either way versionChecked
                            // opens, but only when a token exists.
                            mCompositeDisposable.add(UserDatabaseProvider.provideTokenDataSource().getToken().subscribe(token -> {
                                if(token != null){
                                    // Expiry is compared in epoch milliseconds; an expires_at one
                                    // millisecond before the current time counts as expired.
                                    if(token.getExpires_at() < new Date().getTime() ){
                                        RetrofitTasks.refreshTokenIfExist("refreshAllOnSplash");
                                    }else {
                                        RetrofitTasks.getUserAndUserServicesAndResellerAndAppLayout(SplashscreenActivity.this);
                                    }
                                    versionChecked = true;
                                }
                            }));
                        }
                    }
                }else{
                    AppController.getInstance().setHasConnection(false);
                    if (!AppController.isUserLoggedIn) {
                        ConnectionHelper.showNetworkProblemDialog(SplashscreenActivity.this);
                    } else {
                        // Offline but logged in: the enter button is clicked so the user reaches
                        // the app with cached data.
                        login_enter_btn.performClick();
                    }
                    // Offline there is no version check to wait for, so the gate is opened here.
                    versionChecked = true;
                }
            }

            tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
            // Not exported, so only broadcasts from this app reach the receiver. The action string
            // must match the one sent by the token refresh code.
            registerReceiver(tokenRefreshBroadcastReceiver, new IntentFilter("tokenBroadcastReceiverIntent"), Context.RECEIVER_NOT_EXPORTED);
            // The deviceType resource value "720" turns on the set-top-box hooks: the enter
            // button's first key press reports the device, and the known device names are fetched.
            if(getResources().getString(R.string.deviceType).equals("720")) {
                login_enter_btn.setOnKeyListener(this);
                getSTBDeviceNames();
            }
        } catch (Exception e) {
            // Any failure while building the splash finishes it and opens the store listing for
            // the system WebView package, with the web listing as fallback when no store app
            // handles the link.
            e.printStackTrace();
            finish();
            Logger.logError("SplashScreen", e);
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + "com.google.android.webview")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.google.android.webview")));
            }
       }
    }

    /**
     * Downloads the known set-top-box device list and inserts it into the local database on the IO
     * scheduler; a failure is ignored.
     */
    private void getSTBDeviceNames(){
        Call<List<SettopboxDevicesDTO>> call = AppController.getInstance().getApiInterface().getSTBs("YOUR_API_KEY");
        call.enqueue(new Callback<List<SettopboxDevicesDTO>>() {
            @Override
            public void onResponse(Call<List<SettopboxDevicesDTO>> call, Response<List<SettopboxDevicesDTO>> response) {
                if(response.isSuccessful() && response.body() != null){
                    // The list is copied into an array of its own size because the insert takes
                    // varargs.
                    AppDatabaseProvider.provideSettoboxDevicesDataSource().insertDevice(response.body().toArray(new SettopboxDevicesDTO[response.body().size()]))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
                }
            }
            @Override
            public void onFailure(Call<List<SettopboxDevicesDTO>> call, Throwable t) {
            }
        });
    }

    /**
     * Marks the app as in the foreground, restarts the splash video where the view reports it can
     * seek forward, and retries deep-link navigation with the current intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();

        try {
            if(splash_background_video != null && splash_background_video.canSeekForward()) {
                splash_background_video.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Intent intent = getIntent();
        tryNavigate(intent,false);
    }

    /**
     * Clicks the enter button only for an intent with non-empty data, and only when every gate is
     * open: version checked, no new version, no active poll or inside ad, and the interstitial
     * either finished or unsupported. For example, a deep link arriving while the interstitial is
     * still pending is held until an ad callback calls this again.
     */
    private void tryNavigate(Intent intent, boolean fromOnResume) {
        if(intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString())
                && versionChecked
                && !hasNewVersion
                && mActivePoll == null
                && mActiveInsideAd == null
                && (!loadInterstatial || !interstatialManager.isSupported())){
            if(login_enter_btn.isEnabled()) {
                login_enter_btn.performClick();
            }
            return;
        }
    }

    /**
     * Binds views, shows the progress overlay, registers the install referrer receiver and styles
     * the enter button. It also applies the layout's landscape rules and starts reading the
     * advertising id when none is stored.
     */
    private void init() {
        splash_background = (ImageView) findViewById(R.id.splash_background);
        splash_wrapper = (ViewGroup) findViewById(R.id.splash_wrapper);
        mCampaignView = (CampaignView) findViewById(R.id.campaignView);
        login_enter_btn = (Button) findViewById(R.id.login_enter_btn);
        interstatialAdWrapper = (FrameLayout) findViewById(R.id.interstatial_ad_wrapper);

        progress_dialog = (FrameLayout) findViewById(R.id.progress_dialog);
        progress_dialog.setVisibility(View.VISIBLE);

        mDeviceKind = Helper.getDeviceKind(AppController.getInstance());

        installReferrerBroadcastReceiver = new InstallReferrerBroadcastReceiver();
        registerReceiver(installReferrerBroadcastReceiver, new IntentFilter("broadcastInstallReferrrer"), Context.RECEIVER_NOT_EXPORTED);

         ApplicationLayoutDTO applicationLayout = AppDatabaseProvider.provideApplicationLayoutDataSource().getApplicationLayout();
         setupEnterBtn();

        if(applicationLayout  != null){
            // A null flag means no restriction; only an explicit false locks phones or tablets to
            // portrait.
            if(applicationLayout.getAllowLandscapePhones() != null && !applicationLayout.getAllowLandscapePhones() &&
                    mDeviceKind.equals("phone")){
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if(applicationLayout.getAllowLandscapeTablets() != null && !applicationLayout.getAllowLandscapeTablets() &&
                    mDeviceKind.equals("tablet")){
                this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The advertising id is read only when no id is stored or the stored id is empty.
        if(SharedPreferencesHelper.getAdId() == null || SharedPreferencesHelper.getAdId().equals("")){
            readAndSaveAdId();
        }
    }

    /**
     * getIdentifier returns 0 for a colour the build does not define, so the layout's default text
     * and background are kept. A gradient whose start and end colours are the same draws a solid
     * rounded rectangle.
     */
    private void setupEnterBtn(){
        int enterTextColorR = getResources().getIdentifier("enter_btn_txt_color", "color", getPackageName());
        if (enterTextColorR != 0) {// success
            login_enter_btn.setTextColor(getResources().getColor(enterTextColorR));
        }
        int enterBgColorR = getResources().getIdentifier("enter_btn_bg_color", "color", getPackageName());
        if (enterBgColorR != 0) {// success
            int startColor = getResources().getColor(enterBgColorR);
            int endColor = getResources().getColor(enterBgColorR);
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{startColor, endColor});
            gradient.setShape(GradientDrawable.RECTANGLE);
            // The radius is in pixels, not density-independent units, so the rounding looks
            // smaller on denser screens.
            gradient.setCornerRadius(15.0f);

            login_enter_btn.setBackgroundDrawable(gradient);
        }
        // The label is looked up in the selected language rather than the device locale;
        // getReseller relabels it when a first-run default language arrives.
        login_enter_btn.setText(LocaleHelper.getStringWithLocaleById(R.string.enter, SharedPreferencesHelper.getSelectedLanguage(), this));
        if(hideEnterBtn()){
            login_enter_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the splash background from the full reseller when present, otherwise from the basic
     * one. Each source chooses between video and image, and with neither reseller nothing is
     * drawn.
     */
    private void setupScreen(boolean firstTime) {

        if (resellerDTOFull != null) {
            ResellerDTO reseller = resellerDTOFull;
            if (reseller.isUseSplashScreenVideo()) {
                setBackgroundVideo(reseller.getSplashScreenVideo(), reseller.getSplashScreenPortraitVideo(), reseller.getLogo());
            }else{
                setBackground(reseller.getSplashScreenImage(),reseller.getSplashScreenPortraitImage());
            }
        } else {
            if (resellerDTOBasic != null) {
                BasicResellerDTO reseller = resellerDTOBasic;
                    if (reseller.isUseSplashScreenVideo()) {
                        setBackgroundVideo(reseller.getSplashScreenVideo(), reseller.getSplashScreenPortraitVideo(), reseller.getLogo());
                    }else{
                        setBackground(reseller.getSplashScreenImage(),reseller.getSplashScreenPortraitImage());
                    }
                }
            }
        }

    /**
     * The current orientation decides between the landscape and the portrait URL. Only a value
     * containing "http" is loaded; otherwise the image view keeps its layout visibility.
     */
    private void setBackground(String background,String portraitBackground) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (background != null && background.contains("http")) {
                    splash_background.setVisibility(View.VISIBLE);
                    Picasso.get().load(background).into(splash_background);
                }
            } else {
                if (portraitBackground != null && portraitBackground.contains("http")) {
                    splash_background.setVisibility(View.VISIBLE);
                    Picasso.get().load(portraitBackground).into(splash_background);
                }
            }
    }

    /**
     * Shows the video views and plays the orientation-matching URL through the app's proxy; a
     * value without "http" leaves no path set. The listeners scale the video to cover the view,
     * and both completion and error hide the video and schedule skipScreen.
     */
    private void setBackgroundVideo(String background, String portraitBackground, String logo) {
        findViewById(R.id.splash_background_video_wrapper).setVisibility(View.VISIBLE);
        splash_background_video.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (background != null && background.contains("http")) {
                String proxyUrl = AppController.getProxy(this).getProxyUrl(background);
                splash_background_video.setVideoPath(proxyUrl);
            }
        } else {
            if (portraitBackground != null && portraitBackground.contains("http")) {
                String proxyUrl = AppController.getProxy(this).getProxyUrl(portraitBackground);
                splash_background_video.setVideoPath(proxyUrl);
            }
        }

            // On prepare, the placeholder is removed and the video is scaled so it covers the
            // view. For a 1080x1920 view and a 1920x1080 video, scale is max(0.5625, 1.778) =
            // 1.778, so the layout becomes about 3413x1920 and the sides overflow.
            splash_background_video.setOnPreparedListener(mp -> {
                findViewById(R.id.splash_background_video_bg_wrapper).setVisibility(View.GONE);
                splash_background_video.setBackground(null);
                int videoWidth = mp.getVideoWidth();
                int videoHeight = mp.getVideoHeight();

                int screenWidth = splash_background_video.getWidth();
                int screenHeight = splash_background_video.getHeight();
                // Scale the video so it covers the whole view
                float scale = Math.max((float) screenWidth / videoWidth, (float) screenHeight / videoHeight);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) splash_background_video.getLayoutParams();

                lp.width = (int) (videoWidth * scale);
                lp.height = (int) (videoHeight * scale);

                // A large Z translation draws the video above its sibling views.
                splash_background_video.setTranslationZ(1000);
                splash_background_video.setLayoutParams(lp);
                splash_background_video.requestLayout();
                splash_background_video.invalidate();
               splash_background_video.start();
                mp.setVolume(1.0f, 1.0f);
            });

        // Hiding the video matters: skipScreen only auto-clicks enter once the video view is no
        // longer visible.
        splash_background_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    splash_background_video.setVisibility(View.GONE);
                    skipScreen();
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and skipScreen is scheduled once.
            splash_background_video.setOnErrorListener((mp, what, extra) -> {
                splash_background_video.setVisibility(View.GONE);
                skipScreen();
                return true;
            });
    }

    /**
     * Routes the user when the enter button is used. It first disables the view so repeated taps
     * do nothing, and a pending update blocks routing entirely. Referrer and URL checks may show
     * the sign-up form or open event details, which stops routing here. Logged-in users go to the
     * profile chooser or the main layout. Signed-out users go to auto sign-in, the set-top-box
     * login dialog or a login activity. With no basic reseller loaded, a signed-out user stays on
     * the splash with the button disabled.
     */
    public void enter(View view) {
    	if(view != null) {
            view.setEnabled(false);
            view.setClickable(false);
        }
        if (!hasNewVersion) {
            // Clearing both opens the poll and ad gates for any later tryNavigate.
            mActiveInsideAd = null;
            mActivePoll = null;
            checkIfIsInstalledFromReferrer();
            checkIfIsOpenedFromURL();
            // A visible sign-up form or an activity already finishing because of an events link
            // ends routing here.
            if (isFinishing() || findViewById(R.id.splash_form_wrapper).getVisibility() == View.VISIBLE) {
                return;
            }
            if (AppController.isUserLoggedIn) {
                Intent intent;

                // The profile chooser is skipped for users who logged in with skip, and for an
                // automatic login whose username matches the reseller's auto sign-in username.
                if (OptionsManager.supportsAccountProfiles() && !SharedPreferencesHelper.getLoggedWithSkip()
                        && !(SharedPreferencesHelper.ismIsAutoLogin()
                        && SharedPreferencesHelper.getUsername().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()))) {
                    intent = new Intent(this, AccountProfileChooserActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    // Passing 0 for both animations removes the transition, matching the
                    // no-animation flag on the intent.
                    overridePendingTransition(0, 0);
                } else {
                    intent = new Intent(this, MainLayoutActivity.class);
                    // The "from" extra records the source and the deep-link flag, for example
                    // "SPLASH USER LOGGED IN ALREADY true".
                    intent.putExtra("from", "SPLASH USER LOGGED IN ALREADY " +isDeepLink );
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            } else {
                if (resellerDTOBasic != null) {
                    // Auto sign-in needs the flag and a non-empty username and password; it runs
                    // the same login as the sign-up form, marked as automatic.
                    if (resellerDTOBasic.isAutoSignIn() && !TextUtils.isEmpty(resellerDTOBasic.getAutoSignInUsername())
                            && !TextUtils.isEmpty(resellerDTOBasic.getAutoSignInPassword())) {
                        loginWithUsernameAndPassword(resellerDTOBasic.getAutoSignInUsername(),
                                resellerDTOBasic.getAutoSignInPassword(), true);
                    } else {
                        // Set-top boxes get an in-place login dialog. The splash is made invisible
                        // rather than finished, so the dialog stays over this activity.
                        if (Helper.checkIfSTB(this)) {
                            LoginDialogFragment newFragment = new LoginDialogFragment();

                            newFragment.show(getFragmentManager(), LOGIN_DIALOG);
                            splash_wrapper.setVisibility(View.INVISIBLE);
                            return;
                        } else {
                            Intent intent;
                            // Devices that are not of kind "stb" open the connect-style login; a
                            // device reporting "stb" that Helper does not treat as a set-top box
                            // opens the plain login screen.
                            if (!mDeviceKind.equals("stb")) {
                               intent = new Intent(this, LoginConnectActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }else{
                                intent = new Intent(this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When online, it starts the login task with this activity as its token listener. The result
     * comes back through tokenResponse or tokenError. The button is disabled and the progress
     * dialog shown until then. When offline only the network dialog appears.
     */
    private void loginWithUsernameAndPassword(String username, String password, boolean isAutoLogin) {
        if (ConnectionHelper.isConnectedToInternet(this)) {
            LoginRequest loginRequest = new LoginRequest(username, password, isAutoLogin);
            new Login(this).execute(loginRequest);
            login_enter_btn.setEnabled(false);
            showLoginProgress();
        } else {
            ConnectionHelper.showNetworkProblemDialog(SplashscreenActivity.this);
        }
    }

    /**
     * The dialog is shown only while this activity is running and cannot be cancelled by the user.
     * The same dialog is handed to the user-data request in tokenResponse or dismissed in
     * tokenError.
     */
    private void showLoginProgress() {
        if (Helper.isActivityRunning(SplashscreenActivity.class, this)) {
            pd = new ProgressDialog(SplashscreenActivity.this);
            pd.setMessage(getString(R.string.login_dialog_title) + ". " + getString(R.string.login_dialog_text));
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }
    }

    @Override
    public void tokenResponse(Token token, String username) {
        if (token != null) {
            SharedPreferencesHelper.putUsername(username);
            if (resellerDTOBasic != null && token != null && resellerDTOBasic.getAutoSignInUsername() != null
                    && resellerDTOBasic.getAutoSignInPassword() != null) {
                SharedPreferencesHelper.putPassword(resellerDTOBasic.getAutoSignInPassword());
            }
            SharedPreferencesHelper.putToken(token);
            RetrofitTasks.getUserAndUserServicesAndResellerOnLogin(SplashscreenActivity.this, pd, activeReferrerId,  false);
        }
    }

    @Override
    public void tokenError(String error, String error_description) {
        if (pd != null) {
            pd.dismiss();
        }
        login_enter_btn.setEnabled(true);
        Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.invalid_parameters_title,
                SharedPreferencesHelper.getSelectedLanguage(), this), LocaleHelper.getStringWithLocaleById(R.string.invalid_parameters,
                SharedPreferencesHelper.getSelectedLanguage(), this), LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupScreen(false);
    }

    /**
     * Fetches the basic reseller in the selected language. A server app version above this build's
     * version code sets hasNewVersion and shows an alert; dismissing it opens the store page for
     * this package. Otherwise versionChecked opens. Any response hides the progress overlay and
     * enables the button. An unsuccessful HTTP response leaves versionChecked unchanged.
     */
    public void getReseller(final boolean firstTime) {
        Call<BasicResellerDTO> resellerCall = AppController.getInstance().getApiInterface().getResellerBasic("YOUR_API_KEY", "YOUR_RESELLER_ID", SharedPreferencesHelper.getSelectedLanguage(this));
        resellerCall.enqueue(new Callback<BasicResellerDTO>() {
            @Override
            public void onResponse(Call<BasicResellerDTO> call, Response<BasicResellerDTO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    resellerDTOBasic = response.body();

                    SharedPreferencesHelper.putResellerBasic(resellerDTOBasic);

                    // For example, a server ottAppVersion of 57 against a version code of 55 marks
                    // a new version and keeps the navigation gates closed.
                    if (resellerDTOBasic != null && response.body().getOttAppVersion() != null && response.body().getOttAppVersion() > Helper.getVersionCode(SplashscreenActivity.this)) {
                        hasNewVersion = true;
                        AlertDialog dialog = Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.new_version_available_title,
                                SharedPreferencesHelper.getSelectedLanguage(), SplashscreenActivity.this),
                                LocaleHelper.getStringWithLocaleById(R.string.new_version_available_text, SharedPreferencesHelper.getSelectedLanguage(),
                                        SplashscreenActivity.this),
                                LocaleHelper.getStringWithLocaleById(R.string.ok,
                                SharedPreferencesHelper.getSelectedLanguage(), SplashscreenActivity.this));
                        if(dialog != null){
                            dialog.setOnDismissListener(dialog12 -> {
                                // The dismiss listener opens the store app, falling back to the
                                // web listing when no activity handles the store link.
                                final String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            });
                        }
                    } else {
                        versionChecked = true;
                    }

                    // First run only: instructions are turned on, the reseller's default language
                    // is stored ("ES" when none is given), the enter label is relocalized and the
                    // background is drawn from the new data.
                    if (firstTime) {
                        SharedPreferencesHelper.putInstructions(true);
                        if (response.body() != null && response.body().getDefaultLanguage() != null
                                && response.body().getDefaultLanguage().getLanguageCode() != null) {

                            SharedPreferencesHelper.putLanguage(response.body().getDefaultLanguage().getLanguageCode());
                            String languageCode = response.body().getDefaultLanguage().getLanguageCode();

                            login_enter_btn.setText(LocaleHelper.getStringWithLocaleById(R.string.enter,
                                    languageCode, SplashscreenActivity.this));
                        } else {
                            SharedPreferencesHelper.putLanguage("ES");
                        }
                        setupScreen(true);
                    }
                }

                progress_dialog.setVisibility(View.GONE);
                login_enter_btn.setEnabled(true);
            }

            @Override
            public void onFailure(Call<BasicResellerDTO> call, Throwable t) {
                // On failure, the overlay and button are reset only on first run because the
                // cached path already showed them. versionChecked opens so skipScreen can continue
                // without the check.
                if (firstTime) {
                    progress_dialog.setVisibility(View.GONE);
                    login_enter_btn.setEnabled(true);
                }
                versionChecked = true;
                skipScreen();
            }
        });
    }

    @Override
    public void onAdReceivedInterface(Campaign mActiveCampaign) {
            progress_dialog.setVisibility(View.GONE);
            login_enter_btn.setEnabled(true);
            login_enter_btn.requestFocus();
            if(mActiveCampaign != null && (mActiveCampaign.hasInsideAds() || mActiveCampaign.getInsidePoll() != null)){

                // Turning off the interstitial and dropping any loaded ad keeps it from appearing
                // on top of the campaign content.
                this.loadInterstatial = false;
                this.mAdManagerInterstitialAd = null;
                this.mActiveCampaign = mActiveCampaign;

                mActiveInsideAd = mActiveCampaign.getPrimaryAd();
                mActivePoll = mActiveCampaign.getInsidePoll();
                 mActiveCampaign.getPrimaryAd();
                mActiveCampaign.getInsidePoll();

                login_enter_btn.setVisibility(View.VISIBLE);

                // The campaign's priority decides whether the ad or the poll comes first; the ad
                // and poll callbacks show the other one later. Any other priority value shows
                // nothing.
                switch (this.mActiveCampaign.getPriority()) {
                    case AD:
                        showInsideAd(this.mActiveCampaign);
                        break;

                    case POLL:
                        mCampaignView.showPoll(mActiveCampaign);
                        break;
                }
            }else {
                if (interstatialManager.isSupported()) {
                    if(!hideEnterBtn()) {
                        login_enter_btn.setVisibility(View.VISIBLE);
                    }else{
                        login_enter_btn.setVisibility(View.GONE);
                    }
                    // Starts the 500 ms polling that shows the interstitial once it has loaded or
                    // gives up after about four seconds.
                    checkInterstatialAd(0);
                }else{
                    // With no interstitial support, the gate is opened before navigation is tried.
                    loadInterstatial = false;
                    tryNavigate(navigateIntent != null ? navigateIntent : getIntent(),true);
                    skipScreen();
                }
            }
    }

    /**
     * Logs the ad request, makes the campaign view visible and shows the primary ad through a
     * WebViewAdInterface that reports back to this activity. In portrait the view is stretched to
     * full height only when the ad asks for full screen; in landscape it always fills both
     * dimensions.
     */
    public void showInsideAd(Campaign activeCampaign){
        CampaignAnalytics.sendRequestCampaign("Splash",activeCampaign.getPrimaryAd());
        sendSegmentAdRequested(activeCampaign.getPrimaryAd());
        if (mCampaignView.getVisibility() == View.GONE) {
            mCampaignView.setVisibility(View.VISIBLE);
        }

        mAdInterface = new WebViewAdInterface(activeCampaign, SplashscreenActivity.this);
        mCampaignView.addWebViewListener(mAdInterface);
        mCampaignView.showAd(activeCampaign);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(activeCampaign.getPrimaryAd() != null && activeCampaign.getPrimaryAd().getShowInsideAdsInFullScreen()){
                mCampaignView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCampaignView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mCampaignView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mCampaignView.setForegroundGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    }

    /**
     * Immersive fullscreen flags are applied again on every focus gain, so the splash returns to
     * fullscreen after a dialog or another window has taken focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Any pending check is cancelled, then one is posted for one second later. If no inside ad is
     * active, the interstitial is finished or unsupported, the video is hidden, the version is
     * checked and no update is pending, the enter button is clicked. Otherwise the button is
     * shown, or hidden when hideEnterBtn says so. Polls are not part of this gate.
     */
    private void skipScreen() {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(() -> {
                try {
                    if (
                            mActiveInsideAd == null
                                    && (!loadInterstatial||!interstatialManager.isSupported())
                                    && splash_background_video.getVisibility() != View.VISIBLE
                                    && versionChecked
                                    && !hasNewVersion
                                    ) {
                    // The click goes through only while the button is enabled, so a click already
                    // in progress is not repeated.
                    if(login_enter_btn.isEnabled()) {
                        login_enter_btn.performClick();
                    }
                }
                else{
                        if(hideEnterBtn()){
                            login_enter_btn.setVisibility(View.GONE);
                        }else {
                            login_enter_btn.setVisibility(View.VISIBLE);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }, 1000);
    }

    private void showEnterBtnAndBringToFront(){
        login_enter_btn.setVisibility(View.VISIBLE);
        login_enter_btn.bringToFront();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(!Helper.checkIfSTB(this)) {
            String deviceModel = Build.MANUFACTURER;
            if (deviceModel != null) {
                Call<List<SettopboxDevicesDTO>> call = AppController.getInstance().getApiInterface().saveSTB("YOUR_API_KEY", deviceModel);
                call.enqueue(new Callback<List<SettopboxDevicesDTO>>() {
                    @Override
                    public void onResponse(Call<List<SettopboxDevicesDTO>> call, Response<List<SettopboxDevicesDTO>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            AppDatabaseProvider.provideSettoboxDevicesDataSource().insertDevice(response.body().toArray(new SettopboxDevicesDTO[response.body().size()]))
                                    .subscribeOn(Schedulers.io())
                                    .subscribe();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SettopboxDevicesDTO>> call, Throwable t) {
                    }
                });
            }
        }
        login_enter_btn.setOnKeyListener(null);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Saves a non-null "referrerId" extra into referrer; startActivity later attaches it as data
     * to outgoing intents.
     */
    public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String referrerId = bundle.getString("referrerId");
                if (referrerId != null) {
                    referrer = referrerId;
                }
            }
        }
    }

    /**
     * Dispatches on the "tokenBroadcastInfo" extra to the matching data refresh.
     * "refreshAllOnSplash" is the tag loadScreen passes when refreshing an expired token.
     * "getApplicationLayout" and unknown values do nothing.
     */
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras() != null && intent.hasExtra("tokenBroadcastInfo")){
                String action = intent.getStringExtra("tokenBroadcastInfo");
                switch (action){
                    case "getUserServices":
                        RetrofitTasks.getOnlyUserServices(context);
                        break;
                      case "getUserAsync":
                          RetrofitTasks.getOnlyUser(true);
                        break;
                    case "getResellerFull":
                        RetrofitTasks.getOnlyReseller(context);
                        break;
                    case "getApplicationLayout":
                        break;
                    case "refreshAllOnSplash":
                        RetrofitTasks.getUserAndUserServicesAndResellerAndAppLayout(SplashscreenActivity.this);
                        break;
                }
            }
        }
    }

    /**
     * The advertising id lookup runs on a new thread because the library call blocks and is not
     * allowed on the main thread. The id and the limit-tracking flag are stored, and any failure
     * is only logged.
     */
    private void readAndSaveAdId() {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashscreenActivity.this);
                if (adIdInfo != null) {
                    String adId = adIdInfo.getId();
                    boolean adLimitTracking = adIdInfo.isLimitAdTrackingEnabled();
                    SharedPreferencesHelper.putAdId(adId);
                    SharedPreferencesHelper.putAdLimitTracking(adLimitTracking);
                }
            } catch (Exception e) {
                Logger.logError("cannot get adid", e);
            }
        }).start();
    }

    /**
     * A stored referrer becomes the active referrer id. Signed-out users, or users who logged in
     * with skip, get the sign-up form instead of normal routing.
     */
    private void checkIfIsInstalledFromReferrer() {
        if (!SharedPreferencesHelper.getReferrer().equals("")) {
            activeReferrerId = SharedPreferencesHelper.getReferrer();
            if (!AppController.isUserLoggedIn || SharedPreferencesHelper.getLoggedWithSkip()) {
                showNameAndEmailForm();
            }
        }
    }

    /**
     * A URL containing the app scheme string and "events/" uses its last path segment as the
     * referrer id. Java's split drops trailing empty strings, so both ".../events/abc123" and
     * ".../events/abc123/" give "abc123". Real users open the event details; others get the
     * sign-up form.
     */
    private void checkIfIsOpenedFromURL() {
        Uri appLinkData = getIntent().getData();
        if (appLinkData != null) {
            String path = appLinkData.toString();
            if (path.contains(getString(R.string.app_url_scheme)) && path.contains("events/")) {
                String segments[] = path.split("/");
                activeReferrerId = segments[segments.length - 1];
                if (AppController.isUserLoggedIn && !SharedPreferencesHelper.getLoggedWithSkip()) {
                    Intent intent = new Intent(this, EventDetailsActivity.class);
                    intent.putExtra("referrerId", activeReferrerId);
                    intent.putExtra("from", "splash");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showNameAndEmailForm();
                }
            }
        }
    }

    /**
     * Hiding the enter button and showing the form also makes enter() stop early, since it returns
     * while the form is visible.
     */
    private void showNameAndEmailForm() {
        login_enter_btn.setVisibility(View.GONE);
        findViewById(R.id.splash_form_wrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Validates the form in order (name, then email, then password) and stops at the first failure
     * with a field error and an alert. Checks use trimmed text, so a password "  abc12 " trims to
     * 5 characters and is rejected; the submitted values are the untrimmed text.
     */
    public void createAccount(View view) {

        EditText splash_firstname = (EditText) findViewById(R.id.splash_firstname);
        EditText splash_email = (EditText) findViewById(R.id.splash_email);
        EditText splash_password = (EditText) findViewById(R.id.splash_password);

        if (splash_firstname.getText().toString().trim().length() == 0) {
            splash_firstname.setError(getString(R.string.invalid_value));
            Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_email, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this));
        } else if (splash_email.getText().toString().trim().length() == 0 || !Helper.isValidEmail(splash_email.getText().toString().trim())) {
            splash_email.setError(getString(R.string.invalid_value));
            Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_email, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this));
        } else if (splash_password.getText().toString().trim().length() < 6) {
            splash_password.setError(getString(R.string.invalid_value));
            Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.invalid_value, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.invalid_value_for_password, SharedPreferencesHelper.getSelectedLanguage(), this),
                    LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), this));
        } else {
            createAccount(splash_firstname.getText().toString(), splash_email.getText().toString(),
                    splash_password.getText().toString());
        }
    }

    /**
     * Creates an account tied to this reseller. On success it stores the user, sets the revert
     * flag and logs in with the returned username and temporary data as a manual login. An
     * unsuccessful response shows a server error alert, and a network failure is ignored.
     */
    private void createAccount(String name, String email, String password) {
        String accessToken = "YOUR_API_KEY";
        String xAuthToken = SharedPreferencesHelper.getXAuthToken();
        String refLoginCode = "YOUR_RESELLER_ID";

        Call<UserDTO> userCall = AppController.getInstance().getApiInterface().getUserForReferrer(accessToken, xAuthToken,
                name, email, password, refLoginCode);
        userCall.enqueue(new Callback<UserDTO>() {
            @Override
            public void onResponse(Call<UserDTO> call, Response<UserDTO> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserDTO user = response.body();
                    SharedPreferencesHelper.putUser(user);
                    SharedPreferencesHelper.putToRevertUser(true);
                    loginWithUsernameAndPassword(user.getUsername(), user.getTempData(), false);
                } else {
                    Helper.showAlert(SplashscreenActivity.this, LocaleHelper.getStringWithLocaleById(R.string.server_error,
                            SharedPreferencesHelper.getSelectedLanguage(), SplashscreenActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(),
                                    SplashscreenActivity.this),
                            LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), SplashscreenActivity.this));
                }
            }

            @Override
            public void onFailure(Call<UserDTO> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
        if(mAdInterface != null) {
            mAdInterface.stopAd();
        }

        AppController.activityPaused();
        try {
            if(splash_background_video.isPlaying()) {
                splash_background_video.pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        if(interstaialAdHandler != null){
            interstaialAdHandler.removeCallbacksAndMessages(null);
        }
        if(mCampaignView != null) {
            mCampaignView.destroyPoll();
        }
        try {
            if (tokenRefreshBroadcastReceiver != null) {
                unregisterReceiver(tokenRefreshBroadcastReceiver);
            }
            tokenRefreshBroadcastReceiver = null;
        }catch (Exception e){
            Log.e(TAG,"onStop: ",e);
        }
        try {
            if (installReferrerBroadcastReceiver != null) {
                unregisterReceiver(installReferrerBroadcastReceiver);
                installReferrerBroadcastReceiver = null;
            }
        }catch (Exception e){
            Log.e(TAG,"onStop: ",e);
        }

        super.onStop();
    }
    /**
     * Drives the 500 ms interstitial polling in checkInterstatialAd and is cleared in onStop and
     * onDestroy.
     */
    Handler interstaialAdHandler = new Handler();

    @Override
    protected void onDestroy() {
        if(mCampaignView != null) {
            mCampaignView.destroyAdPlayer();
        }
        mHandler.removeCallbacksAndMessages(null);

        skipSplashHandler.removeCallbacksAndMessages(null);
        interstaialAdHandler.removeCallbacksAndMessages(null);

        Log.d(TAG,"onDestroy: ");
        try {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            if (splash_background != null) {
                splash_background_video.stopPlayback();
            }
        }catch (Exception e){
            Log.e(TAG,"onDestroy: ",e);
        }
        try {
            if (tokenRefreshBroadcastReceiver != null) {
                unregisterReceiver(tokenRefreshBroadcastReceiver);
            }
            tokenRefreshBroadcastReceiver = null;
        }catch (Exception e){
            Log.e(TAG,"onDestroy: ",e);
        }

        try {
            if (installReferrerBroadcastReceiver != null) {
                unregisterReceiver(installReferrerBroadcastReceiver);
                installReferrerBroadcastReceiver = null;
            }
        }catch (Exception e){
            Log.e(TAG,"onDestroy: ",e);
        }
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        if (getIntent() != null && getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        } else if (referrer != null) {
            intent.setData(Uri.parse(referrer));
        }
        super.startActivity(intent);
    }

    @Override
    public void onVastAdCompleted(Campaign campaign) {
        endInsideAd(campaign);
    }
    
    /**
     * Moves the campaign to its next priority and clears the active ad, which opens that gate. On
     * the view's message queue it then shows the poll when ads were prioritized, a poll exists and
     * the user is logged in, or otherwise tears down the ad player. skipScreen runs here only when
     * hideEnterBtn is true.
     */
    public void endInsideAd(Campaign campaign){
        campaign.shiftPriorityAd();
        mActiveInsideAd = null;
        if(hideEnterBtn()){
            skipScreen();
        }
            mCampaignView.post(() -> {
                if (campaign.isAdPrioritized() && campaign.getInsidePoll() != null && AppController.isUserLoggedIn) {
                    mCampaignView.showPoll(campaign);
                }else {
                    mCampaignView.destroyAdPlayer();
                }
            });
        }
    @Override
    public void onVastAdError(Campaign campaign, String message) {
        sendSegmentAdFailed(campaign.getPrimaryAd(), message);
        if (campaign.getInsideAds().size() > 1) {
            campaign.shiftPriorityAd();
            showInsideAd(campaign);
        } else {
            campaign.shiftPriorityAd();
            if (campaign.isAdPrioritized() && campaign.getInsidePoll() != null && AppController.isUserLoggedIn) {
                mCampaignView.showPoll(campaign);
            } else {
                if (GoogleAdsManager.getInterstatialManager().isSupported()) {
                    checkInterstatialAd(0);
                }else {
                    mCampaignView.destroyAdPlayer();
                    tryNavigate(navigateIntent != null ? navigateIntent : getIntent(), true);
                }
                }
            }
        }

    @Override
    public void onVastAdStarted(Campaign campaign) {
        runOnUiThread(() -> {
            mCampaignView.setVisibility(View.VISIBLE);
            mCampaignView.getContainerView().setVisibility(View.VISIBLE);
        });

        RetrofitTasks.putInsideAdImpression(campaign.getInsideAds().get(0).getId());
        sendSegmentAdDisplayed(campaign.getPrimaryAd());
        CampaignAnalytics.sendStartCampaign("Splash",campaign.getPrimaryAd());
    }

    @Override
    public void onVastAdVolumeChanged(Campaign campaign, int volume) {
    }

    @Override
    public void onVastAdClicked(Campaign campaign) {
        // Only analytics are sent for a click; the player handles what the click opens.
        sendSegmentAdLearnMore(campaign.getPrimaryAd());
    }

    @Override
    public void onVastAdSkipped(Campaign campaign) {
        endInsideAd(campaign);
    }

    @Override
    public void onLocalAdStart(Campaign campaign) {
        runOnUiThread(() -> {
            mCampaignView.setVisibility(View.VISIBLE);
            mCampaignView.getAdPlayerView().setVisibility(View.VISIBLE);
        });

        RetrofitTasks.putInsideAdImpression(campaign.getPrimaryAd().getId());
        sendSegmentAdDisplayed(campaign.getPrimaryAd());
        CampaignAnalytics.sendStartCampaign("Splash",campaign.getPrimaryAd());
    }

    @Override
    public void onLocalAdError(Campaign campaign) {
        mCampaignView.getAdPlayerView().stopLoading();

        sendSegmentAdFailed(campaign.getPrimaryAd(), null);
        CampaignAnalytics.sendErrorCampaign("Splash",campaign.getPrimaryAd());
        if (campaign.getInsideAds().size() > 1) {
            campaign.shiftPriorityAd();
            showInsideAd(campaign);
        } else {
            campaign.shiftPriorityAd();
            if (campaign.isAdPrioritized() && campaign.getInsidePoll() != null && AppController.isUserLoggedIn) {
                mCampaignView.showPoll(campaign);
            } else {
                mActiveInsideAd = null;
                mCampaignView.destroyAdPlayer();
                if(hideEnterBtn()){
                    skipScreen();
                }
            }
        }
    }

    @Override
    public void onLocalAdSound(Campaign campaign, boolean adSoundShouldBePlayed) {
    }

    @Override
    public void onLocalAdStop(Campaign campaign) {
            mActiveInsideAd = null;
            campaign.shiftPriorityAd();
            mCampaignView.post(() -> {
                if (campaign.isAdPrioritized() && campaign.getInsidePoll() != null && AppController.isUserLoggedIn) {
                    mCampaignView.showPoll(campaign);
                } else {
                    mCampaignView.destroyAdPlayer();
                    if(hideEnterBtn()){
                        skipScreen();
                    }
                }
            });

    }

    @Override
    public void onLocalAdClickLearnMore(Campaign campaign, String url) {
            sendSegmentAdLearnMore(campaign.getPrimaryAd());
            startActivity(WebViewActivity.createIntent(this, url));

    }

    @Override
    public void pollAnswered(Campaign campaign) {
    }

    @Override
    public void hidePoll(Campaign campaign) {
        if(Helper.isActivityRunning(SplashscreenActivity.class, this)) {
            mActivePoll = null;
            mCampaignView.destroyPoll();
            if (campaign.getPrimaryAd() != null && campaign.isPollPrioritized()) {
                showInsideAd(campaign);
            } else {
                tryNavigate(navigateIntent != null ? navigateIntent : getIntent(),true);
            }
        }
    }

    /**
     * Returns false in this class, so every branch guarded by it shows the enter button; it is
     * public and can be overridden to hide the button and let skipScreen drive navigation instead.
     */
    public boolean hideEnterBtn(){
        return false;
    }

    /**
     * Each of these helpers sends one ad event through FirebaseAnalyticsBundleBuilder with the
     * event name and the "splash" screen; only the failure event carries a message.
     */
    private void sendSegmentAdLearnMore(InsideAd ad){
        FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
        firebaseAnalyticsBundleBuilder.sendSegmentAdEvent(ad, " Learn More",null,"splash");
    }

    private void sendSegmentAdDisplayed(InsideAd ad){
        FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
        firebaseAnalyticsBundleBuilder.sendSegmentAdEvent(ad, "Ad Displayed",null,"splash");
    }

    private void sendSegmentAdRequested(InsideAd ad){
        FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
        firebaseAnalyticsBundleBuilder.sendSegmentAdEvent(ad, "Ad Requested",null,"splash");
    }

    private void sendSegmentAdFailed(InsideAd ad,String message){
        FirebaseAnalyticsBundleBuilder firebaseAnalyticsBundleBuilder = new FirebaseAnalyticsBundleBuilder();
        firebaseAnalyticsBundleBuilder.sendSegmentAdEvent(ad, "Ad Failed",message,"splash");
    }

    /**
     * Shows an already loaded interstitial at once; otherwise it checks again every 500 ms.
     * Starting from 0, the delayed checks run with counts 0 to 6, and the one posted after count 6
     * sees 7 and gives up about 4000 ms after the first call. Giving up closes the interstitial
     * gate and tries navigation. Clearing the handler first keeps a single pending check.
     */
    public void checkInterstatialAd(int timesChecked){

        if(mAdManagerInterstitialAd != null){
            mAdManagerInterstitialAd.show(this);
        }else{
            interstaialAdHandler.removeCallbacksAndMessages(null);
            interstaialAdHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                            if (timesChecked <= 6) {
                                if (mAdManagerInterstitialAd != null) {
                                    // Setting the gate back to true keeps navigation blocked while
                                    // the ad shows; the shown and dismissed callbacks then release
                                    // it.
                                    loadInterstatial = true;
                                    interstaialAdHandler.removeCallbacksAndMessages(null);
                                    mAdManagerInterstitialAd.show(SplashscreenActivity.this);
                                } else {
                                    checkInterstatialAd(timesChecked+1);
                                }
                            } else {
                                loadInterstatial = false;
                                tryNavigate(navigateIntent != null ? navigateIntent : getIntent(), true);
                                skipScreen();
                            }

                }
            }, 500);
        }

    }
/**
 * Assigned in prepareInterstatialAd, which onCreate calls before loadScreen, so the gate checks in
 * tryNavigate and skipScreen read it after it is set.
 */
GoogleAdsManager interstatialManager;
    /**
     * While true and the manager supports interstitials, automatic navigation waits. It is cleared
     * when the ad shows, fails to show or load, when polling gives up, or when a campaign ad or
     * poll takes precedence.
     */
    boolean loadInterstatial = true;

    @Override
    public void prepareInterstatialAd(){
        interstatialManager = GoogleAdsManager.getInterstatialManager();
        if(interstatialManager.isSupported()) {
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            AdManagerInterstitialAd.load(this, interstatialManager.getUnitId(), adRequest,
                    new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            Log.e(TAG, "Interstatial - onAdLoaded");
                            mAdManagerInterstitialAd = interstitialAd;
                            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    Log.e(TAG, "Interstatial - The ad was dismissed.");
                                    // Dropping the dismissed ad keeps checkInterstatialAd from
                                    // showing it again before navigation continues.
                                    mAdManagerInterstitialAd = null;
                                    tryNavigate(navigateIntent != null ? navigateIntent : getIntent(), true);
                                    skipScreen();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    Log.e(TAG, "Interstatial - The ad failed to show.");
                                    // A show failure opens the gate so navigation does not wait
                                    // for an ad that will not appear.
                                    loadInterstatial = false;
                                    tryNavigate(navigateIntent != null ? navigateIntent : getIntent(), true);
                                    skipScreen();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    // Make sure to set your reference to null so you don't
                                    // show it a second time.
                                    loadInterstatial = false;
                                    // Both the gate and the reference are cleared as soon as the
                                    // ad appears, so later campaign or polling paths cannot show
                                    // it again.
                                    mAdManagerInterstitialAd = null;
                                    Log.e(TAG, "Interstatial - The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.e(TAG, "Interstatial -" + loadAdError);
                            // After a failed load, the cleared reference and gate let any polling
                            // in checkInterstatialAd stop and navigation go ahead.
                            mAdManagerInterstitialAd = null;
                            loadInterstatial = false;

                            tryNavigate(navigateIntent != null ? navigateIntent : getIntent(), true);
                            skipScreen();
                        }
                    });
        }
    }
}
