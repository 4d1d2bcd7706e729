/*
 * Shows a switch for this device's notification setting and keeps it in step with the server. Each
 * onResume fetches the current setting and sets the switch with its listener detached. After that,
 * a user flip reaches the listener, which asks the server to toggle the setting and flips the
 * switch back if the request fails. Both requests go into one CompositeDisposable that onPause
 * disposes and onResume replaces, so no response reaches the view while paused. Back navigation
 * sends a visitor with no stored user to one of two login screens.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NotificationActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {
    private final static String TAG = NotificationActivity.class.getSimpleName();

    /**
     * Holds the fetch and toggle subscriptions so that onPause can cancel them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    private Switch notification_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("Cellular Data Usage")
                .buildAndSend("OpenScreen");

        notification_switch = findViewById(R.id.notification_switch);

        init();
    }

    @Override
    protected void onResume() {
        // A disposed CompositeDisposable disposes anything added to it at once, so after onPause a
        // new one is needed or every later request would be cancelled immediately.
        if(mCompositeDisposable.isDisposed())
            mCompositeDisposable = new CompositeDisposable();
        super.onResume();
        getUserSettingForNotifications();
    }

    private void init(){
        // The checked value is not sent; the request only asks the server to toggle, relying on
        // the switch having been set from the server's state by getUserSettingForNotifications.
        checkedChangeListener = (buttonView, isChecked) -> updateUserSettingForNotifications();
    }

    private void getUserSettingForNotifications() {
        Disposable disposable = AppController.getInstance().getApiInterface().
                getNotificationSettingsForDevice(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), Helper.getMacAdress(AppController.getInstance()), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                })
                .subscribe(response -> {
                    // Detach the listener so setting the state does not trigger a toggle request
                    notification_switch.setOnCheckedChangeListener(null);

                    boolean isAllowed = response.getAllowNotifications();
                    notification_switch.setChecked(isAllowed);

                    // The listener is attached only here, after a successful fetch, so flips made
                    // before the server state is known send no request.
                    notification_switch.setOnCheckedChangeListener(checkedChangeListener);
                });
        mCompositeDisposable.add(disposable);
    }

    private void updateUserSettingForNotifications() {
        Disposable disposable = AppController.getInstance().getApiInterface().
                toggleAllowedNotificationsForDevice(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), Helper.getMacAdress(AppController.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // Revert the switch without triggering another toggle request
                    notification_switch.setOnCheckedChangeListener(null);

                    // This runs on the main thread because observeOn comes before doOnError;
                    // inverting the current state undoes the user's flip.
                    notification_switch.setChecked(!notification_switch.isChecked());

                    notification_switch.setOnCheckedChangeListener(checkedChangeListener);
                })
                .subscribe(response -> {
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu is shown only to a logged-in user, and then only when the base class
        // also returns true.
        return (AppController.isUserLoggedIn && super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onBackPressed() {
        BasicResellerDTO basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        // A fragment that handles back itself consumes the press; otherwise the activity finishes,
        // after first opening a login screen when no user is stored.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            if (UserDatabaseProvider.provideUserDataSource().getUser() == null) {
                Device device = SharedPreferencesHelper.getDevice();
                // Devices whose kind is "stb" follow the STB restriction flag and all others
                // follow the app flag; when the flag for this device kind is set the plain login
                // screen opens, otherwise the connect screen.
                if ((basicReseller.isRestrictUserRegistrationFromApp() && !device.getKind().equals("stb")) || (basicReseller.isRestrictUserRegistrationFromAppSTB() && device.getKind().equals("stb"))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginConnectActivity.class);
                    this.startActivity(intent);
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending fetch or toggle so its callback does not touch the switch while the
        // activity is in the background.
        mCompositeDisposable.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
