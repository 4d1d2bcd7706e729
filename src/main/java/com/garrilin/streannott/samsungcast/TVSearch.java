package com.garrilin.streannott.samsungcast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;
import com.garrilin.streannott.cast.TVListAdapter;

/**
 * Discovery of Samsung TVs on the local network. The TVs found go into one device list adapter (which the cast
 * button also fills with Chromecast routes); lost TVs leave it. Discovery may be started from any thread; the
 * list changes on the main thread.
 */
public class TVSearch {

    private static TVSearch instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TVListAdapter tvListAdapter;
    private final Search search;

    private TVSearch(Context context) {
        tvListAdapter = new TVListAdapter(context, R.layout.samsungcast_tv_item);
        search = Service.search(context);
        // Discovery callbacks may arrive on other threads; the adapter is changed only on the main
        // thread, through the handler.
        search.setOnServiceFoundListener(service -> mainHandler.post(() -> {
            // A TV found again is not added twice.
            if (!tvListAdapter.contains(service)) {
                tvListAdapter.add(service);
            }
        }));
        search.setOnServiceLostListener(service -> mainHandler.post(() -> tvListAdapter.remove(service)));
    }

    public static synchronized TVSearch getInstance(Context context) {
        if (instance == null) {
            instance = new TVSearch(context.getApplicationContext());
        }
        return instance;
    }

    public TVListAdapter getTVListAdapter() {
        return tvListAdapter;
    }

    /**
     * @param clearOldServices forget the TVs found by earlier searches first (Chromecast routes stay)
     */
    public void startDiscovery(boolean clearOldServices) {
        // Clearing and starting are posted so they run on the main thread, after found and lost
        // posts already queued.
        mainHandler.post(() -> {
            if (clearOldServices) {
                // Counting down keeps the indexes of items not yet visited valid as entries are
                // removed.
                for (int i = tvListAdapter.getCount() - 1; i >= 0; i--) {
                    Object item = tvListAdapter.getItem(i);
                    // Only Service entries are Samsung TVs; every other entry stays.
                    if (item instanceof Service) {
                        tvListAdapter.remove(item);
                    }
                }
            }
            search.start();
        });
    }

    public void stopDiscovery() {
        search.stop();
    }

    public boolean isSearching() {
        return search.isSearching();
    }
}
