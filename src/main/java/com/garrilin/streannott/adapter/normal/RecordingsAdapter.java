/*
 * Shows the user's recordings as a striped list. Tapping a row opens the player for that
 * recording, and the delete icon sends a delete request to the API after the user confirms. Each
 * delete attempt saves its recording and position in shared fields. When the server answers 401, a
 * token refresh is requested under the tag "deleteRecording", and the broadcast receiver then
 * repeats the delete with the saved values. The receiver is registered in the constructor, so the
 * owner must call unregisterReceiver to release it.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.user.UserVideoDTO;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecordingsAdapter extends ArrayAdapter<UserVideoDTO> {

    /**
     * Used for inflation, strings, dialogs, starting the player and registering the receiver, so
     * unregistering must go through this same context.
     */
    private final Context context;

    /**
     * Kept in a field so that unregisterReceiver passes the same instance that was registered.
     */
    private TokenRefreshBroadcastReceiver tokenRefreshBroadcastReceiver;

    /**
     * Holds the arguments of the latest deleteRecording call for the receiver's retry; each new
     * delete overwrites them, so only the most recent attempt can be repeated.
     */
    private UserVideoDTO paramsClickedRecording;
    private int paramsPosition;

    public RecordingsAdapter(Context context) {
        // Resource id 0 is passed because getView inflates item_recording itself instead of using
        // ArrayAdapter's default view.
        super(context, 0);

        this.context = context;

        tokenRefreshBroadcastReceiver = new TokenRefreshBroadcastReceiver();
        // Only broadcasts from this app whose action equals this string reach the receiver.
        context.registerReceiver(tokenRefreshBroadcastReceiver,
                new IntentFilter("tokenBroadcastReceiverIntent"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserVideoDTO recording = getItem(position);

        ViewHolder holder;
        // A new row view is inflated only when no recycled view is given; the holder is kept in
        // the tag so the lookups run once per row view.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_recording, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions get the light stripe and odd positions the dark one (for example, row 0
        // is light and row 1 is dark). The colour is set on every call because a recycled view
        // keeps its earlier colour.
        if (position % 2 == 0) {
            holder.item_recording_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            holder.item_recording_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }

        if (recording.getTvProgram() != null) {

            holder.item_recording_title.setText(recording.getTvProgram().getTitle());

            // The description is hidden when it is null or empty, so the row shrinks instead of
            // showing a blank line.
            if (recording.getTvProgram().getDescription() != null && !recording.getTvProgram().getDescription().equals("")) {
                holder.item_recording_description.setText(recording.getTvProgram().getDescription());
                holder.item_recording_description.setVisibility(View.VISIBLE);
            } else {
                holder.item_recording_description.setVisibility(View.GONE);
            }

            // The end time is compared with the current epoch milliseconds. A program that ended
            // even 1 ms ago reads "aired on", and one still running or upcoming reads "scheduled
            // at"; both labels show the start time.
            if (recording.getTvProgram().getEndDateTime() < (new Date()).getTime()) {
                holder.item_recording_starttime.setText(context.getString(R.string.aired_on) + " " + DateTimeParser.parseStartTimeHHmmAMPM(recording.getTvProgram().getStartDateTime()));
            } else {
                holder.item_recording_starttime.setText(context.getString(R.string.scheduled_at) + " " + DateTimeParser.parseStartTimeHHmmAMPM(recording.getTvProgram().getStartDateTime()));
            }

            // The logo loads only when the URL is not blank after trimming; otherwise the image
            // view is left as it was.
            if (recording.getTvProgram().getChannelLogoLightBg() != null && !recording.getTvProgram().getChannelLogoLightBg().trim().equals("")) {
                Picasso.get().load(recording.getTvProgram().getChannelLogoLightBg()).into(holder.item_recording_channel_image);
            }
        }

        // The player gets a "from" marker, the recording itself, and a stream URL built from the
        // recording id.
        holder.item_recording_click_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LivePlayerWithAdsActivity.class);
                intent.putExtra("from", "fromRecording");
                intent.putExtra("recording", recording);
                intent.putExtra("URL", ConnectionHelper.getRecordingURL(recording.getId()));
                context.startActivity(intent);
            }
        });

        holder.item_recording_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is localised with the language saved in preferences.
                AlertDialog dialog = Helper.showAreYouSureDialog(context, LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_recording_title, SharedPreferencesHelper.getSelectedLanguage(), context), LocaleHelper.getStringWithLocaleById(R.string.are_you_sure_delete_recording_text, SharedPreferencesHelper.getSelectedLanguage(), context));

                // The positive button gets its own listener so that confirming runs the delete
                // before closing the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteRecording(context, recording, position);
                        dialog.dismiss();
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Call this once when the adapter is no longer used; Android throws IllegalArgumentException
     * if the receiver is not registered.
     */
    public void unregisterReceiver() {
        context.unregisterReceiver(tokenRefreshBroadcastReceiver);
    }

    /**
     * Caches the seven row views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {

        private final RelativeLayout item_recording_wrapper;
        private final ImageView item_recording_channel_image;
        private final TextView item_recording_title;
        private final TextView item_recording_description;
        private final TextView item_recording_starttime;
        private final ImageView item_recording_delete;
        private final RelativeLayout item_recording_click_wrapper;

        public ViewHolder(View view) {
            item_recording_wrapper = view.findViewById(R.id.item_recording_wrapper);
            item_recording_channel_image = view.findViewById(R.id.item_recording_channel_image);
            item_recording_title = view.findViewById(R.id.item_recording_title);
            item_recording_description = view.findViewById(R.id.item_recording_description);
            item_recording_starttime = view.findViewById(R.id.item_recording_starttime);
            item_recording_delete = view.findViewById(R.id.item_recording_delete);
            item_recording_click_wrapper = view.findViewById(R.id.item_recording_click_wrapper);
        }
    }

    /**
     * The arguments are saved before the request so that a retry after a token refresh can call
     * this method again with the same values. The request carries both auth tokens and the
     * recording id.
     */
    public void deleteRecording(Context context, UserVideoDTO recording, int position) {
        paramsClickedRecording = recording;
        paramsPosition = position;

        Logger.log("deleteRecording ");

        AppController.getInstance().getApiInterface().deleteProgramFromRecordings(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), recording.getId()).enqueue(new Callback<List<UserVideoDTO>>() {
            @Override
            public void onResponse(Call<List<UserVideoDTO>> call, Response<List<UserVideoDTO>> response) {
                // Success requires both a 2xx code and a non-null body; a successful response with
                // an empty body falls through to the error branch.
                if (response.isSuccessful() && response.body() != null) {

                    Logger.log("deleteRecording response success " + response);
                    Toast.makeText(context, context.getString(R.string.successfully_removed_recording), Toast.LENGTH_SHORT).show();
                    // The item is removed by object equality, not by position, so a shift in the
                    // list between the tap and the response does not remove the wrong row.
                    RecordingsAdapter.this.remove(recording);
                    RecordingsAdapter.this.notifyDataSetChanged();
                } else {
                    try {
                        // Error responses without an error body show nothing.
                        if (response != null && response.errorBody() != null) {
                            if (response.code() == 401) {
                                // This tag must match the string the receiver checks, or the
                                // delete is not retried after the refresh.
                                RetrofitTasks.refreshTokenIfExist("deleteRecording");
                            } else {
                                // Any status other than 401 shows a generic localised server-error
                                // alert.
                                Helper.showAlert(context, LocaleHelper.getStringWithLocaleById(R.string.server_error, SharedPreferencesHelper.getSelectedLanguage(), context),
                                        LocaleHelper.getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), context),
                                        LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), context));
                            }
                        }

                    } catch (Exception e) {
                        // Any exception thrown while handling the error is logged instead of being
                        // passed on to Retrofit's callback thread.
                        Logger.logError(" deleteRecording exception ", e);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserVideoDTO>> call, Throwable t) {

            }
        });
    }

    /**
     * A non-static inner class so it can reach the saved fields and deleteRecording on its
     * adapter.
     */
    public class TokenRefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("TokenRefreshBroadcastReceiver onReceive " + intent.getStringExtra("tokenBroadcastInfo"));
            // Only the "deleteRecording" tag triggers a retry; refreshes started for other tags
            // are ignored. The retry uses the context passed to the receiver.
            if (intent != null && intent.getExtras() != null && intent.hasExtra("tokenBroadcastInfo") && intent.getStringExtra("tokenBroadcastInfo").equals("deleteRecording")) {
                deleteRecording(context, paramsClickedRecording, paramsPosition);
            }
        }
    }
}
