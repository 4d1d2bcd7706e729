/*
 * Wraps the Retrofit API for fetching experiments and uploading metadata. It tracks in-flight
 * experiment requests so they can be cancelled or turned into pending retries. getExperiments
 * first uses an unexpired on-disk experiment cache. Otherwise it calls the server, publishes the
 * response through JumpConversionPrivate, writes the cache, and schedules the next refresh from
 * the cache expiry. appKey and deviceId default to empty strings and are sent as headers, so they
 * are set before requests.
 */
package jump.conversion.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jump.conversion.bdd.DatabaseManager;
import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.models.api.device.DeviceBody;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.models.api.metadata.MetadataResponse;
import jump.conversion.network.interceptors.LoggingInterceptor;
import jump.conversion.network.interfaces.PendingCallInterface;
import jump.conversion.network.models.ExperimentCache;
import jump.conversion.network.models.PendingCall;
import jump.conversion.network.models.pending.GetExperiments;
import jump.conversion.network.utilities.NetworkUtilities;
import jump.conversion.utilities.Utilities;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;
import jump.utilities.Logger;

public class RestManager<T> {

    private JumpAPI jumpAPI;
    private Context context;
    /**
     * Holds experiment calls that have been enqueued but not yet answered. T is used only by the
     * unchecked casts that store Call<ExperimentResponse> here.
     */
    List<Call<T>> currentCalls;

    private String appKey = "";
    private String deviceId = "";

    public RestManager(Context context) {
        this.context = context;
        this.currentCalls = new ArrayList<>();

        // The base URL comes from the jumpkit.server system property, with a built-in default.
        // Callbacks run on the NetworkUtilities pool executor, not the main thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("jumpkit.server", "https://api.conversion.example"))
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(NetworkUtilities.getThreadPoolExecutor())
                .build();

        jumpAPI = retrofit.create(JumpAPI.class);
    }

    /**
     * All three timeouts are 60 seconds, and responses can be served from the disk cache that
     * NetworkUtilities provides.
     */
    private OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cache(NetworkUtilities.provideCache(context))
                .build();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDeviceId(String id) {
        this.deviceId = id;
    }


    public void getExperiments() {
        getExperiments(null);
    }

    /**
     * A readable cache that is still in date is used without a network call. The next refresh is
     * scheduled for its remaining lifetime; for example, expiry at 10000 ms with the current time
     * at 4000 ms gives a 6000 ms delay. Otherwise, or on IOException, the request goes out.
     */
    public void getExperiments(PendingCallInterface pci) {
        try {
            ExperimentCache cache = NetworkUtilities.readExperimentCache(context);
            if (cache != null && cache.cacheIsInDate()) {
                JumpConversionPrivate.getInstance().setCurrentExperimentResponse(cache.getExperimentResponse());

                if (pci != null)
                    pci.onResponse();

                JumpConversionPrivate jumpConversion = JumpConversionPrivate.getInstance();

                long time = cache.getExpiresAt() - (new GregorianCalendar().getTimeInMillis());
                jumpConversion.startExperimentTask(time);

            } else {
                // Passes null as cache_completed_at, and Retrofit leaves a null query out of the
                // URL.
                executeGetExperiments(null, pci);
            }

        } catch (IOException e) {
            executeGetExperiments(null, pci);
        }
    }

    private void executeGetExperiments(String cachedCompletedAt, final PendingCallInterface callback) {
        Call<ExperimentResponse> getExperiments;

        if (Utilities.deviceIsRegistered(context))
            getExperiments = jumpAPI.getExperiments(appKey, Utilities.getClientAppId(context), deviceId, cachedCompletedAt, new DeviceBody(context));
        else
            getExperiments = jumpAPI.getExperiments(appKey, Utilities.getClientAppId(context), new DeviceBody(context));

        // Tracked so that queueCurrentCalls or cancelCalls can reach it while it is in flight.
        // Each callback removes it first.
        addToQueue((Call<T>) getExperiments);

        getExperiments.enqueue(new Callback<ExperimentResponse>() {
            @Override
            public void onResponse(Call<ExperimentResponse> call, Response<ExperimentResponse> response) {
                removeFromQueue((Call<T>) call);

                // On success, the device is registered from the response header the first time,
                // and the body is published and cached before the refresh is scheduled. A failed
                // cache write is only logged and schedules no refresh. A non-2xx response skips
                // all of this, but callback.onResponse still runs.
                if (response.isSuccessful()) {
                    if (!Utilities.deviceIsRegistered(context)) {
                        Utilities.registerDevice(context, response.headers().get("JUMP-Installation-Id"));
                        setDeviceId(Utilities.getDeviceID(context));
                    }
                    JumpConversionPrivate.getInstance().setCurrentExperimentResponse(response.body());
                    try {
                        ExperimentCache cache = NetworkUtilities.createCache(new ExperimentCache(response.body()), context);
                        long time = cache.getExpiresAt() - (new GregorianCalendar().getTimeInMillis());
                        JumpConversionPrivate.getInstance().startExperimentTask(time);
                    } catch (IOException e) {
                        Logger.log(Logger.Section.Undefined, "Failed to create experiment cache: " + e.getMessage(), Logger.LogType.ERROR);
                    }
                }

                if (callback != null)
                    callback.onResponse();
            }

            @Override
            public void onFailure(Call<ExperimentResponse> call, Throwable t) {
                removeFromQueue((Call<T>) call);
                if (callback != null)
                    callback.onFailure();
                else
                    handleFailedCall(new GetExperiments());

            }
        });
    }

    /**
     * Not tracked in currentCalls, so it is never cancelled or requeued. On success,
     * DatabaseManager cleans the sent metadata using the response body. An error status logs the
     * error body, and a transport failure is ignored.
     */
    public void sendMetadata(Metadata metadata) {
        Logger.log(Logger.Section.METADATA, "MetadataSync is playing!", Logger.LogType.DEBUG);

        jumpAPI.sendMetadata(appKey, Utilities.getClientAppId(context), deviceId, metadata).enqueue(new Callback<MetadataResponse>() {
            @Override
            public void onResponse(Call<MetadataResponse> call, Response<MetadataResponse> response) {
                Logger.log(Logger.Section.METADATA, "API Response *" + response.code(), Logger.LogType.DEBUG);
                if (response.isSuccessful()) {
                    DatabaseManager.getInstance(context).cleanMetadata(response.body());
                } else {
                    try {
                        handleUnsuccesfullResponse(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<MetadataResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Cancels each tracked call and passes its PendingCall equivalent to JumpConversionPrivate.
     * Each step removes index 0, so the loop ends once the list is empty.
     */
    public void queueCurrentCalls() {
        while (currentCalls.size() > 0) {
            Call<T> call = currentCalls.get(0);
            call.cancel();
            removeFromQueue(call);
            try {
                JumpConversionPrivate.getInstance().addPendingCall(extractCallInfo(call));
            } catch (IOException e) {
                Logger.log(Logger.Section.Undefined, e.getMessage(), Logger.LogType.ERROR);
            }
        }
    }

    private PendingCall extractCallInfo(Call<T> call) throws IOException {
        // Drops the leading slash, so /conversion/experiments becomes conversion/experiments and
        // matches the case below when the method is POST. Any other request gives null.
        String url = call.request().url().encodedPath().substring(1);

        // Key is the HTTP method followed by the path, both upper-cased
        switch (call.request().method().toUpperCase() + url.toUpperCase()) {
            case "POSTCONVERSION/EXPERIMENTS":
                return new GetExperiments();
            default:
                return null;
        }
    }

    private void addToQueue(Call<T> call) {
        currentCalls.add(call);
    }

    private void removeFromQueue(Call<T> call) {
        currentCalls.remove(call);
    }

    private void handleUnsuccesfullResponse(int responseCode, String body) {
        Logger.log(Logger.Section.API, responseCode + ": " + body, Logger.LogType.ERROR);
    }

    private void handleFailedCall(PendingCall pendingCall) {
        JumpConversionPrivate.getInstance().addPendingCall(pendingCall);
    }

    /**
     * Cancels and forgets every tracked call without queueing any of them for retry.
     */
    public void cancelCalls() {
        while (currentCalls.size() > 0) {
            Call<T> call = currentCalls.get(0);
            call.cancel();
            currentCalls.remove(0);
        }
    }
}
