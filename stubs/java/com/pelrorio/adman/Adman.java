/*
 * The request and the impression fetch each run on a new background thread, and request results
 * are handed to the main looper through the handler. A generation counter drops answers from
 * superseded requests. Each player listener first checks that its player is still the current one,
 * so a disposed player's callbacks are ignored. The started and almostComplete flags are reset for
 * each ad, so STARTED and ALMOST_COMPLETE each fire once per ad.
 */
package com.pelrorio.adman;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.EventDispatcher;
import com.pelrorio.adman.event.RequestEvent;
import com.pelrorio.adman.module.IAdmanModule;
import com.pelrorio.player.AudioPlayer;
import com.pelrorio.vast.VASTParser;
import com.pelrorio.vast.model.VASTInline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in: the voice-ad (Adman) SDK's ad manager (not served by any registry). {@link #start()}/{@link #preload()}
 * ask the ad server for a VAST ({@code GET <server>v5/vast/<siteId>?type=<type>}, the server being the system
 * property {@value #SERVER_PROPERTY} or else the request region's), parse it and play its first ad on an
 * {@link AudioPlayer}; when the ad starts playing its VAST Impression is fetched (the ad server counts the ad).
 * Events on the main thread: RequestEvent SUCCESS (the ads and the VAST bytes) then PREPARE,
 * READY, STARTED, ALMOST_COMPLETE (at three quarters), COMPLETED; NONE when the VAST holds no ad; FAILED when the
 * server or the player fails; SKIPPED on {@link #skip()}. {@link #reset()} drops the ad without an event.
 */
public class Adman implements IAdman {

    public static final String SERVER_PROPERTY = "ads.server.url";
    private static final String TAG = "Adman";

    private final Context context;
    private final EventDispatcher dispatcher = new EventDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, IAdmanModule> modules = new LinkedHashMap<>();
    private final Bundle parameters = new Bundle();
    /** bumped by every request and reset: the answer of an older request is dropped */
    private final AtomicInteger generation = new AtomicInteger();
    private AdmanRequest request;
    private boolean autoplay;
    private volatile VASTInline currentAd;
    private volatile AudioPlayer player;
    private boolean started;
    private boolean almostComplete;

    public Adman(Context context, AdmanRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void start() {
        load(true);
    }

    @Override
    public void preload() {
        load(false);
    }

    private void load(boolean autoplay) {
        this.autoplay = autoplay;
        if (currentAd != null) {
            if (autoplay) {
                play();
            }
            return;
        }
        final int id = generation.incrementAndGet();
        final String url = System.getProperty(SERVER_PROPERTY, request.region.server) + "v5/vast/" + request.siteId
                + "?type=" + request.type.name().toLowerCase(Locale.ROOT);
        new Thread(() -> {
            try {
                byte[] vast = fetch(url);
                List<VASTInline> ads = new VASTParser().parse(new ByteArrayInputStream(vast));
                handler.post(() -> onAds(id, ads, vast));
            } catch (Exception e) {
                Log.w(TAG, "Ad request failed: " + url, e);
                handler.post(() -> {
                    if (id == generation.get()) {
                        dispatch(AdmanEvent.Type.FAILED);
                    }
                });
            }
        }, TAG).start();
    }

    private void onAds(int id, List<VASTInline> ads, byte[] vast) {
        if (id != generation.get()) {
            return;
        }
        if (ads.isEmpty()) {
            dispatch(AdmanEvent.Type.NONE);
            return;
        }
        dispatcher.dispatch(new RequestEvent(RequestEvent.Type.SUCCESS, TAG, ads, vast));
        // A SUCCESS listener may call reset, or start a new request. Either bumps the generation,
        // so this stale answer stops here instead of replacing the newer state.
        if (id != generation.get()) {
            return;
        }
        currentAd = ads.get(0);
        started = false;
        almostComplete = false;
        dispatch(AdmanEvent.Type.PREPARE);
        final AudioPlayer p = new AudioPlayer(context, currentAd.mediaUrl, autoplay);
        player = p;
        p.setName("AdmanPlayer");
        p.setStateListener(state -> {
            if (p != player) {
                return;
            }
            switch (state) {
                case READY:
                    dispatch(AdmanEvent.Type.READY);
                    break;
                case PLAYING:
                    if (!started) {
                        started = true;
                        impression(currentAd.impressionUrl);
                        dispatch(AdmanEvent.Type.STARTED);
                    }
                    break;
                case ERROR:
                    finish();
                    dispatch(AdmanEvent.Type.FAILED);
                    break;
                case STOPPED:
                    finish();
                    dispatch(AdmanEvent.Type.COMPLETED);
                    break;
                default:
                    break;
            }
        });
        p.setProgressListener((position, duration) -> {
            // With a duration of 200, three quarters is 150, so any position from 150 on fires the
            // event once. A duration of 0 or less never fires it.
            if (p == player && !almostComplete && duration > 0 && position >= duration * 3 / 4) {
                almostComplete = true;
                dispatch(AdmanEvent.Type.ALMOST_COMPLETE);
            }
        });
    }

    private static void impression(String url) {
        if (url == null) {
            return;
        }
        new Thread(() -> {
            try {
                fetch(url);
            } catch (IOException e) {
                Log.w(TAG, "Impression failed: " + url, e);
            }
        }, TAG).start();
    }

    private void finish() {
        AudioPlayer p = player;
        player = null;
        currentAd = null;
        if (p != null) {
            p.dispose();
        }
    }

    private void dispatch(AdmanEvent.Type type) {
        dispatcher.dispatch(new AdmanEvent(type, TAG));
    }

    @Override
    public void pause() {
        AudioPlayer p = player;
        if (p != null) {
            p.pause();
        }
    }

    @Override
    public void play() {
        AudioPlayer p = player;
        if (p != null) {
            p.resume();
        }
    }

    @Override
    public void skip() {
        if (currentAd == null) {
            return;
        }
        finish();
        dispatch(AdmanEvent.Type.SKIPPED);
    }

    @Override
    public void reset() {
        generation.incrementAndGet();
        finish();
    }

    @Override
    public AdmanRequest getRequest() {
        return request;
    }

    @Override
    public void updateRequest(AdmanRequest.Builder builder, boolean prepareAd) {
        request = builder.build();
        if (prepareAd) {
            preload();
        }
    }

    @Override
    public boolean isPlaying() {
        AudioPlayer p = player;
        return p != null && p.getState() == AudioPlayer.State.PLAYING;
    }

    @Override
    public VASTInline getCurrentAd() {
        return currentAd;
    }

    @Override
    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public AudioPlayer getPlayer() {
        return player;
    }

    @Override
    public void setParameters(Bundle bundle) {
        if (bundle != null) {
            parameters.putAll(bundle);
        }
    }

    @Override
    public void bindModule(IAdmanModule module) {
        modules.put(module.getId(), module);
    }

    @Override
    public void unbindModule(IAdmanModule module) {
        modules.remove(module.getId());
    }

    @Override
    public void addListener(AdmanEvent.Listener listener) {
        dispatcher.addListener(AdmanEvent.TYPE, listener);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    out.write(chunk, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
