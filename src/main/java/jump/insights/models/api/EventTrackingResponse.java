/*
 * Gson shape of an upload reply: a failed-record count, a message, and a list of per-record
 * statuses carrying a record id, error code and error message. SerializedName gives the JSON keys.
 */
package jump.insights.models.api;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EventTrackingResponse {
    @SerializedName("FailedRecordCount")
    public Integer failedRecordCount;
    public String message;

    @SerializedName("RequestResponses")
    public List<EventStatusResponse> requestResponses;

    public class EventStatusResponse {
        @SerializedName("RecordId")
        public String recordId;

        @SerializedName("ErrorCode")
        public String errorCode;

        @SerializedName("ErrorMessage")
        public String errorMessage;
    }
}
