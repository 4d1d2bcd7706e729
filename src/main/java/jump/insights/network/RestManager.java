package jump.insights.network;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jump.bdd.EventsService;
import jump.conversion.BuildConfig;
import jump.conversion.network.interceptors.LoggingInterceptor;
import jump.insights.models.api.EventTrackingResponse;
import jump.insights.models.api.InsightsEvent;
import jump.utilities.Logger;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the stored Insights events. The answer names, record by record, which events were refused: the others
 * are removed from the local database, the refused ones stay there for a later batch.
 */
public class RestManager {

    private final InsightsAPI insightsAPI;
    private final Context context;

    public RestManager(Context context) {
        this.context = context;

        // The "jumpkit.server" system property replaces the built-in base URL. Its value must end
        // with "/", since "v1/production/" is appended to it and Retrofit requires the trailing
        // slash.
        String server = System.getProperty("jumpkit.server");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server == null ? BuildConfig.INSIGHT_BASE_URL : server + "v1/production/")
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new LoggingInterceptor())
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        insightsAPI = retrofit.create(InsightsAPI.class);
    }

    /**
     * Sends a batch of events and waits for the answer (called from the sync task's thread).
     *
     * @param events the batch, as read from the local database.
     */
    public void sendTrackedEvents(List<InsightsEvent> events) {
        // events must not be null. An empty batch sends no request.
        if (events.isEmpty()) return;
        try {
            // This is a synchronous call, which Android refuses on the main thread.
            Response<EventTrackingResponse> response = insightsAPI.sendEvents(events).execute();
            // A failed status or an empty body deletes nothing, so the whole batch stays for a
            // later try.
            if (!response.isSuccessful() || response.body() == null) {
                Logger.log(Logger.Section.INSIGHTS, "Events not sent: " + response.code(), Logger.LogType.ERROR);
                return;
            }
            List<EventTrackingResponse.EventStatusResponse> statuses = response.body().requestResponses;
            List<InsightsEvent> sent = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                // Statuses are matched to events by position, so the answer must follow the
                // request order. With no status list, the whole batch counts as accepted.
                if (statuses == null || statuses.get(i).errorCode == null) {
                    sent.add(events.get(i));
                } else {
                    Logger.log(Logger.Section.INSIGHTS, "Event refused: " + statuses.get(i).errorMessage, Logger.LogType.ERROR);
                }
            }
            EventsService.get(context).delete(sent);
            Logger.log(Logger.Section.INSIGHTS, "Events sent: " + sent.size() + "/" + events.size(), Logger.LogType.DEBUG);
        } catch (IOException e) {
            Logger.log(Logger.Section.INSIGHTS, "Events not sent: " + e.getMessage(), Logger.LogType.ERROR);
        }
    }
}
