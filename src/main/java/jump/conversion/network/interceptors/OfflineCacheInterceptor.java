package jump.conversion.network.interceptors;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.utilities.NetworkUtilities;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that lets GET requests be served from the local cache for up to 1 day
 * when there is no network connectivity.
 */
public class OfflineCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // When offline, a GET accepts a cached response up to one day stale. Online requests and
        // other methods pass through unchanged. The singleton must already hold a context.
        if (!NetworkUtilities.checkIfHasNetwork(JumpConversionPrivate.getInstance().getContext())
                && request.method().equalsIgnoreCase("GET")) {
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxStale(1, TimeUnit.DAYS)
                    .build();

            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }

        return chain.proceed(request);
    }
}
