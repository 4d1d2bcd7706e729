/*
 * A notification overlay that stays hidden until showNotification fills it for one inside live
 * stream, and that reports back to a host Context which must implement InsideLiveCallback. The
 * user id comes from the insideLiveUserId query parameter of the stream URL, and the follow
 * button's label records the current follow state. The view has three click targets. Exit only
 * hides the view. Follow sends an asynchronous follow or unfollow request, tells the host at once
 * and hides the view. Tapping the body opens LivePlayerWithAdsActivity for the stream, logs an
 * analytics event and hides the view. Every dismissal passes through hideView, so the host gets
 * onRemoved each time.
 */
package com.garrilin.streannott.thumbview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.FollowUser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.garrilin.streannott.util.LocaleHelper.getStringWithLocaleById;

public class InsideLiveNotificationView extends FrameLayout {
    private Context mContext;
    private InsideLiveCallback mCallback;
    private ImageView exitNotificationImageView;
    private Button followUserNotificationButton;
    /**
     * mInsideLiveUserId is null when the URL has no insideLiveUserId parameter, and that null is
     * then passed to the follow calls and the host callback.
     */
    private String mInsideLiveId, mInsideLiveUserId;


    /**
     * The host Context implements this, and init enforces it. onFollowStatusChanged carries the
     * new state chosen by the user, and onRemoved fires on every hide.
     */
    public interface InsideLiveCallback {
        void onFollowStatusChanged(boolean follow, String insideLiveId, String insideLiveUserId);
        void onRemoved();
    }

    public InsideLiveNotificationView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InsideLiveNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsideLiveNotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // Construction fails with a RuntimeException when the Context is not a callback, including
        // when the view is inflated from XML inside such a Context.
        if (mContext instanceof InsideLiveCallback) {
            mCallback = (InsideLiveCallback) mContext;
        } else throw new RuntimeException("Must implement InsideLiveCallback");

        // Passing this as the root attaches the layout's children directly to this FrameLayout, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.notification_inside_live, this);

        exitNotificationImageView = findViewById(R.id.notification_exit_button);
        followUserNotificationButton = findViewById(R.id.notification_follow_button);

        setVisibility(GONE);
    }

    /**
     * Hiding and notifying always happen together. Calling this twice notifies the host twice.
     */
    public void hideView() {
        setVisibility(GONE);
        mCallback.onRemoved();
    }

    /**
     * Each call replaces all three click listeners, so the listeners always use the id and URL of
     * the latest call.
     */
    public void showNotification(String notificationText, final String insideLiveId, final String insideLiveUrl, boolean followUser) {
        this.mInsideLiveId = insideLiveId;
        mInsideLiveUserId = Uri.parse(insideLiveUrl).getQueryParameter("insideLiveUserId");

        // This label is the only follow state the view keeps, because the follow click handler
        // reads it back.
        if (followUser)
            followUserNotificationButton.setText(mContext.getString(R.string.unfollow));
        else followUserNotificationButton.setText(mContext.getString(R.string.follow));

        setVisibility(VISIBLE);
        // A null text leaves whatever the text view already showed, for example text from an
        // earlier notification.
        if (notificationText != null) {
            TextView notificationTextView = findViewById(R.id.notification_text_view);
            notificationTextView.setText(notificationText);
        }

        exitNotificationImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });


        followUserNotificationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state is found by comparing the label with the same localized string
                // resource that set it, so the label and this check must keep using the same
                // resource.
                if (followUserNotificationButton.getText().toString().equals(mContext.getString(R.string.unfollow))) {
                    unfollowUser(mInsideLiveUserId);
                    // The host is told before the server answers, so it sees the new state even if
                    // the request later fails and an alert appears.
                    mCallback.onFollowStatusChanged(false, insideLiveId, mInsideLiveUserId);
                } else {
                    followUser(mInsideLiveUserId);
                    mCallback.onFollowStatusChanged(true, insideLiveId, mInsideLiveUserId);
                }

                // The view hides at once, so the label change made by the asynchronous response
                // lands on a view that is already hidden.
                hideView();
            }
        });

        View wrapper = findViewById(R.id.notification_wrapper);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are parsed again from the URL when tapped. A missing parameter puts
                // a null extra into the intent.
                String id = Uri.parse(insideLiveUrl).getQueryParameter("id");
                String insideLiveUser = Uri.parse(insideLiveUrl).getQueryParameter("insideLiveUserId");


                Intent intent = new Intent(mContext, LivePlayerWithAdsActivity.class);
                intent.putExtra("from", "fromInsideLive");
                intent.putExtra("intentStreamingID", id);
                intent.putExtra("intentStreqamerID", insideLiveUser);

                // The analytics event, with source "notification", is sent before the player
                // activity starts.
                new FirebaseAnalyticsBundleBuilder().sendSegmentInsideLiveWatched(id, insideLiveUser, "notification");

                mContext.startActivity(intent);
                hideView();
            }
        });

    }


    /**
     * The request runs asynchronously through Retrofit's enqueue. A successful response with a
     * body switches the label to unfollow, an error body shows a localized alert, and a successful
     * response with no body changes nothing.
     */
    private void followUser(String userId) {
        AppController.getInstance().getApiInterface().followUser(SharedPreferencesHelper.getFullAccessToken(), userId).enqueue(new Callback<FollowUser>() {
            @Override
            public void onResponse(Call<FollowUser> call, Response<FollowUser> response) {
                if (response.isSuccessful() && response.body() != null) {
                    followUserNotificationButton.setText(mContext.getString(R.string.unfollow));
                } else if (response.errorBody() != null) {
                    Helper.showAlert(mContext, getStringWithLocaleById(R.string.not_available, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), mContext));
                }
            }

            @Override
            public void onFailure(Call<FollowUser> call, Throwable t) {
                // A network or conversion failure shows the same localized server-error alert as
                // an error response.
                Helper.showAlert(mContext, getStringWithLocaleById(R.string.not_available, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), mContext));
            }
        });

    }


    /**
     * This mirrors followUser: success with a body sets the label back to follow, and an error
     * body or a failure shows the alert.
     */
    private void unfollowUser(String userId) {
        AppController.getInstance().getApiInterface().unfollowUser(SharedPreferencesHelper.getFullAccessToken(), userId).enqueue(new Callback<FollowUser>() {
            @Override
            public void onResponse(Call<FollowUser> call, Response<FollowUser> response) {
                if (response.isSuccessful() && response.body() != null) {
                    followUserNotificationButton.setText(mContext.getString(R.string.follow));
                } else if (response.errorBody() != null) {
                    Helper.showAlert(mContext, getStringWithLocaleById(R.string.not_available, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), mContext));
                }
            }

            @Override
            public void onFailure(Call<FollowUser> call, Throwable t) {
                Helper.showAlert(mContext, getStringWithLocaleById(R.string.not_available, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.server_error_try_again, SharedPreferencesHelper.getSelectedLanguage(), mContext), getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), mContext));
            }
        });

    }
}
