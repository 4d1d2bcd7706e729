/*
 * A network callback bound to one Context that records connection state on AppController and
 * reacts when a network is lost. On loss it checks the active network again and looks for
 * downloads that are not complete. If the network is metered while downloads are limited to Wi-Fi,
 * or there is no network at all, it posts the NetworkTypeService notification. With no active
 * network it may also show a dialog. At most one dialog is held in mDialog, and destroy() releases
 * it along with the context, so the owner should call it when it is torn down.
 */
package com.garrilin.streannott.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.exoplayer2.offline.Download;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.DownloadsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.offline.OfflinePlayerActivity;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.ArrayList;

public class ConnectionProblemOfflineMode extends ConnectivityManager.NetworkCallback {

    private static final String TAG = ConnectionProblemOfflineMode.class.getSimpleName();

    private AlertDialog mDialog;

    private Context mContext;

    public ConnectionProblemOfflineMode(Context context) {
        this.mContext = context;
    }

    /**
     * In this class this always returns false, so the generic branch in showOfflineModeDialog is
     * taken only if a subclass overrides it.
     */
    public boolean shouldShowGenericOfflineDialog() {
        return false;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        Log.d(TAG, "onAvailable: ");
        AppController.getInstance().setHasConnection(true);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Log.d(TAG, "onLost: ");
        AppController.getInstance().setHasConnection(false);

        // Once one network is lost, the system is asked again for the active network, because
        // another network may still be connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean isActiveNetworkMetered = connectivityManager.isActiveNetworkMetered();

        // A network that is still connecting counts as connected here, so no dialog appears during
        // a handover.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        boolean hasDownload = false;
        // The values are copied into a list; the loop stops at the first download whose state is
        // not STATE_COMPLETED.
        ArrayList<Download> download = new ArrayList<>(AppController.getInstance().getDownloadTracker().getDownloads().values());
        for (int i = 0; i < download.size(); ++i) {
            if (download.get(i).state != Download.STATE_COMPLETED) {
                hasDownload = true;
                break;
            }
        }

        // && binds tighter than ||, so this reads (metered && Wi-Fi only) || no network. For
        // example, metered true, Wi-Fi only false and connected true gives false, so no
        // notification is posted.
        boolean hasMediaDownloads = isActiveNetworkMetered && SharedPreferencesHelper.getDownloadOverWifiOnly() || !isConnected;
        if (hasMediaDownloads && hasDownload) {
            NetworkTypeService.createNotification(AppController.getInstance());
        }

        // The dialog appears only when there is no active network at all; a metered network alone
        // shows none.
        if (!isConnected) {
            showOfflineModeDialog();
        }
    }

    public void showOfflineModeDialog() {
        // Nothing is shown when the user is not logged in or the context is OfflinePlayerActivity
        // or DownloadsActivity, since those screens already work offline.
        if (screenSupportsOfflineWarning()) {
            if (shouldShowOfflineDownloadDialog()) {
                showOfflineDownloadDialog();
            } else if (shouldShowGenericOfflineDialog()) {
                showGenericDownloadDialog();
            }
        }
    }

    public void showGenericDownloadDialog() {
        // Cancelling the earlier dialog first keeps only one offline dialog on screen and
        // referenced.
        if (mDialog != null) {
            mDialog.cancel();
        }

        mDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(R.string.network_problem_title)
                .setMessage(R.string.you_are_offline)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                })
                .create();
        mDialog.show();
    }

    public void showOfflineDownloadDialog() {
        if (mDialog != null) {
            mDialog.cancel();
        }

        mDialog = new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle(R.string.network_problem_title)
                .setMessage(R.string.you_are_offline)
                .setPositiveButton(R.string.downloads, (dialog, which) -> {
                    Intent intent = new Intent(mContext, DownloadsActivity.class);
                    // NEW_TASK allows the start when mContext is not an Activity; CLEAR_TOP brings
                    // back an existing DownloadsActivity instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                })
                .setNegativeButton(R.string.retry, (dialog, which) -> {
                    // The button press dismisses the dialog, so it is shown again only if
                    // AppController still reports no connection.
                    if (!AppController.getInstance().hasConnection()) {
                        showOfflineModeDialog();
                    }
                })
                .create();
        mDialog.show();
    }

    public boolean shouldShowOfflineDownloadDialog() {
        return SharedPreferencesHelper.getFullReseller() != null && SharedPreferencesHelper.getFullReseller().isHasDownloadOption()
                && SharedPreferencesHelper.getUserOptions() != null && SharedPreferencesHelper.getUserOptions().getDownloadOfflineOption();
    }

    public boolean screenSupportsOfflineWarning() {
        return AppController.isUserLoggedIn && !(mContext instanceof OfflinePlayerActivity) && !(mContext instanceof DownloadsActivity);
    }

    /**
     * Dropping mContext here means the show methods must not run after destroy, because the
     * builder would receive a null context.
     */
    public void destroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mContext = null;
    }
}
