package com.zalvomex.exo2player;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * The offline part of the player: ExoPlayer's DownloadManager over a download cache in one directory, and the
 * data source that reads downloaded media from that cache (and everything else from its own address).
 */
public class ExoDownloadManager {

  private final DownloadManager downloadManager;
  private final CacheDataSource.Factory downloadCacheDataSource;

  ExoDownloadManager(Context context, File directory, DataSource.Factory httpDataSourceFactory) {
    ExoDatabaseProvider databaseProvider = new ExoDatabaseProvider(context);
    // NoOpCacheEvictor never evicts: downloads stay in the directory until removed through the
    // download manager. Only one SimpleCache may use a directory at a time.
    SimpleCache cache = new SimpleCache(directory, new NoOpCacheEvictor(), databaseProvider);
    // The manager and the data source share one cache, so downloaded media is read back from it.
    downloadManager = new DownloadManager(context, databaseProvider, cache, httpDataSourceFactory);
    // A null write sink makes upstream reads bypass the cache, so streaming never fills the
    // download cache.
    downloadCacheDataSource = new CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(new DefaultDataSourceFactory(context, httpDataSourceFactory))
        .setCacheWriteDataSinkFactory(null);
  }

  public DownloadManager getDownloadManager() {
    return downloadManager;
  }

  public CacheDataSource.Factory getDownloadCacheDataSource() {
    return downloadCacheDataSource;
  }
}
