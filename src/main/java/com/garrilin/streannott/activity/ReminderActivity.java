/*
 * Shows the signed-in user's reminders from the local user store in a list, and deletes a tapped
 * reminder on the server after the user confirms. A successful delete returns the remaining
 * reminders, which replace the list and are written back to the stored user on an IO thread. On a
 * 401 the reminder is kept in paramsReminder and a token refresh is started with the tag
 * "deleteReminder". The inner receiver, registered in onCreate, repeats the delete when a
 * broadcast carrying that tag arrives. With no stored reminders, an alert is shown whose OK button
 * leaves the screen.
 */
package com.garrilin.streannott.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.ReminderAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.model.user.ReminderDTO;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReminderActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    private ListView reminder_listview;

    /**
     * Loaded once in onCreate and updated with the server's list after each successful delete; the
     * list, and so its delete handler, is only built when this user exists and has reminders.
     */
    private UserDTO user = null;
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;
    /**
     * The reminder most recently passed to deleteReminder, kept so the token-refresh receiver can
     * retry the same delete.
     */
    private ReminderDTO paramsReminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reminder);

        init();

        user = UserDatabaseProvider.provideUserDataSource().getUser();

        // A null or empty reminder list takes the alert path instead of showing an empty ListView.
        if (user != null && user.getReminders() != null && user.getReminders().size() > 0) {
            populateReminders(user.getReminders());
        } else {
            AlertDialog dialog = Helper.showAlert(ReminderActivity.this, LocaleHelper.getStringWithLocaleById(R.string.reminder_list_empty, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this), LocaleHelper.getStringWithLocaleById(R.string.dont_have_reminders, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this), LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this));

            // Helper.showAlert may return null; only a returned dialog gets its OK button rewired
            // to go back.
            if (dialog != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
        }

        tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
        // Registered as not exported, so only broadcasts sent from inside the app reach it; it is
        // unregistered in onDestroy.
        registerReceiver(tokenRefreshBroadcastReceiver, new IntentFilter("tokenBroadcastReceiverIntent"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering, such as when the receiver was never registered, is
        // swallowed so super.onDestroy still runs.
        try {
            unregisterReceiver(tokenRefreshBroadcastReceiver);
        } catch (Exception e) {
            //ignore
        }

        super.onDestroy();
    }

    private void init() {
        reminder_listview = (ListView) findViewById(R.id.reminder_listview);
    }

    private void populateReminders(List<ReminderDTO> reminders) {
        // A fresh adapter is built on each call, so the server's list after a delete replaces the
        // whole contents instead of being appended.
        ReminderAdapter adapter = new ReminderAdapter(ReminderActivity.this);
        adapter.addAll(reminders);

        reminder_listview.setAdapter(adapter);

        reminder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are ReminderDTO objects because the adapter was filled from a List of them.
                ReminderDTO reminder = (ReminderDTO) adapterView.getItemAtPosition(i);

                AlertDialog dialog = Helper.showAreYouSureDialog(ReminderActivity.this,
                        LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_reminder_title, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this),
                        LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_reminder_text, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this));

                // A listener set directly on the button replaces the dialog's automatic dismiss,
                // so dismiss is called by hand after the delete starts.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteReminder(reminder);

                        dialog.dismiss();
                    }
                });
            }
        });
    }

    public void deleteReminder(ReminderDTO reminder){
        // Stored before the request so a retry after a 401 can reuse it.
        paramsReminder = reminder;
        Logger.log("deleteReminder ");
        // Sends both stored tokens and the reminder id; the response body is the reminder list
        // left after the delete.
        AppController.getInstance().getApiInterface().deleteReminder(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), reminder.getId()).enqueue(new Callback<List<ReminderDTO>>() {
            @Override
            public void onResponse(Call<List<ReminderDTO>> call, Response<List<ReminderDTO>> response) {
                if (response.isSuccessful() && response.body() != null) {

                    Logger.log("deleteReminder response success " + response);

                    Toast.makeText(ReminderActivity.this, getString(R.string.successfully_removed_reminder), Toast.LENGTH_SHORT).show();

                    populateReminders(response.body());

                    // Keeps the in-memory user matching the list just shown, then saves it without
                    // waiting or handling the result.
                    user.setReminders(response.body());
                    UserDatabaseProvider.provideUserDataSource().insertUser(user).subscribeOn(Schedulers.io()).subscribe();
                } else {
                    try {
                        if (response.errorBody() != null) {
                            // A 401 does not alert; the retry arrives later through
                            // TokenRefreshBroadcastReceiver. Other error codes show a server error
                            // alert, and nothing is shown when errorBody is null.
                            if(response.code()==401) {
                                RetrofitTasks.refreshTokenIfExist("deleteReminder");
                            } else {

                                Helper.showAlert(ReminderActivity.this,
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this),
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this),
                                        LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), ReminderActivity.this));
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError(" deleteRecording exception ", e);
                    }
                }
            }

            // A transport failure shows nothing and leaves the list as it was.
            @Override
            public void onFailure(Call<List<ReminderDTO>> call, Throwable t) {
            }
        });
    }

    /**
     * A non-static inner class, so it can call deleteReminder on this activity and reuse
     * paramsReminder.
     */
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("TokenRefreshBroadcastReceiver onReceive " + intent.getStringExtra("tokenBroadcastInfo"));
            // Only the "deleteReminder" tag triggers a retry; broadcasts with other tags are
            // ignored.
            if (intent!=null && intent.getExtras() != null && intent.hasExtra("tokenBroadcastInfo") && intent.getStringExtra("tokenBroadcastInfo").equals("deleteReminder")) {
                deleteReminder(paramsReminder);
            }
        }
    }
}
