/*
 * Lists radio stations and plays one after an access check. onCreate wires up the list and calls
 * loadRadios, whose result goes to populate, which keeps only the entries that carry a radio. A
 * tap calls play, which asks checkAccess about that radio and the current profile. Depending on
 * the answer, it starts the player, shows the maximum-users dialog or shows a no-access alert.
 * Both requests share one CompositeDisposable disposed in onDestroy, so responses that arrive
 * after the screen closes are dropped.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.RadiosAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The radio stations (services/user/radios-v2); a station the user has access to plays in the player.
 */
public class RadioActivity extends BaseActivity {

    private ListView mListView;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        mListView = findViewById(R.id.radio_listview);
        // The adapter holds only Radio items added by populate, so the cast matches what was
        // added.
        mListView.setOnItemClickListener((parent, view, position, id) -> play((Radio) parent.getItemAtPosition(position)));
        loadRadios();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Radio");
    }

    private void loadRadios() {
        showGlobalProgress();
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .getRadios(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::populate, throwable -> {
                    // Progress is hidden on failure too, and dismissing the snackbar with OK
                    // closes the screen.
                    hideGlobalProgress();
                    showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), v -> finish());
                }));
    }

    /**
     * Featured entries without a radio (getRadio() null) are skipped, so three entries with one
     * radio give one row. An empty list, or one with no radios, shows nothing-found, and OK closes
     * the screen.
     */
    void populate(List<FeaturedContentDTO> contents) {
        hideGlobalProgress();
        RadiosAdapter adapter = new RadiosAdapter(this);
        for (FeaturedContentDTO content : contents) {
            if (content.getRadio() != null) {
                adapter.add(content.getRadio());
            }
        }
        mListView.setAdapter(adapter);
        if (adapter.isEmpty()) {
            showSnackbarMessageWithAction(getString(R.string.nothing_found), getString(R.string.ok), v -> finish());
        }
    }

    private void play(Radio radio) {
        mCompositeDisposable.add(AppController.getInstance().getApiInterface()
                .checkAccess(SharedPreferencesHelper.getFullAccessToken(), radio.getId(), "radio",
                        SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null,
                        false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Plays only when hasAccess is present and true. If the server sends a content
                    // object, it is parsed and replaces the tapped radio for the player.
                    if (response != null && response.has("hasAccess") && response.get("hasAccess").getAsBoolean()) {
                        Radio content = response.has("content") ? new Gson().fromJson(response.get("content"), Radio.class) : radio;
                        startActivity(LivePlayerWithAdsActivity.getIntent(this, content, "", ""));
                    } else if (response != null && JsonParser.getCodeParam(response) == 627) {
                        new com.garrilin.streannott.dialogs.MaxUsersDialog().show(getSupportFragmentManager(),
                                com.garrilin.streannott.dialogs.MaxUsersDialog.TAG);
                    } else {
                        Helper.showAlertNoAccess(this, getString(R.string.no_access_text), false, true);
                    }
                }, throwable -> showSnackbarMessage(R.string.server_error_try_again)));
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending list or access callbacks from touching this destroyed
        // activity.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
