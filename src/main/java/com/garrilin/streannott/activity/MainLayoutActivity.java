package com.garrilin.streannott.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.application_layout.MainLayoutCallback;
import com.garrilin.streannott.application_layout.PartAppLayoutPlayerFragment;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.background.retrofit.tasks.CheckAccessTask;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.cast.CastButton;
import com.garrilin.streannott.cast.CastCallback;
import com.garrilin.streannott.chromecast.ChromeCastUtil;
import com.garrilin.streannott.dialogs.MaxUsersDialog;
import com.garrilin.streannott.epg.interfaces.EpgFragmentInteractor;
import com.garrilin.streannott.fcm.GarrilinFirebaseMessagingService;
import com.garrilin.streannott.interfaces.MaxStreamingDevicesDetector;
import com.garrilin.streannott.interfaces.OnFragmentLoadedListener;
import com.garrilin.streannott.interfaces.VodLanguagePickerDetector;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.thumbview.AutoPlayFragment;
import com.garrilin.streannott.thumbview.InsideLiveNotificationView;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.FloatingPlayerService;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.view_models.MainViewModel;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: the server's tab layout ({@link AppLayoutFragment} with its tabs, carousels, categories,
 * movie pages and inline player) under the main menu. Clicked items open a movie page, a category, the player
 * or another screen, after the server's access check.
 */
public class MainLayoutActivity extends BaseActivity implements MainLayoutCallback, OnItemClickListener,
        OnFragmentLoadedListener, VodLanguagePickerDetector, MaxStreamingDevicesDetector, EpgFragmentInteractor, CastCallback,
        InsideLiveNotificationView.InsideLiveCallback, AutoPlayFragment.AutoPlayCallback {

    /** Set when the account profile changed while this screen was not shown: the layout is reloaded on return. */
    public static boolean RECREATE = false;

    private static final String APP_LAYOUT_TAG = "appLayoutFragment";

    private FrameLayout mFullscreenContainer;
    private CastButton mCastButton;
    private PartAppLayoutPlayerFragment mFullscreenPlayer;
    private TabLayoutContent mTabLayoutContent;
    private MainViewModel mViewModel;
    private boolean mShowMenuIcon = true;
    private boolean mShowSearchIcon = true;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private InsideLiveNotificationView mInsideLiveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        mFullscreenContainer = findViewById(R.id.main_layout_fullscreen);
        mInsideLiveView = new InsideLiveNotificationView(this);
        addContentView(mInsideLiveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(Helper.createActionBarCustomView(this, false, false));
        }

        mViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mViewModel.viewAllState.observe(this, bundle -> {
            AppLayoutFragment fragment = getAppLayoutFragment();
            if (fragment != null && bundle != null) {
                fragment.loadViewAllCategory(bundle);
            }
        });
        mViewModel.menuIconVisibilityState.observe(this, visible -> {
            mShowMenuIcon = visible;
            invalidateOptionsMenu();
        });
        mViewModel.searchIconVisibilityState.observe(this, visible -> {
            mShowSearchIcon = visible;
            invalidateOptionsMenu();
        });

        mTabLayoutContent = SharedPreferencesHelper.getTabLayoutContent();
        if (mTabLayoutContent != null) {
            showLayout(mTabLayoutContent, getIntent().getStringExtra("categoryId"));
        }
        loadTabLayout();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("categoryId") && mTabLayoutContent != null) {
            showLayout(mTabLayoutContent, intent.getStringExtra("categoryId"));
        }
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("normal_notification_close_floating", false)) {
            Intent floating = new Intent(AppController.getInstance(), FloatingPlayerService.class);
            floating.setAction("close");
            try {
                startService(floating);
            } catch (Exception e) {
                // the floating player is not running
            }
        }
        if (intent.getBooleanExtra("showMovie", false) && !TextUtils.isEmpty(intent.getStringExtra("intentVodId"))) {
            openVod(intent.getStringExtra("intentVodId"), null, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mInsideLiveReceiver, new IntentFilter("insideLiveBroadcastReceiver" + GarrilinFirebaseMessagingService.RESELLER_ID));
        if (mCastButton != null) mCastButton.onResume();
        if (RECREATE) {
            RECREATE = false;
            refresh();
        }
    }

    @Override
    public void screenEvent() {
        new com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Home");
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mInsideLiveReceiver);
        if (mCastButton != null) mCastButton.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    //region layout
    private void loadTabLayout() {
        if (mTabLayoutContent == null) {
            showGlobalProgress();
        }
        String profileId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null
                ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null;
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getTabLayout(SharedPreferencesHelper.getFullAccessToken(), Helper.getCountryCode(this),
                        SharedPreferencesHelper.getDevice().getKind(), profileId, true, SharedPreferencesHelper.getDebugMode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideGlobalProgress();
                    if (response.isSuccessful() && response.body() != null) {
                        boolean first = getAppLayoutFragment() == null;
                        mTabLayoutContent = response.body();
                        SharedPreferencesHelper.putTabLayoutContent(mTabLayoutContent);
                        if (first) {
                            showLayout(mTabLayoutContent, getIntent().getStringExtra("categoryId"));
                        } else if (!AppLayoutFragment.isMovieView()) { // a page opened meanwhile stays open
                            getAppLayoutFragment().reload(mTabLayoutContent);
                        }
                    } else if (response.code() == 401) {
                        RetrofitTasks.refreshTokenIfExist("getTabLayout");
                    } else if (getAppLayoutFragment() == null) {
                        showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok, v -> loadTabLayout());
                    }
                }, throwable -> {
                    hideGlobalProgress();
                    if (getAppLayoutFragment() == null) {
                        showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok, v -> loadTabLayout());
                    }
                }));
    }

    private void showLayout(TabLayoutContent content, String categoryId) {
        AppLayoutFragment fragment = AppLayoutFragment.newInstance(content, (FeaturedContentDTO) null, categoryId);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout_container, fragment, APP_LAYOUT_TAG)
                .commitAllowingStateLoss();
    }

    AppLayoutFragment getAppLayoutFragment() {
        return (AppLayoutFragment) getSupportFragmentManager().findFragmentByTag(APP_LAYOUT_TAG);
    }

    @Override
    public void loaded() {
        hideGlobalProgress();
    }

    @Override
    public void refresh() {
        loadTabLayout();
    }

    @Override
    public void profileChangedReloadContent() {
        if (isMainMenuShown()) {
            showOrHideMainMenu();
        }
        invalidateOptionsMenu();
        refresh();
    }
    //endregion

    //region menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_main_menu);
        if (menuItem != null && !mShowMenuIcon) {
            menuItem.setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null && !mShowSearchIcon) {
            searchItem.setVisible(false);
        }
        // the cast button (Chromecast routes and Samsung TVs); this screen is its CastCallback
        if (mCastButton != null) mCastButton.onPause();
        mCastButton = new CastButton(this);
        menu.add(Menu.NONE, Menu.NONE, 0, R.string.chromecast).setActionView(mCastButton)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mCastButton.onResume();
        return shown;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 179) {
            showOrHideMainMenu();
            return true;
        }
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (fragment != null && !isMainMenuShown() && (fragment.keyPressed(keyCode) || fragment.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (isMainMenuShown()) {
            super.onBackPressed();
        } else if (mFullscreenPlayer != null) {
            mFullscreenPlayer.exitFullscreen();
        } else if (fragment != null && fragment.hasVodLanguagePicker()) {
            fragment.closeVodLanguagePickerFragment();
        } else if (fragment != null && fragment.hasBackStack()) {
            fragment.popBackStack();
        } else if (fragment != null && AppLayoutFragment.isMovieView()) {
            fragment.closeMovie();
        } else {
            super.onBackPressed();
        }
    }
    //endregion

    //region item clicks
    @Override
    public void onItemClick(Object item, int position, List<?> dataItems, AppLayout appLayout, String category, Boolean isVod, Boolean isAudio) {
        String layoutName = appLayout != null ? appLayout.getNameEn() : null;
        if (item instanceof Category) {
            openCategory(((Category) item).getId());
        } else if (item instanceof VideoOnDemand) {
            openVod(((VideoOnDemand) item).getId(), layoutName, category);
        } else if (item instanceof FeaturedContentDTO) {
            FeaturedContentDTO content = (FeaturedContentDTO) item;
            AppController.lastPlayedFromCategory = category;
            String type = content.getType() != null ? content.getType() : "";
            switch (type) {
                case "vod":
                    openVod(content.getId(), layoutName, category);
                    break;
                case "channel":
                case "radio":
                case "triton":
                    checkAccessAndPlay(content.getId(), type, layoutName, category);
                    break;
                case "category":
                    openCategory(content.getId());
                    break;
                case "inside_news":
                    startActivity(InsideNewsActivity.getIntent(this, content));
                    break;
                case "banner":
                    if (content.getBanner() != null && !TextUtils.isEmpty(content.getBanner().getClickUrl())) {
                        startActivity(WebViewActivity.createIntent(this, content.getBanner().getClickUrl()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDirectVodClick(VideoOnDemand vod, int position, List<?> dataItems, AppLayout appLayout, String category,
                                 boolean hasAccess, int code, InsideAd preroll) {
        loadMovie(vod, hasAccess, code, appLayout != null ? appLayout.getNameEn() : null, category, preroll);
    }

    /** Opens the VOD's page, which shows whether the VOD is in the user's wishlist (the server's). */
    private void loadMovie(VideoOnDemand vod, boolean hasAccess, int code, String layoutName, String category, InsideAd preroll) {
        String profileId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null
                ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null;
        mCompositeDisposable.add(Single.fromCallable(() -> AppController.getInstance().getApiInterface().getWishListContent(
                SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), profileId).execute().body())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(Collections.emptyList())
                .subscribe(wishlist -> {
                    AppLayoutFragment fragment = getAppLayoutFragment();
                    if (fragment != null) {
                        fragment.loadMovie(mTabLayoutContent, vod, hasAccess, code, layoutName, category,
                                wishlist.stream().anyMatch(item -> vod.getId().equals(item.getId())), false, preroll);
                    }
                }));
    }

    private void openCategory(String categoryId) {
        if (mTabLayoutContent != null && categoryId != null) {
            showLayout(mTabLayoutContent, categoryId);
        }
    }

    /** Opens the movie page of a VOD with the access the server answers for it. */
    void openVod(String vodId, String layoutName, String category) {
        RetrofitTasks.checkAccess(vodId, "vod", false, new AccessListener() {
            @Override
            public void onResponse(JsonObject response) {
                if (response == null || getAppLayoutFragment() == null) {
                    return;
                }
                boolean hasAccess = response.has("hasAccess") && response.get("hasAccess").getAsBoolean();
                InsideAd preroll = response.has("preroll") ? new Gson().fromJson(response.get("preroll"), InsideAd.class) : null;
                loadMovie(VideoOnDemand.createVodFromJson(response), hasAccess, JsonParser.getCodeParam(response), layoutName, category, preroll);
            }
        });
    }

    /** Plays a channel, radio or Triton station when the user has access to it. */
    void checkAccessAndPlay(String id, String type, String layoutName, String category) {
        RetrofitTasks.checkAccess(id, type, false, new AccessListener() {
            @Override
            public void onResponse(JsonObject response) {
                if (response == null || !response.has("hasAccess")) {
                    showNoAccess(0);
                    return;
                }
                if (!response.get("hasAccess").getAsBoolean()) {
                    showNoAccess(JsonParser.getCodeParam(response));
                    return;
                }
                InsideAd preroll = response.has("preroll") ? new Gson().fromJson(response.get("preroll"), InsideAd.class) : null;
                String layout = layoutName != null ? layoutName : "";
                String cat = category != null ? category : "";
                switch (type) {
                    case "channel":
                        startActivity(LivePlayerWithAdsActivity.getIntent(MainLayoutActivity.this,
                                new Gson().fromJson(response.get("content"), Channel.class), layout, cat, preroll));
                        break;
                    case "radio":
                        startActivity(LivePlayerWithAdsActivity.getIntent(MainLayoutActivity.this,
                                new Gson().fromJson(response.get("content"), Radio.class), layout, cat, preroll));
                        break;
                    case "triton":
                        startActivity(LivePlayerWithAdsActivity.getIntent(MainLayoutActivity.this,
                                new Gson().fromJson(response.get("content"), Triton.class)));
                        break;
                }
            }
        });
    }

    private void showNoAccess(int code) {
        if (code == 627) {
            onMaxDevicesReached();
        } else {
            Helper.showAlertNoAccess(this, LocaleHelper.getStringWithLocaleById(R.string.no_access_text,
                    SharedPreferencesHelper.getSelectedLanguage(), this), false, true);
        }
    }

    private abstract class AccessListener implements CheckAccessTask.Listener {
        @Override
        public void onError(Throwable t) {
            showSnackbarMessage(R.string.server_error_try_again);
        }

        @Override
        public void onDisposable(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }
    }

    @Override
    public void showLangugaePicker(VideoOnDemand vod, String fromLayout, String fromCategory, InsideAd preroll) {
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (fragment != null) {
            fragment.openVodLanguagePickerFragment(vod, fromLayout, fromCategory, preroll);
        }
    }

    @Override
    public void onMaxDevicesReached() {
        if (getSupportFragmentManager().findFragmentByTag(MaxUsersDialog.TAG) == null) {
            new MaxUsersDialog().show(getSupportFragmentManager(), MaxUsersDialog.TAG);
        }
    }
    //endregion

    //region MainLayoutCallback
    @Override
    public void fullscreen(PartAppLayoutPlayerFragment playerFragment, ViewGroup playerWrapper, int rotation) {
        mFullscreenPlayer = playerFragment;
        mFullscreenContainer.removeAllViews();
        mFullscreenContainer.addView(playerWrapper, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullscreenContainer.setVisibility(View.VISIBLE);
        mFullscreenContainer.bringToFront();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setRequestedOrientation(rotation == 270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void exitFullscreen() {
        mFullscreenPlayer = null;
        mFullscreenContainer.removeAllViews();
        mFullscreenContainer.setVisibility(View.GONE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void closePlayer() {
        if (mFullscreenPlayer != null) {
            exitFullscreen();
        }
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (fragment != null) {
            fragment.closePlayer();
        }
    }

    @Override
    public void playVod(VideoOnDemand videoOnDemand) {
        // the inline player's next VOD opens on its movie page
        closePlayer();
        openVod(videoOnDemand.getId(), null, AppController.lastPlayedFromCategory);
    }

    @Override
    public void playRssVod(FeaturedContentDTO featuredContentDTO) {
        closePlayer();
        onItemClick(featuredContentDTO, 0, null, null, AppController.lastPlayedFromCategory, true, false);
    }

    @Override
    public void resetAutoPlay() {
    }

    @Override
    public void resetRssAutoPlay() {
    }

    @Override
    public void setSwipeRefreshEnabled(boolean enabled) {
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (fragment != null) {
            fragment.enableSwipeRefresh(enabled, true);
        }
    }

    @Override
    public void setTooblarOpen(boolean open) {
        AppLayoutFragment fragment = getAppLayoutFragment();
        if (fragment != null) {
            fragment.setTooblarScrollType(open);
        }
    }
    //endregion

    //region EPG tab and cast
    @Override
    public void onLoadingStarted() {
        showGlobalProgress();
    }

    @Override
    public void onLoadingCompleted() {
        hideGlobalProgress();
    }

    @Override
    public void onApplicationConnected(CastSession castSession) {
        // what the inline player plays goes on on the cast device, from where it is; here it pauses
        AppLayoutFragment fragment = getAppLayoutFragment();
        PartAppLayoutPlayerFragment player = fragment != null ? fragment.getInlinePlayer() : null;
        if (player != null && player.getCurrentItem() != null) {
            FeaturedContentDTO item = player.getCurrentItem();
            if (ChromeCastUtil.castContent(this, castSession, item.getId(), "vod",
                    ConnectionHelper.generateURL(this, ConnectionHelper.getVodURL(item.getId()), 0L, 0L).toString(),
                    item.getName(), item.getImage(), item.getDuration(), player.getCurrentPosition(), false, false)) {
                ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
            }
        }
        closePlayer();
    }

    @Override
    public void onApplicationDisconnected() {
        invalidateOptionsMenu();
    }
    //endregion

    //region inside live
    /** Pushes 13/14 (a followed or another user is live) show the notification bar; 15 (the live ended) hides it. */
    private final BroadcastReceiver mInsideLiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("broadcastInsideLiveStop", false)) {
                if (mInsideLiveView.getVisibility() == View.VISIBLE) {
                    mInsideLiveView.hideView();
                }
                return;
            }
            String url = intent.getStringExtra("broadcastInsideLiveUrl");
            AppController.getInstance().getApiInterface().followStatus(SharedPreferencesHelper.getFullAccessToken(),
                    Uri.parse(url).getQueryParameter("insideLiveUserId")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject status = response.body();
                    mInsideLiveView.showNotification(intent.getStringExtra("insideLiveMessage"), intent.getStringExtra("insideLiveId"),
                            url, status != null && status.has("follow") && status.get("follow").getAsBoolean());
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    mInsideLiveView.showNotification(intent.getStringExtra("insideLiveMessage"), intent.getStringExtra("insideLiveId"), url, false);
                }
            });
        }
    };

    @Override
    public void onFollowStatusChanged(boolean follow, String insideLiveId, String insideLiveUserId) {
        // the view follows or unfollows the user itself
    }

    @Override
    public void onRemoved() {
    }
    //endregion
}
