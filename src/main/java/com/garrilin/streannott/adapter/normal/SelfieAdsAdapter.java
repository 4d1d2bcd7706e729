/*
 * Binds each selfie ad row to a "name, location" label, a play button and a share button. Play
 * starts SelfieAdsPlayerActivity with the ad's url in the "intentSelfieAdURL" extra. Share first
 * reports the share to the server. Only a successful answer leads on: a local share record is
 * stored, the user is reloaded in the background and the system share chooser opens with the url.
 * A refused or failed report only shows a server error toast, so nothing is stored and no chooser
 * opens.
 */
package com.garrilin.streannott.adapter.normal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.post.SelfieAdsShare;
import com.garrilin.streannott.model.user.SelfieAdDTO;
import com.garrilin.streannott.selfie_ads.SelfieAdsPlayerActivity;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Collections;
import java.util.UUID;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's selfie ads (SelfieAdsAllActivity's grid): each with its name and location, played in
 * {@link SelfieAdsPlayerActivity} and shared. It holds the Facebook callback manager the screen forwards its
 * activity results to.
 */
public class SelfieAdsAdapter extends ArrayAdapter<SelfieAdDTO> {

    /**
     * The same constant is sent as the "socialMedia" body value and written on the local share
     * record, so the server and the stored record always name the same medium.
     */
    static final String SOCIAL_MEDIA = "android-share";

    private final Activity activity;
    private final CallbackManager callbackManager;

    public SelfieAdsAdapter(Activity activity, CallbackManager callbackManager) {
        super(activity, R.layout.item_selfie_ad);
        this.activity = activity;
        this.callbackManager = callbackManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both click listeners are set again on every bind, so
        // a reused row never keeps an earlier ad's clicks.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_selfie_ad, parent, false);
        // The label built next is "name, location", e.g. "Beach" and "Nice" give "Beach, Nice". A
        // null or empty location shows the name alone, because TextUtils.isEmpty treats null as
        // empty.
        SelfieAdDTO ad = getItem(position);
        ((TextView) view.findViewById(R.id.item_selfie_ad_name)).setText(TextUtils.isEmpty(ad.getLocation())
                ? ad.getName() : ad.getName() + ", " + ad.getLocation());
        view.findViewById(R.id.item_selfie_ad_play).setOnClickListener(v -> activity.startActivity(
                new Intent(activity, SelfieAdsPlayerActivity.class).putExtra("intentSelfieAdURL", ad.getUrl())));
        view.findViewById(R.id.item_selfie_ad_share).setOnClickListener(v -> share(ad));
        return view;
    }

    /**
     * Tells the server the ad is shared (a first share earns the user money: the user is loaded again), keeps the
     * share, and hands the video's address to the apps that share.
     */
    private void share(SelfieAdDTO ad) {
        // Both tokens go with the ad id, and the body is a one-entry map {"socialMedia":
        // "android-share"}. The answer body is never read; only its status matters.
        AppController.getInstance().getApiInterface().selfieShare(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(), ad.getId(), Collections.singletonMap("socialMedia", SOCIAL_MEDIA))
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A non-2xx answer ends the share here, before anything is stored or the
                        // chooser opens.
                        if (!response.isSuccessful()) {
                            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SelfieAdsShare share = new SelfieAdsShare();
                        // Each share gets a new random id, so sharing the same ad twice stores two
                        // separate records.
                        share.setId(UUID.randomUUID().toString());
                        share.setSelfieAdId(ad.getId());
                        share.setSocialMedia(SOCIAL_MEDIA);
                        // The insert runs on an io thread, and only when it completes is the user
                        // reloaded with purchased videos excluded. An insert error is logged and
                        // the user is not reloaded. The chooser below opens right after
                        // subscribing either way.
                        UserDatabaseProvider.provideSelfieAdsShareDataSource().insertSelfieAdsShare(share)
                                .subscribeOn(Schedulers.io())
                                .subscribe(() -> RetrofitTasks.getOnlyUser(true), e -> Logger.logError("insertSelfieAdsShare ", e));
                        // The shared payload is plain text holding only the ad's url.
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, ad.getUrl());
                        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_via)));
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Network failures show the same toast as a refused answer, and nothing
                        // else happens.
                        Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
