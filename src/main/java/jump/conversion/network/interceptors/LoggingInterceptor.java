/*
 * OkHttp interceptor that logs each request's method and URL, passes the request on, then logs the
 * status code with the time taken.
 */
package jump.conversion.network.interceptors;

import java.io.IOException;

import jump.utilities.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor writing each API call and its answer to the debug log.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.log(Logger.Section.API, "--> " + request.method() + " " + request.url(), Logger.LogType.DEBUG);

        long start = System.nanoTime();
        // If the call throws, the exception passes through and no answer line is logged.
        Response response = chain.proceed(request);
        // Nanoseconds over 1,000,000 give whole milliseconds, truncated: 2,700,000 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;

        Logger.log(Logger.Section.API, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)", Logger.LogType.DEBUG);
        return response;
    }
}
