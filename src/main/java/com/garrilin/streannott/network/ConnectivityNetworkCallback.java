/*
 * Reacts to network changes reported by ConnectivityManager. It records the connection state in
 * AppController, resumes downloads when reseller and user options allow, and broadcasts a
 * "connectionChanged" intent. A loss is checked again on NetworkHandler's handler before anything
 * is acted on. If a player was active at that point, a flag is set so a later onAvailable can
 * restart both the ExoPlayer and Triton players when floating playback is on. Each callback first
 * clears all pending handler messages, so only the latest event's posted work runs.
 */
package com.garrilin.streannott.network;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.google.android.exoplayer2.Player;
import com.zalvomex.exo2player.ExoPlayerSingleton;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.media.MediaDownload;
import com.garrilin.streannott.util.ConnectionHelper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class ConnectivityNetworkCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Set in onLost only when a player was playing once the loss was confirmed; cleared only when
     * onAvailable acts on it, so playback resumes at most once per loss.
     */
    private boolean hasLostNetworkConnectionWhilePlaying = false;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        Log.d("Connection", "onAvailable");
        AppController.getInstance().setHasConnection(true);

        // Downloads resume only when both the reseller record and the user options exist and both
        // enable offline downloading.
        if (SharedPreferencesHelper.getFullReseller() != null && SharedPreferencesHelper.getFullReseller().isHasDownloadOption()
                && SharedPreferencesHelper.getUserOptions() != null && SharedPreferencesHelper.getUserOptions().getDownloadOfflineOption()) {
            MediaDownload.resumeAllDownloads(AppController.getInstance());
        }

        // An "lte" connection resumes playback only if the user allows cellular data; otherwise
        // the flag stays set, so a later onAvailable on another network can still resume.
        if (hasLostNetworkConnectionWhilePlaying && (!ConnectionHelper.getConnectionType(AppController.getInstance()).equals("lte")
                || SharedPreferencesHelper.getUseCellularDataForPlayback())) {
            hasLostNetworkConnectionWhilePlaying = false;

            // Drops pending onLost work, including its 1000 ms delayed pause, so a network that
            // returns within a second never pauses playback.
            NetworkHandler.getHandler().removeCallbacksAndMessages(null);
            NetworkHandler.getHandler().post(() -> {
                sendConnectionChangedIntent(true);
            });

            if (AppController.isFloatingPlaying) {
                NetworkHandler.getHandler().post(() -> {
                    if (ExoPlayerSingleton.getInstance().getPlayer() != null) {
                        ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(true);
                        ExoPlayerSingleton.getInstance().getPlayer().retry();
                    }
                    TritonMediaPlayerSingleton.getInstance().play();
                });
            }
        } else {
            NetworkHandler.getHandler().removeCallbacksAndMessages(null);
        }
        NetworkHandler.getHandler().post(() -> sendConnectionEstablishedIntent());
        Log.d("Connection", "on available hasLostNetworkConnectionWhilePlaying" + hasLostNetworkConnectionWhilePlaying);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        NetworkHandler.getHandler().removeCallbacksAndMessages(null);
        NetworkHandler.getHandler().post(() -> {
            // onLost fires per network, so the device may still be online through another one;
            // then no state changes and the flag stays unset.
            if (!ConnectionHelper.isConnectedToInternet(AppController.getInstance())) {
                Log.d("Connection", "onLost");

                // ExoPlayer counts as playing only when ready and set to play when ready.
                if (TritonMediaPlayerSingleton.getInstance().isPlaying() ||
                        ExoPlayerSingleton.getInstance().getPlayer() != null && ExoPlayerSingleton.getInstance().getPlayer().getPlaybackState() == Player.STATE_READY
                                && ExoPlayerSingleton.getInstance().getPlayer().getPlayWhenReady()) {
                    hasLostNetworkConnectionWhilePlaying = true;
                }
                if (AppController.getInstance() != null) {
                    AppController.getInstance().setHasConnection(false);
                }
                NetworkHandler.getHandler().removeCallbacksAndMessages(null);
                NetworkHandler.getHandler().post(() ->

                        sendConnectionChangedIntent(false)
                );
                if (AppController.isFloatingPlaying) {
                    NetworkHandler.getHandler().postDelayed(() -> {
                        if (ExoPlayerSingleton.getInstance().getPlayer() != null) {
                                ExoPlayerSingleton.getInstance().getPlayer().setPlayWhenReady(false);
                        }

                        TritonMediaPlayerSingleton.getInstance().pause();
                    }, 1000);
                }
            } else {
                sendConnectionEstablishedIntent();
            }
        });
    }

    /**
     * Receivers read the connection state from the "hasConnection" extra.
     */
    private void sendConnectionChangedIntent(boolean hasConnection) {
        Intent intent = new Intent("connectionChanged");
        intent.putExtra("hasConnection", hasConnection);
        AppController.getInstance().sendBroadcast(intent);
    }

    /**
     * Writes a log entry only; it broadcasts nothing.
     */
    private void sendConnectionEstablishedIntent() {
        Log.e("Connection", "send intent con");
    }
}
