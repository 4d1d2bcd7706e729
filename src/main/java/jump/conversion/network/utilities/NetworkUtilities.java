package jump.conversion.network.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import jump.conversion.network.models.ExperimentCache;
import com.google.gson.Gson;
import okhttp3.Cache;
import jump.utilities.Logger;

/**
 * Class containing a lot of functions/methods to process/provide certain functions/behaviour
 */
public class NetworkUtilities {

    /**
     * Check if there is an active network connection
     *
     * @param context to do this check with
     * @return true if there is an active network
     */
    public static boolean checkIfHasNetwork(Context context) {
        // A null NetworkInfo means no default network and counts as offline, the same as a network
        // that exists but is not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Provide a cache for network calls to store information
     *
     * @param context used to create a cache directory with
     * @return the cache object to cache stuff with
     */
    public static Cache provideCache(Context context) {
        Cache cache = null;
        try {
            // Limit 20 × 1024 × 1024 = 20,971,520 bytes, kept in "http-cache" under the app cache
            // directory. On failure this is logged and null is returned, so callers must accept a
            // null cache.
            cache = new Cache(new File(context.getCacheDir(), "http-cache"), 20 * 1024 * 1024); // 20 MB
        } catch (Exception e) {
            Logger.log(Logger.Section.Undefined, "Could not create Cache!", Logger.LogType.ERROR);
        }
        return cache;
    }

    /**
     * Create a fixed thread pool with one thread more than the available processors.
     *
     * @return the executor
     */
    public static Executor getThreadPoolExecutor() {
        // Example: 4 processors give 5 threads. Each call creates a new pool.
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
    }

    /**
     * Caches an experiment cache
     *
     * @param experimentCache the object to cache
     * @param context         the context to create the directories for the file
     * @throws IOException thrown by the fileOutputStream
     */
    public static ExperimentCache createCache(ExperimentCache experimentCache, Context context) throws IOException {
        // createCache, clearCache and readExperimentCache must use the same file name.
        File file = new File(context.getCacheDir(), "experimentCache.data");
        Gson gson = new Gson();
        String json = gson.toJson(experimentCache, ExperimentCache.class);

        // If the parent doesn't exists, create those directories
        File parent = file.getParentFile();
        // Fails only when the directory is missing and cannot be created.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IOException("Couldn't create the directories");
        }

        // Write the data to the file
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            // Uses the platform default charset, as readExperimentCache does; both must stay the
            // same.
            fileOutputStream.write(json.getBytes());
        } finally {
            fileOutputStream.close();
        }


        // Returns the argument unchanged.
        return experimentCache;
    }

    /**
     * Clears the ExperimentCache
     *
     * @param context the context to find the directories we stashed our data into
     */
    public static void clearCache(Context context) {
        File file = new File(context.getCacheDir(), "experimentCache.data");
        // The result is ignored, so a missing file is not an error.
        file.delete();
    }

    /**
     * Reads experimentCache from cache
     *
     * @param context the context to find the directories we stashed our data into
     * @return the ExperimentCache object that was saved to disk
     * @throws IOException thrown by the file stream while accessing the storage
     */
    public static ExperimentCache readExperimentCache(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "experimentCache.data");
        // Reads the whole file into memory. A missing file makes FileInputStream throw
        // FileNotFoundException. An empty file gives empty JSON, which Gson turns into null.
        int length = (int) file.length();
        byte[] bytes = new byte[length];
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
            fileInputStream.read(bytes);
        } finally {
            fileInputStream.close();
        }
        String contents = new String(bytes);
        Gson gson = new Gson();
        return gson.fromJson(contents, ExperimentCache.class);
    }
}
