/*
 * Rewrites responses on their way back from the network so that successful GET responses carry a
 * Cache-Control header allowing reuse for one day. Other methods and failed responses pass through
 * unchanged.
 */
package jump.conversion.network.interceptors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor for caching.
 */
public class CacheInterceptor implements Interceptor {

    private static final String CACHE_CONTROL = "Cache-Control";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The request is sent as is, and only the response that comes back is changed.
        Response response = chain.proceed(request);
        if (request.method().equalsIgnoreCase("GET")) {
            if (response.isSuccessful()) {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(1, TimeUnit.DAYS)
                        .build();

                // header() replaces any Cache-Control value the server sent instead of adding a
                // second one.
                response = response.newBuilder()
                        .header(CACHE_CONTROL, cacheControl.toString())
                        .build();
            }
        }
        return response;
    }
}
