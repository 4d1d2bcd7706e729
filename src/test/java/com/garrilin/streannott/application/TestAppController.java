package com.garrilin.streannott.application;

import android.Manifest;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.mediarouter.media.MediaRouter;
import androidx.room.RoomDatabase;

import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.gms.cast.framework.CastContext;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.application_layout.AppLayoutFragment;
import com.garrilin.streannott.background.retrofit.RetrofitManager;
import com.garrilin.streannott.storage.app.AppDatabase;
import com.garrilin.streannott.storage.user.UserDatabase;
import com.segment.analytics.Analytics;
import com.zalvomex.insidechat.aws.AWSKeyManagerSingletone;

import io.reactivex.disposables.CompositeDisposable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in starting the app under Robolectric: Robolectric creates this subclass in place of the
 * manifest's {@link AppController} (its "Test" + name convention). It grants the normal permissions the manifest
 * asks for, as installation does on a device, gives the device its Wi-Fi connection to the internet, and clears
 * what the previous test's "process" left in static fields (Robolectric keeps a JVM's statics between tests): the
 * app's open databases, API clients and process state, the media router and cast state, the snackbar queue, and Segment's
 * process-wide client; it creates the manifest's
 * content providers, as a process start does; and gives the host's MediaPlayer what a device's media framework
 * knows of a source, read from the media itself (a WAV's length from its header; a source it can't read is
 * refused, as before); then the app starts as it is.
 */
public class TestAppController extends AppController {

    @Override
    protected void attachBaseContext(Context base) {
        try {
            for (Class<?> database : new Class<?>[]{AppDatabase.class, UserDatabase.class}) {
                RoomDatabase open = (RoomDatabase) set(database, "INSTANCE", null);
                if (open != null) {
                    open.close();
                }
            }
            set(RetrofitManager.class, "retrofitManager", null);
            for (String name : new String[]{"serverBaseUrl", "loadbalancerUrl", "buyIdealUrl", "buyWebUrl", "insideAdUrl", "imageUrl"}) {
                set(AppController.class, name, null);
            }
            for (String name : new String[]{"isUserLoggedIn", "isFloatingPlaying", "isChangeLanguage", "isPelrorioAdPlaying",
                    "isLivePlayerActivityActive", "insideChatAttached", "isAppInBackground", "awsKeyAsked"}) {
                set(AppController.class, name, false);
            }
            set(SplashscreenActivity.class, "hasNewVersion", false);
            set(AppLayoutFragment.class, "selectedTabName", "");
            set(AppLayoutFragment.class, "mMovie", null);
            // ExoPlayer's download service keeps the download manager it first got for the process
            Field helpers = DownloadService.class.getDeclaredField("downloadManagerHelpers");
            helpers.setAccessible(true);
            ((Map<?, ?>) helpers.get(null)).clear();
            set(AWSKeyManagerSingletone.class, "instance", null);
            // androidx's media router keeps the platform router of the test that made it (which the host resets)
            set(MediaRouter.class, "sGlobal", null);
            set(CastContext.class, "instance", null);
            // the file provider keeps the roots of the test that made it; on a device the public folders (Downloads)
            // lie in the external storage, which Robolectric keeps apart
            set(FileProvider.class, "sCache", new HashMap<>());
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            // material's snackbar queue keeps the previous test's current (an indefinite one is never dismissed)
            set(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
            mCompositeDisposable = new CompositeDisposable();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.attachBaseContext(base);
    }

    private static Object set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.FOREGROUND_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        try {
            set(Analytics.class, "singleton", null);
            Field instances = Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
            // the manifest's content providers start with the process, before the application's onCreate
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(TestAppController::readMediaInfo);
        super.onCreate();
    }

    private static ShadowMediaPlayer.MediaInfo readMediaInfo(DataSource source) {
        try {
            Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            try (InputStream in = new URL((String) name.get(source)).openStream()) {
                // a plain WAV's header: "RIFF", "WAVE", its byte rate at 28, then the "data" chunk's size at 40
                ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
                if (header.limit() < 44 || header.getInt(0) != 0x46464952 || header.getInt(8) != 0x45564157
                        || header.getInt(36) != 0x61746164 || header.getInt(28) <= 0) {
                    return null;
                }
                return new ShadowMediaPlayer.MediaInfo((int) ((header.getInt(40) & 0xffffffffL) * 1000 / header.getInt(28)), 0);
            }
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
