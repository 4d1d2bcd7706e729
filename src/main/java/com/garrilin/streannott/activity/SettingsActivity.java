/*
 * Builds the settings list from the stored app settings each time the screen resumes, keeping only
 * the children of the setting tagged "settings". Each entry's tag decides what a tap does: open a
 * screen, open a web address, show the inbox or sign out. The inbox shares this screen: showInbox
 * fetches the user's notifications, stores them as unread, and swaps the settings list for the
 * inbox list. Tapping a notification marks it read and refills the list from the server's reply.
 * onBackPressed swaps back to the settings list before leaving the screen.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.TritonHistoryActivity;
import com.garrilin.streannott.adapter.normal.InboxAdapter;
import com.garrilin.streannott.adapter.normal.SettingsAdapter;
import com.garrilin.streannott.alarms.AlarmActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.user.NotificationDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings: the reseller's settings entries (the app settings under "settings"), each opening its screen,
 * the notification inbox, and signing out.
 */
public class SettingsActivity extends BaseActivity implements InboxAdapter.OnItemClickListener {

    private ListView mSettingsListView;
    private ListView mInboxListView;
    /**
     * Assigned only when the inbox loads; onItemClick depends on this, and the inbox list only
     * gets items after the assignment.
     */
    private InboxAdapter mInboxAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        mSettingsListView = findViewById(R.id.settings_listview);
        mInboxListView = findViewById(R.id.settings_inbox_listview);
        mSettingsListView.setOnItemClickListener((parent, view, position, id) ->
                open((AppSetting) parent.getItemAtPosition(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so changes in the stored app settings appear without recreating
        // the screen.
        populateSettings();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Settings");
    }

    private void populateSettings() {
        SettingsAdapter adapter = new SettingsAdapter(this);
        adapter.addAll(settingsEntries(AppDatabaseProvider.provideAppSettingsDataSource().getAppSettings()));
        mSettingsListView.setAdapter(adapter);
    }

    /** The entries of the settings screen: the app settings whose parent is the "settings" menu item. */
    static List<AppSetting> settingsEntries(List<AppSetting> all) {
        List<AppSetting> entries = new ArrayList<>();
        if (all == null) {
            return entries;
        }
        String settingsId = null;
        for (AppSetting setting : all) {
            if ("settings".equals(setting.getTag())) {
                settingsId = setting.getId();
            }
        }
        for (AppSetting setting : all) {
            // The non-null tag check matters because open switches on the tag, and a switch on a
            // null String throws.
            if (settingsId != null && settingsId.equals(setting.getParentSettingId()) && setting.getTag() != null) {
                entries.add(setting);
            }
        }
        return entries;
    }

    /**
     * Known tags map to a screen that is started after the switch. "inbox" and "logout" act inside
     * the switch and return, so that final start is skipped for them.
     */
    void open(AppSetting setting) {
        Class<?> screen = null;
        switch (setting.getTag()) {
            case "profile":
                screen = ProfileActivity.class;
                break;
            case "subscriptions":
                screen = ProfileServicesActivity.class;
                break;
            case "payment":
                screen = PaymentInformationActivity.class;
                break;
            case "language":
                screen = LanguageActivity.class;
                break;
            case "notifications":
                screen = NotificationActivity.class;
                break;
            case "instructions":
                screen = InstructionActivity.class;
                break;
            case "sleep_timer":
                screen = SleepTimerActivity.class;
                break;
            case "alarm":
                screen = AlarmActivity.class;
                break;
            case "watch_history":
                screen = WatchHistoryActivity.class;
                break;
            case "reminder":
                screen = ReminderActivity.class;
                break;
            case "tickets":
                screen = MyTicketsActivity.class;
                break;
            case "triton_history":
                screen = TritonHistoryActivity.class;
                break;
            case "help":
                screen = HelpActivity.class;
                break;
            case "inbox":
                showInbox();
                return;
            case "logout":
                logout();
                return;
            // Any other tag opens its url with ACTION_VIEW; without a url the tap does nothing.
            default:
                if (!TextUtils.isEmpty(setting.getUrl())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(setting.getUrl())));
                }
                return;
        }
        startActivity(new Intent(this, screen));
    }

    private void logout() {
        // The stored session is cleared before the login screen starts.
        SharedPreferencesHelper.logOut();
        // Set-top boxes go to LoginActivity and other devices to LoginConnectActivity. The flags
        // clear the whole task, so Back cannot return to signed-in screens.
        Intent intent = new Intent(this, Helper.checkIfSTB(this) ? LoginActivity.class : LoginConnectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //region inbox
    private void showInbox() {
        showGlobalProgress();
        AppController.getInstance().getApiInterface()
                .getUserNotifications(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken())
                .enqueue(new Callback<List<NotificationDTO>>() {
                    @Override
                    public void onResponse(Call<List<NotificationDTO>> call, Response<List<NotificationDTO>> response) {
                        hideGlobalProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            // The fetched list replaces the stored unread notifications.
                            SharedPreferencesHelper.setUnreadNotifications(response.body());
                            // A new adapter is made on each fetch, so reopening the inbox shows
                            // only the latest list.
                            mInboxAdapter = new InboxAdapter(SettingsActivity.this, SettingsActivity.this, null);
                            mInboxAdapter.addAll(response.body());
                            mInboxListView.setAdapter(mInboxAdapter);
                            // Hides settings and shows the inbox; onBackPressed reverses this
                            // swap.
                            mSettingsListView.setVisibility(View.GONE);
                            mInboxListView.setVisibility(View.VISIBLE);
                            if (response.body().isEmpty()) {
                                showSnackbarMessage(R.string.nothing_found);
                            }
                        } else if (response.code() == 401) {
                            RetrofitTasks.refreshTokenIfExist("getUserNotifications");
                        } else {
                            showSnackbarMessage(R.string.server_error_try_again);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<NotificationDTO>> call, Throwable t) {
                        hideGlobalProgress();
                        showSnackbarMessage(R.string.server_error_try_again);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // The notification is taken from the adapter by position; the item argument is not used.
        NotificationDTO notification = mInboxAdapter.getItem(position);
        if (notification == null) {
            return;
        }
        // Marks the notification read for this device. A successful reply is the updated list,
        // which replaces both the stored unread list and the adapter's contents;
        // invalidateOptionsMenu then makes the menu rebuild.
        AppController.getInstance().getApiInterface()
                .readNotificationAll(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(),
                        SharedPreferencesHelper.getDevice().getId(), notification.getId())
                .enqueue(new Callback<List<NotificationDTO>>() {
                    @Override
                    public void onResponse(Call<List<NotificationDTO>> call, Response<List<NotificationDTO>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            SharedPreferencesHelper.setUnreadNotifications(response.body());
                            mInboxAdapter.clear();
                            mInboxAdapter.addAll(response.body());
                            invalidateOptionsMenu();
                        }
                    }

                    // Failures are ignored, and the list keeps its current items.
                    @Override
                    public void onFailure(Call<List<NotificationDTO>> call, Throwable t) {
                    }
                });
    }

    @Override
    public void onItemArrowClick(View view, int position, Object item) {
        // Tapping the arrow does the same as tapping the row.
        onItemClick(view, position, item);
    }

    @Override
    public void onBackPressed() {
        // Back while the inbox is visible returns to the settings list and rebuilds it, unless
        // isMainMenuShown() is true, in which case the default back handling runs.
        if (!isMainMenuShown() && mInboxListView.getVisibility() == View.VISIBLE) {
            mInboxListView.setVisibility(View.GONE);
            mSettingsListView.setVisibility(View.VISIBLE);
            populateSettings();
        } else {
            super.onBackPressed();
        }
    }
    //endregion
}
