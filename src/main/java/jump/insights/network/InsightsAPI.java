/*
 * Retrofit interface: sendEvents POSTs the batch as a JSON array to events, relative to the base
 * URL, and reads the answer as an EventTrackingResponse.
 */
package jump.insights.network;

import java.util.List;

import jump.insights.models.api.EventTrackingResponse;
import jump.insights.models.api.InsightsEvent;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface InsightsAPI {
    @POST("events")
    Call<EventTrackingResponse> sendEvents(@Body List<InsightsEvent> events);
}
