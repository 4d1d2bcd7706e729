/*
 * One background thread downloads each file to a .download name and renames it when done, so a
 * partial file never counts as cached. This stub puts no size limit on the cache, unlike the
 * library, whose cache is capped.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in: AndroidVideoCache (only on jcenter). Instead of a local proxy it caches each media URL in a file under
 * the app's cache: the first request answers the URL itself and downloads it in the background; once the file is
 * complete, requests answer the cached file.
 */
public class HttpProxyCacheServer {

    private final File cacheDir;
    private final ExecutorService downloads = Executors.newSingleThreadExecutor();
    private final Set<String> pending = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    public synchronized String getProxyUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        File cached = new File(cacheDir, name(url));
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (pending.add(url)) {
            downloads.execute(() -> download(url, cached));
        }
        return url;
    }

    private void download(String url, File target) {
        File partial = new File(target.getPath() + ".download");
        try {
            cacheDir.mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            partial.renameTo(target);
        } catch (Exception e) {
            partial.delete();
        } finally {
            synchronized (this) {
                pending.remove(url);
            }
        }
    }

    private static String name(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
