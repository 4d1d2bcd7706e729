package com.garrilin.streannott.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.garrilin.streannott.R;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.fragment.MainMenuFragment;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.network.ConnectionProblemOfflineMode;
import com.garrilin.streannott.search.SearchActivity;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * Base of the app's screens with an action bar: snackbars, a global progress indicator, the main menu
 * ({@link MainMenuFragment}) shown over the screen, the search and main-menu items of the options menu,
 * the fragment that handles back presses, and a screen event sent whenever the screen is shown.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivity extends AppCompatActivity implements MainMenuFragment.OnFragmentInteraction {

    private static final String MAIN_MENU_TAG = "mainMenuFragment";

    protected BackHandledFragment selectedFragment;

    private FrameLayout mMainMenuContainer;
    private ProgressBar mGlobalProgress;
    // material's snackbar queue holds a snackbar waiting for the one before to hide only weakly: kept until it shows
    private Snackbar mSnackbar;
    private ImageButton mWhatsAppWidget;
    private ConnectionProblemOfflineMode mOfflineMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Helper.changeLocale(newBase, SharedPreferencesHelper.getSelectedLanguage(newBase)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        screenEvent();
        // while on screen, a lost connection offers the downloads (ConnectionProblemOfflineMode)
        mOfflineMode = new ConnectionProblemOfflineMode(this);
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(mOfflineMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mOfflineMode);
        mOfflineMode.destroy();
    }

    /**
     * Sends the screen-visited event of this screen; screens that report one override it.
     */
    public void screenEvent() {
    }

    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    //region options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        ResellerDTO reseller = SharedPreferencesHelper.getFullReseller();
        searchItem.setVisible(reseller == null || !reseller.getHideSearchBar());
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                openSearch();
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });

        MenuItem mainMenuItem = menu.findItem(R.id.action_main_menu);
        Helper.checkNotificationIcon(this, mainMenuItem);
        if (mainMenuItem.getActionView() != null) {
            mainMenuItem.getActionView().setOnClickListener(v -> showOrHideMainMenu());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_main_menu) {
            showOrHideMainMenu();
            return true;
        } else if (id == R.id.action_search) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openSearch() {
        SearchActivity.Bundle bundle = new SearchActivity.Bundle();
        bundle.setShowCategoriesFist(true);
        startActivity(SearchActivity.createIntent(this, bundle));
    }
    //endregion

    //region main menu
    public boolean isMainMenuShown() {
        return mMainMenuContainer != null && mMainMenuContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the main menu over the screen, or hides it when it is shown.
     */
    public void showOrHideMainMenu() {
        if (isMainMenuShown()) {
            hideMainMenu();
        } else {
            showMainMenu();
        }
    }

    private void showMainMenu() {
        if (mMainMenuContainer == null) {
            mMainMenuContainer = new FrameLayout(this);
            mMainMenuContainer.setId(R.id.screens_main_menu_container);
            mMainMenuContainer.setBackgroundColor(Color.argb(230, 0, 0, 0));
            mMainMenuContainer.setClickable(true);
            contentRoot().addView(mMainMenuContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMainMenuContainer.bringToFront();
        mMainMenuContainer.setVisibility(View.VISIBLE);
        if (getFragmentManager().findFragmentByTag(MAIN_MENU_TAG) == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.screens_main_menu_container, MainMenuFragment.newInstance(), MAIN_MENU_TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void hideMainMenu() {
        android.app.Fragment menu = getFragmentManager().findFragmentByTag(MAIN_MENU_TAG);
        if (menu != null) {
            getFragmentManager().beginTransaction().remove(menu).commitAllowingStateLoss();
        }
        if (mMainMenuContainer != null) {
            mMainMenuContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void homeClicked() {
        hideMainMenu();
    }

    @Override
    public void liveClicked() {
        hideMainMenu();
    }

    @Override
    public void onBackPressed() {
        if (isMainMenuShown()) {
            hideMainMenu();
            return;
        }
        super.onBackPressed();
    }
    //endregion

    //region global progress
    public void showGlobalProgress() {
        if (mGlobalProgress == null) {
            mGlobalProgress = new ProgressBar(this);
            mGlobalProgress.setId(R.id.screens_global_progress);
            mGlobalProgress.setIndeterminate(true);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            contentRoot().addView(mGlobalProgress, params);
        }
        mGlobalProgress.bringToFront();
        mGlobalProgress.setVisibility(View.VISIBLE);
    }

    public void hideGlobalProgress() {
        if (mGlobalProgress != null) {
            mGlobalProgress.setVisibility(View.GONE);
        }
    }
    //endregion

    //region snackbars
    public void showSnackbarMessage(int messageId) {
        showSnackbarMessage(getString(messageId));
    }

    public void showSnackbarMessage(String message) {
        mSnackbar = Snackbar.make(contentRoot(), message, Snackbar.LENGTH_LONG);
        mSnackbar.show();
    }

    public void showSnackbarMessageWithAction(int messageId, int actionId) {
        showSnackbarMessageWithAction(getString(messageId), getString(actionId));
    }

    public void showSnackbarMessageWithAction(String message, String action) {
        showSnackbarMessageWithAction(message, action, null);
    }

    public void showSnackbarMessageWithAction(int messageId, int actionId, View.OnClickListener listener) {
        showSnackbarMessageWithAction(getString(messageId), getString(actionId), listener);
    }

    public void showSnackbarMessageWithAction(String message, String action, View.OnClickListener listener) {
        Snackbar bar = mSnackbar = Snackbar.make(contentRoot(), message, Snackbar.LENGTH_INDEFINITE);
        bar.setAction(action, view -> {
            bar.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
        bar.show();
    }
    //endregion

    /**
     * Shows a button that opens a WhatsApp chat with the last played channel or radio, when it has a WhatsApp profile.
     */
    public void showWhatsAppWidget() {
        String profile = null;
        Class type = SharedPreferencesHelper.getLastPlayedType();
        Object lastPlayed = type != null ? SharedPreferencesHelper.getLastPlayedChannel(type) : null;
        if (lastPlayed instanceof Channel) {
            profile = ((Channel) lastPlayed).getWhatsappProfile();
        } else if (lastPlayed instanceof Radio) {
            profile = ((Radio) lastPlayed).getWhatsappProfile();
        }

        if (TextUtils.isEmpty(profile)) {
            if (mWhatsAppWidget != null) {
                mWhatsAppWidget.setVisibility(View.GONE);
            }
            return;
        }

        if (mWhatsAppWidget == null) {
            mWhatsAppWidget = new ImageButton(this);
            mWhatsAppWidget.setId(R.id.screens_whatsapp_widget);
            mWhatsAppWidget.setImageResource(R.mipmap.ic_launcher);
            TabLayoutContent tabLayoutContent = SharedPreferencesHelper.getTabLayoutContent();
            if (tabLayoutContent != null && !TextUtils.isEmpty(tabLayoutContent.getTopBarColor())) {
                try {
                    mWhatsAppWidget.setBackground(new ColorDrawable(Color.parseColor(tabLayoutContent.getTopBarColor())));
                } catch (Exception e) {
                    // keep the default background
                }
            }
            int margin = getResources().getDimensionPixelSize(R.dimen.default_margin);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(margin, margin, margin, margin);
            contentRoot().addView(mWhatsAppWidget, params);
        }
        String number = profile.replaceAll("[^0-9]", "");
        mWhatsAppWidget.setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + number))));
        mWhatsAppWidget.bringToFront();
        mWhatsAppWidget.setVisibility(View.VISIBLE);
    }

    private ViewGroup contentRoot() {
        return findViewById(android.R.id.content);
    }
}
