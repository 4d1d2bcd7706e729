package com.garrilin.streannott.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.TicketReservation;

/**
 * Network state and the addresses of what the app plays or fetches outside the API clients.
 * <p>
 * Streams (VOD, radio, recordings) are asked of the load balancer ({@link UrlHandler#getLoadbalancerUrl()}),
 * which answers with the address of the media; {@link #generateURL} adds what the load balancer needs to
 * decide: the user's token, the connection type, and the position / time window asked for.
 */
public class ConnectionHelper {

    /**
     * Values sent as the connectionType query parameter; any cellular network is reported as
     * "lte".
     */
    public static final String CONNECTION_WIFI = "wifi";
    public static final String CONNECTION_CELLULAR = "lte";
    public static final String CONNECTION_ETHERNET = "ethernet";
    public static final String CONNECTION_OTHER = "other";
    public static final String CONNECTION_NONE = "none";

    public static boolean isConnectedToInternet(Context context) {
        return !CONNECTION_NONE.equals(getConnectionType(context));
    }

    /**
     * @return "wifi", "lte" (any cellular network), "ethernet", "other" (another way to the internet), or "none"
     * when there is no connection
     */
    @SuppressWarnings("deprecation")
    public static String getConnectionType(Context context) {
        // A null context or no connectivity service counts as no connection.
        ConnectivityManager connectivityManager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return CONNECTION_NONE;
        }
        // getActiveNetwork exists only from API 23, so older devices use the deprecated
        // NetworkInfo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return CONNECTION_NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return CONNECTION_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return CONNECTION_CELLULAR;
                case ConnectivityManager.TYPE_ETHERNET:
                    return CONNECTION_ETHERNET;
                default:
                    return CONNECTION_OTHER;
            }
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        // A network without the INTERNET capability counts as none.
        if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return CONNECTION_NONE;
        }
        // The order matters: a network with several transports reports the first that matches,
        // Wi-Fi before cellular before ethernet.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return CONNECTION_WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return CONNECTION_CELLULAR;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return CONNECTION_ETHERNET;
        }
        return CONNECTION_OTHER;
    }

    public static void showNetworkProblemDialog(Activity activity) {
        // A dialog on a finishing activity is skipped; other failures while showing it are logged,
        // not thrown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getString(R.string.network_problem_title));
            alertDialog.setMessage(activity.getString(R.string.network_problem_text));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        } catch (Exception e) {
            Logger.logError("showNetworkProblemDialog ", e);
        }
    }

    public static String getVodURL(String vodId) {
        // vodId is appended as is, without encoding.
        return UrlHandler.getLoadbalancerUrl() + "vod/" + vodId;
    }

    /** The VOD's stream in the audio language chosen (none chosen: the VOD's own). */
    public static String getVodURL(String vodId, String langCode) {
        String url = getVodURL(vodId);
        // appendQueryParameter encodes the value; a null or empty langCode leaves the URL
        // unchanged.
        return TextUtils.isEmpty(langCode) ? url : Uri.parse(url).buildUpon().appendQueryParameter("langCode", langCode).build().toString();
    }

    public static String getRadioURL(String radioId, String externalStreamType) {
        String url = UrlHandler.getLoadbalancerUrl() + "radio/" + radioId;
        if (!TextUtils.isEmpty(externalStreamType)) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("externalStreamType", externalStreamType).build().toString();
        }
        return url;
    }

    public static String getRecordingURL(String recordingId) {
        return UrlHandler.getLoadbalancerUrl() + "recording/" + recordingId;
    }

    /** The radio's stream address with everything the load balancer needs, as the player opens it. */
    public static String getFullRadioUrl(Context context, Radio radio) {
        // 0, 0: no position and no time window.
        return generateURL(context, getRadioURL(radio.getId(), radio.getExternalStreamType()), 0L, 0L).toString();
    }

    /** The ticket's pass file (pkpass) of a bought reservation; fetched with the user's Authorization header. */
    public static String getTicketURL(TicketReservation reservation) {
        return UrlHandler.getBaseUrl() + "services/user/ticket-reservations/" + reservation.getId() + "/pkpass";
    }

    /** Base URL of the API client that uploads selfie ads (paths services/user/selfie-ads...). */
    public static String getUploadSelfieAdURL() {
        return UrlHandler.getBaseUrl();
    }

    /**
     * @param currentPosition where playback is to go on, in ms (0: from the start)
     * @param startTime       start of the time window asked for (catch-up / DVR), epoch ms; 0: none
     */
    public static Uri generateURL(Context context, String url, long currentPosition, long startTime) {
        // trim keeps leading or trailing spaces in the stored address out of the URI; endTime 0
        // means up to now.
        return generateURL(Uri.parse(url.trim()), currentPosition, getConnectionType(context), startTime, 0L, context);
    }

    /**
     * @param currentPosition where playback is to go on, in ms (0: from the start)
     * @param connectionType  as {@link #getConnectionType(Context)} answers it
     * @param startTime       start of the time window asked for (catch-up / DVR), epoch ms; 0: none
     * @param endTime         end of that window, epoch ms; 0: up to now
     */
    public static Uri generateURL(Uri uri, long currentPosition, String connectionType, long startTime, long endTime, Context context) {
        // Parameters are appended after any already in the URI, such as langCode or
        // externalStreamType.
        Uri.Builder builder = uri.buildUpon();
        String accessToken = SharedPreferencesHelper.getAccessToken();
        // With no stored token, the parameter is left out rather than sent empty.
        if (!TextUtils.isEmpty(accessToken)) {
            builder.appendQueryParameter("token", accessToken);
        }
        if (!TextUtils.isEmpty(connectionType)) {
            builder.appendQueryParameter("connectionType", connectionType);
        }
        // 0 and negative positions are not sent.
        if (currentPosition > 0) {
            builder.appendQueryParameter("position", String.valueOf(currentPosition));
        }
        if (startTime > 0) {
            builder.appendQueryParameter("startTime", String.valueOf(startTime));
            // endTime is sent only with a startTime and only when it is later; for example,
            // startTime 1000 with endTime 500 sends startTime alone.
            if (endTime > startTime) {
                builder.appendQueryParameter("endTime", String.valueOf(endTime));
            }
        }
        return builder.build();
    }
}
