/*
 * Builds an Android main-menu screen: a grid of tiles taken from stored app settings, plus an
 * optional horizontal row of account profiles. On each resume, and whenever the user-options
 * broadcast arrives, the settings are reloaded from an RxJava source. They are filtered by the
 * user's option flags, kept in an ordered set, and given to a fresh grid adapter whose column
 * count follows the item count and the screen orientation. A tile click switches on the setting's
 * tag to start another screen, often finishing the host; the live tile first asks the API for a
 * random channel or radio. Host callbacks are captured on attach and cleared on detach, when
 * pending subscriptions are disposed.
 */
package com.garrilin.streannott.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.garrilin.streannott.OptionsManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.AccountProfileActivity;
import com.garrilin.streannott.activity.DVRActivity;
import com.garrilin.streannott.activity.DownloadsActivity;
import com.garrilin.streannott.activity.EventsActivity;
import com.garrilin.streannott.activity.HelpActivity;
import com.garrilin.streannott.activity.InsideLiveConfigActivity;
import com.garrilin.streannott.activity.LoginCodeActivity;
import com.garrilin.streannott.activity.LoginConnectActivity;
import com.garrilin.streannott.activity.LoginWithCodeActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.MyTicketsActivity;
import com.garrilin.streannott.activity.QrScannerActivity;
import com.garrilin.streannott.activity.RadioActivity;
import com.garrilin.streannott.activity.RecordingsActivity;
import com.garrilin.streannott.activity.ReminderActivity;
import com.garrilin.streannott.activity.ScannerActivity;
import com.garrilin.streannott.activity.SettingsActivity;
import com.garrilin.streannott.activity.ShopActivity;
import com.garrilin.streannott.activity.VodActivityPager;
import com.garrilin.streannott.activity.WatchHistoryActivity;
import com.garrilin.streannott.activity.WishlistActivity;
import com.garrilin.streannott.activity.YoutubeActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.AccountProfileMenuAdapter;
import com.garrilin.streannott.adapter.normal.MainMenuAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.elements.CustomGridView;
import com.garrilin.streannott.inside_game.view.InsideGameMainActivity;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.receivers.UserOptionsReceiver;
import com.garrilin.streannott.selfie_ads.SelfieAdCreateActivity;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The platform Fragment class and onAttach(Activity) are deprecated, so those warnings are
 * suppressed, while the host is still cast to a support FragmentActivity.
 */
@SuppressWarnings("deprecation")
public class MainMenuFragment extends Fragment {

    private static final String TAG = MainMenuFragment.class.getSimpleName();
    /**
     * Compared with the device's reported OpenGL ES version string; tiles tagged "insideAR" are
     * dropped from the grid below this value.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;
    private CustomGridView main_menu_gridview;
    /**
     * Host activity, set by the cast in onAttach(Activity); a host that is not a FragmentActivity
     * throws ClassCastException there. The click handler uses it to start and finish activities.
     */
    private FragmentActivity context;
    private RecyclerView account_profiles_rv;
    private RelativeLayout main_menu_wrapper;
    private MainMenuAdapter mainMenuAdapter;
    private Button mEditProfileButton;
    private UserOptionsReceiver optionsReceiver;
    /**
     * Holds the settings query and the live-channel request so both can be disposed in onDetach
     * and their results never reach a detached fragment.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private View view;
    /**
     * Keeps menu settings in the order the source returned them; duplicates, as judged by
     * AppSetting's equals and hashCode, collapse into one tile.
     */
    private Set<AppSetting> mMainMenuSettings = new LinkedHashSet<>();
    /**
     * Read once in init(); its auto sign-in flag and username decide whether the profile row is
     * shown.
     */
    private ResellerDTO mFullReseller;
    private View profiles_wrapper;
    /**
     * Optional host callback, notified once the live request finishes, whether it succeeds or
     * fails.
     */
    private OnFragmentInteraction mCallback;
    /**
     * Optional host listener handed to the profile adapter; null when the host does not implement
     * it.
     */
    private OnItemClickListener mMainLayoutCallback;

    public MainMenuFragment() {
    }

    public static MainMenuFragment newInstance() {
        return new MainMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the base receiver handles the intent, the menu is reloaded so option-gated tiles
        // (insideGame, downloads, insideLive, selfieAds) appear or vanish to match the new
        // options.
        optionsReceiver = new UserOptionsReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                getResellerAppSettings();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");

        // Depends on views bound in onCreateView and on mFullReseller from init(), both of which
        // the normal lifecycle runs before onResume.
        setAccountProfiles();
        // Only queries settings while attached, since the result handler needs a host activity to
        // build the adapter.
        if (isAdded()) {
            getResellerAppSettings();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation throws InflateException, init is skipped and view keeps its earlier value
        // (null on first creation), so the view fields stay unbound.
        try {
            view = inflater.inflate(R.layout.fragment_main_menu, container, false);

            init(view);

        } catch (InflateException e) {
            return view;
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super so that context is set even when the base call goes on to
        // other attach work.
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        // Listens for this single action only; registering here and unregistering in onStop limits
        // menu reloads to the time the fragment is started.
        filter.addAction("com.garrilin.com.streaming.gretsa.updated_user_options");
        getActivity().registerReceiver(optionsReceiver, filter);
    }

    @Override
    public void onStop() {
        if (optionsReceiver != null) {
            getActivity().unregisterReceiver(optionsReceiver);
        }
        super.onStop();
    }


    /**
     * Get and set account profiles.
     */
    private void setAccountProfiles() {
        // Profiles show only if the feature is supported, the user did not log in with skip, and
        // the account is not the reseller's auto sign-in account. Example: auto sign-in on with
        // username "demo" and current username "demo" hides the row; current username "alice"
        // shows it.
        if (OptionsManager.supportsAccountProfiles() &&
                !SharedPreferencesHelper.getLoggedWithSkip() &&
                (!mFullReseller.isAutoSignIn() || !SharedPreferencesHelper.getUsername().equals(mFullReseller.getAutoSignInUsername()))) {

            getAccountProfiles();
            (new FirebaseAnalyticsBundleBuilder()).sendSegmentScreenVisitedEvent("Select Profile");
            profiles_wrapper.setVisibility(View.VISIBLE);
        } else {
            // profiles not supported, skip login, or auto sign-in user unchanged: hide profiles.
            profiles_wrapper.setVisibility(View.GONE);
        }

        // Only getAccountProfiles makes this button visible, when the user has at least one
        // profile; its text is reloaded in the selected language so it follows a language change.
        if (mEditProfileButton.getVisibility() == View.VISIBLE) {
            String changedStr = LocaleHelper.getStringWithLocaleById(R.string.edit_profile, SharedPreferencesHelper.getSelectedLanguage(), context);
            mEditProfileButton.setText(changedStr);
        }
    }

    /**
     * Returns true only on API 24 (N) or newer with an OpenGL ES version of at least 3.0, and
     * finishes nothing itself. Example: "3.1" parses to 3.1 and passes; "2.0" fails. A non-numeric
     * string would throw NumberFormatException.
     */
    private boolean checkIsSupportedDeviceOrFinish() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        String glVersion = am.getDeviceConfigurationInfo().getGlEsVersion();
        return !(Double.parseDouble(glVersion) < MIN_OPENGL_VERSION);
    }

    /**
     * Loads the reseller app settings and rebuilds the main menu.
     */
    private void getResellerAppSettings() {
        // Options are read once, before the query, so the filter below uses the options as they
        // stood when this call began.
        UserOptions options = SharedPreferencesHelper.getUserOptions();

        // The query result is handled on the main thread, where the shared set and the grid
        // adapter are touched.
        mCompositeDisposable.add(AppDatabaseProvider.provideAppSettingsDataSource().getAppSettingsAsync()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appSettings -> {
                    if (appSettings != null) {
                        // Cleared so each load replaces the whole menu; when appSettings is null
                        // the previous set is kept and still repopulated below.
                        mMainMenuSettings.clear();
                        Boolean hasLoginCodeMenu = false;
                        AppSetting loginCodeMockMenu = null;
                        for (AppSetting setting : appSettings) {
                            // Only top-level settings become tiles; a child setting is looked at
                            // solely as a nested login-code candidate.
                            if (setting.getParentSettingId() == null) {

                                // Records that a top-level login-code tile exists, which stops a
                                // nested one from being promoted later.
                                if (setting.getTag().equals("login_code_new_menu") || setting.getTag().equals("login_code_new")) {
                                    hasLoginCodeMenu = true;
                                }

                                // Four tags are gated by user options; a null options object hides
                                // all four, and every other top-level tag is always added.
                                if (setting.getTag().equals("insideGame")) {
                                    if (options != null && options.getInsideGameOption()) {
                                        mMainMenuSettings.add(setting);
                                    }
                                } else if (setting.getTag().equals("downloads")) {
                                    if (options != null && options.getDownloadOfflineOption()) {
                                        mMainMenuSettings.add(setting);
                                    }
                                } else if (setting.getTag().equals("insideLive")) {
                                    if (options != null && options.getInsideCastOption()) {
                                        mMainMenuSettings.add(setting);
                                    }
                                } else if (setting.getTag().equals("selfieAds")) {
                                    if (options != null && options.getSelfieAdsOption()) {
                                        mMainMenuSettings.add(setting);
                                    }
                                } else {
                                    mMainMenuSettings.add(setting);
                                }
                            } else {
                                // nested login code menu, shown at top level if none exists there
                                if (setting.getTag().equals("login_code_new_menu") || setting.getTag().equals("login_code_new")) {
                                    if (TextUtils.isEmpty(setting.getImage())) {
                                        // Gives the promoted tile a bundled drawable through an
                                        // android.resource URI, so it has an image even when the
                                        // setting carries none.
                                        setting.setImage(Uri.parse("android.resource://com.streaming.gretsa/2131231136").toString());
                                    }
                                    loginCodeMockMenu = setting;
                                }
                            }
                        }

                        // The promotion happens after the loop, so the tile lands last. Example:
                        // top-level home and live plus a child login_code_new gives the menu order
                        // home, live, login_code_new.
                        if (!hasLoginCodeMenu && loginCodeMockMenu != null) {
                            mMainMenuSettings.add(loginCodeMockMenu);
                        }
                    }

                    // Runs for both null and non-null results, so the grid is rebuilt on every
                    // successful emission.
                    populateMenus();
                }, throwable -> {
                })
        );
    }

    private void populateMenus() {
        Log.d(TAG, "populateMenus: ");
        // The previous adapter is emptied and the grid's children are dropped before a new adapter
        // is built, so stale tiles do not linger.
        if (mainMenuAdapter != null) {
            mainMenuAdapter.clear();
            mainMenuAdapter = null;
            main_menu_gridview.removeAllViewsInLayout();
        }

        // With an empty set or no host activity no new adapter is created; the listener is still
        // set, but columns and adapter are left as they were.
        if (!mMainMenuSettings.isEmpty() && getActivity() != null) {

            mainMenuAdapter = new MainMenuAdapter(getActivity());

            for (AppSetting setting : mMainMenuSettings) {
                // Device checks run here rather than during loading, so selfieAds on set-top boxes
                // and insideAR on unsupported devices stay in mMainMenuSettings but get no tile.
                if (setting.getTag().equals("selfieAds") && Helper.checkIfSTB(getActivity())) {
                    continue;
                }

                if (setting.getTag().equals("insideAR") && !checkIsSupportedDeviceOrFinish()) {
                    continue;
                }

                mainMenuAdapter.add(setting);
            }
        }

        setOnItemClickListener();

        if (mainMenuAdapter == null) {
            return;
        }
        // Columns follow the filtered adapter count, not the size of mMainMenuSettings.
        setNumberOfColumns(mainMenuAdapter.getCount());
        main_menu_gridview.setAdapter(mainMenuAdapter);


    }


    private void setOnItemClickListener() {

        // The tapped item is read back from the adapter; a null tag or an unknown tag does
        // nothing.
        main_menu_gridview.setOnItemClickListener((adapterView, view1, i, l) -> {

            AppSetting setting = (AppSetting) adapterView.getItemAtPosition(i);

            if (setting.getTag() != null) {

                switch (setting.getTag()) {
                    // CLEAR_TOP returns to an existing MainLayoutActivity in the task and removes
                    // the activities above it.
                    case "home": {
                        Intent intent = new Intent(context, MainLayoutActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    }
                    case "live": {
                        liveClicked();
                        break;
                    }
                    // "VOD" and "movies" open the same pager; the "from" extra picks its section,
                    // and finishing the host keeps back from returning to this menu.
                    case "VOD":
                    case "movies": {
                        Intent intent = new Intent(context, VodActivityPager.class);
                        intent.putExtra("from", "movies");
                        context.startActivity(intent);
                        context.finish();
                        break;

                    }
                    case "tvshows": {
                        Intent intent = new Intent(context, VodActivityPager.class);
                        intent.putExtra("from", "tvshows");
                        context.startActivity(intent);
                        context.finish();
                        break;
                    }
                    case "tvnews": {
                        Intent intent = new Intent(context, VodActivityPager.class);
                        intent.putExtra("from", "tvnews");
                        startActivity(intent);
                        context.finish();
                        break;
                    }
                    case "recordings": {
                        context.startActivity(new Intent(context, RecordingsActivity.class));
                        context.finish();
                        break;

                    }
                    // Both tags share a localized "not ready" alert, then the host is finished.
                    case "sotial":
                    case "guide": {
                        Helper.showAlert(context,
                                LocaleHelper.getStringWithLocaleById(R.string.not_ready_title, SharedPreferencesHelper.getSelectedLanguage(), context),
                                LocaleHelper.getStringWithLocaleById(R.string.not_ready_text, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context)
                        );

                        context.finish();
                        break;
                    }
                    case "tvlist": {
                        context.startActivity(new Intent(context, DVRActivity.class));
                        context.finish();
                        break;

                    }
                    case "radio": {
                        context.startActivity(new Intent(context, RadioActivity.class));
                        context.finish();
                        break;


                    }
                    case "shop": {
                        context.startActivity(new Intent(context, ShopActivity.class));
                        // Shop finishes the host only when the menu sits inside the live player;
                        // in any other host, back returns here.
                        if (context instanceof LivePlayerWithAdsActivity) {
                            context.finish();
                        }
                        break;

                    }
                    case "settings": {
                        // Settings is opened with the same CLEAR_TOP and NEW_TASK flags as home,
                        // so an existing SettingsActivity in the task is brought back rather than
                        // stacked.
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;


                    }
                    case "help": {
                        context.startActivity(new Intent(context, HelpActivity.class));
                        break;

                    }
                    case "reminder": {
                        context.startActivity(new Intent(context, ReminderActivity.class));
                        break;

                    }case "tickets": {
                        context.startActivity(new Intent(context, MyTicketsActivity.class));
                        break;

                    }
                    case "youtube": {
                        context.startActivity(new Intent(context, YoutubeActivity.class));
                        break;

                    }

                    case "watch_history": {
                        // Goes through the fragment's startActivity, which the platform Fragment
                        // passes to its host, so this tile behaves like the context-based ones.
                        startActivity(new Intent(this.context, WatchHistoryActivity.class));
                        break;

                    }
                    case "login_code_new_menu":
                    case "login_code_new": {
                        startActivity(new Intent(context, LoginWithCodeActivity.class));
                        break;
                    }
                    case "login_code_menu": {
                        startActivity(new Intent(context, LoginCodeActivity.class));
                        break;

                    }
                    case "events": {
                        context.startActivity(new Intent(context, EventsActivity.class));
                        break;

                    }
                    case "qr_code_login_menu":
                    case "qr_code_login": {
                        // Login and buy open the same scanner screen, told apart only by the
                        // integer given to getIntent.
                        startActivity(QrScannerActivity.getIntent(context, 0));
                        break;

                    }
                    case "qr_code_buy": {
                        startActivity(QrScannerActivity.getIntent(context, 1));
                        break;

                    }
                    case "scan": {
                        context.startActivity(new Intent(context, ScannerActivity.class));
                        break;


                    }
                    case "selfieAds": {
                        // The three restricted tiles share one check: a skip login, or auto-login
                        // where the current username equals the reseller's auto sign-in username.
                        // Such users get a snackbar whose OK opens the login screen; here there is
                        // no logout first, unlike insideLive and insideGame.
                        if (SharedPreferencesHelper.getLoggedWithSkip() || (SharedPreferencesHelper.ismIsAutoLogin() && SharedPreferencesHelper.getUsername().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()))) {
                            Snackbar bar = Snackbar.make(main_menu_wrapper, R.string.selfie_ads_skip_user_message, Snackbar.LENGTH_LONG);
                            bar.setAction(R.string.ok, view2 -> {
                                bar.dismiss();
                                context.startActivity(new Intent(context, LoginConnectActivity.class));
                                context.finish();
                            }).show();
                        } else {
                            context.startActivity(new Intent(context, SelfieAdCreateActivity.class));
                        }
                        break;

                    }
                    case "insideLive": {
                        if (SharedPreferencesHelper.getLoggedWithSkip() || (SharedPreferencesHelper.ismIsAutoLogin() && SharedPreferencesHelper.getUsername().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()))) {
                            Snackbar bar = Snackbar.make(main_menu_wrapper, R.string.inside_live_skip_user_message, Snackbar.LENGTH_LONG);
                            bar.setAction(R.string.ok, view2 -> {
                                bar.dismiss();
                                // Logging out before the login screen makes the user sign in again
                                // with a full account instead of resuming the auto sign-in or skip
                                // session.
                                SharedPreferencesHelper.logOut();
                                context.startActivity(new Intent(context, LoginConnectActivity.class));
                                context.finish();
                            }).show();
                        } else {
                            context.startActivity(new Intent(context, InsideLiveConfigActivity.class));
                        }

                        break;

                    }

                    case "insideGame": {

                        if (SharedPreferencesHelper.getLoggedWithSkip() || (SharedPreferencesHelper.ismIsAutoLogin() && SharedPreferencesHelper.getUsername().equals(SharedPreferencesHelper.getFullReseller().getAutoSignInUsername()))) {
                            Snackbar bar = Snackbar.make(main_menu_wrapper, R.string.skip_user_inside_game_restricted, Snackbar.LENGTH_LONG);
                            bar.setAction(R.string.ok, view2 -> {
                                bar.dismiss();
                                SharedPreferencesHelper.logOut();
                                context.startActivity(new Intent(context, LoginConnectActivity.class));
                                context.finish();
                            }).show();
                        } else {
                            Intent intent = new Intent(context, InsideGameMainActivity.class);
                            context.startActivity(intent);
                            // Unlike the selfie and inside-live screens, opening the game finishes
                            // the host.
                            context.finish();
                        }


                        break;

                    }

                    case "wishlist": {
                        context.startActivity(new Intent(context, WishlistActivity.class));
                        break;

                    }
                    case "downloads": {
                        context.startActivity(new Intent(context, DownloadsActivity.class));
                        // Downloads, like the content sections, finishes the host after starting.
                        context.finish();
                        break;

                    }
                    case "externalUrl": {
                        // Opens the setting's URL with ACTION_VIEW, so any installed app that
                        // handles that URI can take it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(setting.getUrl()));
                        startActivity(intent);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    private void liveClicked() {
        // Asks the API, with the full access token, for one random channel or radio; the response
        // is handled on the main thread.
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getRandomChannelOrRadio(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelOrRadio -> {
                    // The host is told before the result is examined, and again in the error
                    // branch, so it hears back once per request, on success or on error.
                    if (mCallback != null) {
                        mCallback.liveClicked();
                    }
                    // The "type" field picks the Gson target class. Example: {"type":"radio",...}
                    // becomes a Radio passed to the live player; a missing or unknown type, or a
                    // null body, shows the no-access alert.
                    if (channelOrRadio != null && channelOrRadio.has("type")) {
                        String type = channelOrRadio.get("type").getAsString();
                        switch (type) {
                            case "channel": {
                                startActivity(LivePlayerWithAdsActivity
                                        .getIntent(getActivity(),
                                                new Gson().fromJson(channelOrRadio, Channel.class), " ", "", null));
                                break;
                            }
                            case "radio": {
                                startActivity(LivePlayerWithAdsActivity
                                        .getIntent(getActivity(), new Gson().fromJson(channelOrRadio, Radio.class), "", "", null));
                                break;
                            }
                            default: {
                                noAccess();
                                break;
                            }
                        }
                    } else {
                        noAccess();
                    }
                }, throwable -> {
                    if (mCallback != null) {
                        mCallback.liveClicked();
                    }
                    Log.e(TAG, "populateMenus: ", throwable);
                }));
    }

    /**
     * Shows a localized alert with title, text and OK taken from the selected language.
     */
    private void noAccess() {
        Helper.showAlert(getActivity(),
                LocaleHelper.getStringWithLocaleById(R.string.not_user_services_title, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                LocaleHelper.getStringWithLocaleById(R.string.not_user_services_text, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), getActivity())
        );
    }

    /**
     * Sets the grid's column count and width (tile size times columns). In landscape a count above
     * 8 becomes 7, so 10 gives 7 columns, 8 stays 8, and 5 stays 5. In portrait the count is
     * capped at 4, so 6 gives 4 columns and 3 gives 3.
     */
    private void setNumberOfColumns(int listLength) {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.log("setNumberOfColumns params.width  ");
                if (listLength > 8) {
                    listLength = 7;
                }
                ViewGroup.LayoutParams params = main_menu_gridview.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.default_logos_dimens) * listLength;
                main_menu_gridview.setNumColumns(listLength);
                main_menu_gridview.setLayoutParams(params);
            } else {

                if (listLength > 4) {
                    listLength = 4;
                }
                main_menu_gridview.setNumColumns(4);
                ViewGroup.LayoutParams params = main_menu_gridview.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(R.dimen.default_logos_dimens) * listLength;


                main_menu_gridview.setNumColumns(listLength);

                main_menu_gridview.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the profile row from the stored user's profiles, followed by one synthetic entry that
     * is always last. With no stored user the adapter stays null, and the row shows nothing.
     */
    private void getAccountProfiles() {
        List<AccountProfile> profiles = new ArrayList<>();
        // Detaching the old adapter first means a user missing from the database leaves an empty
        // row rather than stale profiles.
        account_profiles_rv.setAdapter(null);

        UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
        if (user != null) {
            if (user.getAccountProfiles() != null && !user.getAccountProfiles().isEmpty()) {
                profiles.addAll(user.getAccountProfiles());
                // The edit button is only ever shown here and never hidden by this class, so it
                // stays visible after the profiles are removed.
                mEditProfileButton.setVisibility(View.VISIBLE);
            }

            // The synthetic "add profile" entry carries the user's id, a fixed reseller id and a
            // localized name, so the adapter can render it like a real profile.
            AccountProfile addProfile = new AccountProfile();
            addProfile.setUserId(user.getId());
            addProfile.setResellerId("56bb49e2e4b01db401d1b0fa");
            addProfile.setName(LocaleHelper.getStringWithLocaleById(R.string.add_profile, SharedPreferencesHelper.getSelectedLanguage(), context));
            profiles.add(addProfile);

            // Profile clicks go to the host's OnItemClickListener, which is null when the host
            // does not implement that interface.
            account_profiles_rv.setAdapter(new AccountProfileMenuAdapter(mMainLayoutCallback, profiles));
            account_profiles_rv.setHasFixedSize(true);
            account_profiles_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

            mEditProfileButton.setOnClickListener(view -> {
                // Edit opens the last logged-in profile; if none is stored, an indefinite snackbar
                // stays until OK is tapped.
                if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null) {
                    Intent intent = new Intent(getActivity(), AccountProfileActivity.class);
                    intent.putExtra("accountProfileData", SharedPreferencesHelper.getLastLoggedInAccountProfile());
                    view.getContext().startActivity(intent);
                } else {
                    Snackbar bar = Snackbar.make(main_menu_wrapper, R.string.account_profile_not_selected, Snackbar.LENGTH_INDEFINITE);
                    bar.setAction(R.string.ok, view2 -> bar.dismiss()).show();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        super.onAttach(Helper.changeLocale(
                context,
                SharedPreferencesHelper.getSelectedLanguage(context)
        ));
        // Both host interfaces are optional; each callback stays null when the host does not
        // implement it.
        if (context instanceof OnFragmentInteraction) {
            mCallback = (OnFragmentInteraction) context;
        }
        if (context instanceof OnItemClickListener) {
            mMainLayoutCallback = (OnItemClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
        mCallback = null;
        mMainLayoutCallback = null;
        // Disposing here stops any settings or live-channel result from reaching the fragment once
        // it has no host.
        mCompositeDisposable.dispose();
    }

    /**
     * Binds the views used by every other method; the reseller is read only here, so a later
     * reseller change is not seen until the view is recreated.
     */
    private void init(View view) {
        main_menu_wrapper = view.findViewById(R.id.main_menu_wrapper);
        main_menu_gridview = view.findViewById(R.id.main_menu_gridview);
        main_menu_gridview.setExpanded(true);
        // The grid and the profile list are made non-focusable themselves, so focus does not stop
        // on the containers.
        main_menu_gridview.setFocusable(false);

        account_profiles_rv = view.findViewById(R.id.account_profile_rv);
        account_profiles_rv.setFocusable(false);
        mEditProfileButton = view.findViewById(R.id.edit_profile_btn);
        profiles_wrapper = view.findViewById(R.id.profiles_wrapper);
        mFullReseller = SharedPreferencesHelper.getFullReseller();
    }

    /**
     * Implemented by the host to react to menu actions; this class calls only liveClicked, after
     * each live request completes.
     */
    public interface OnFragmentInteraction {

        void homeClicked();

        void liveClicked();
    }
}
