/*
 * Retrofit service for the two POST endpoints the SDK calls. Each one sends the app key and bundle
 * id as headers, along with a fixed Jump-Version header of 1. getExperiments comes in two forms.
 * One also sends the installation id header and a cache_completed_at query. The other omits both
 * and is used before the device has an installation id.
 */
package jump.conversion.network;

import jump.conversion.models.api.device.DeviceBody;
import jump.conversion.models.api.experiments.ExperimentResponse;
import jump.conversion.models.api.metadata.Metadata;
import jump.conversion.models.api.metadata.MetadataResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

interface JumpAPI {
    @Headers("Jump-Version: 1")
    @POST("conversion/experiments")
    Call<ExperimentResponse> getExperiments(@Header("Jump-App-Key") String appKey,
                                            @Header("Jump-Bundle-Id") String bundleId,
                                            @Header("Jump-Installation-Id") String installationId,
                                            @Query("cache_completed_at") String cacheChompletedAt,
                                            @Body DeviceBody device);

    /**
     * Has no Jump-Installation-Id header. RestManager reads the JUMP-Installation-Id header from
     * this response to register the device.
     */
    @Headers("Jump-Version: 1")
    @POST("conversion/experiments")
    Call<ExperimentResponse> getExperiments(@Header("Jump-App-Key") String appKey,
                                            @Header("Jump-Bundle-Id") String bundleId,
                                            @Body DeviceBody device);
    @Headers("Jump-Version: 1")
    @POST("conversion/metadata")
    Call<MetadataResponse> sendMetadata(@Header("Jump-App-Key") String appKey,
                                        @Header("Jump-Bundle-Id") String bundleId,
                                        @Header("Jump-Installation-Id") String installationId,
                                        @Body Metadata metadata);

}
