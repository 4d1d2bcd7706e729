/*
 * A cast button for the toolbar that offers both Samsung Smart View TVs and Chromecast receivers,
 * and it does nothing on set-top boxes. A click goes to one of three places, depending on the
 * Samsung cast state and on whether a Cast session is open: connected-device info, the hidden
 * MediaRouteButton, or a dialog listing devices. That dialog shares the TVSearch list adapter, so
 * Samsung services and Chromecast TV routes appear side by side, and the item's type decides how
 * it connects. Connection results reach the hosting Context through CastCallback. onResume and
 * onPause must be called from the host's lifecycle to register and unregister the route scan and
 * the session listener.
 */
package com.garrilin.streannott.cast;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;
import com.garrilin.streannott.samsungcast.CastStateMachineSingleton;
import com.garrilin.streannott.samsungcast.CastStates;
import com.garrilin.streannott.samsungcast.MediaLauncherSingleton;
import com.garrilin.streannott.samsungcast.SamsungCastUtil;
import com.garrilin.streannott.samsungcast.TVSearch;
import com.garrilin.streannott.util.Helper;

import java.util.List;

/**
 * FrameLayout wrapping all the required UI elements including MediaRouteButton for cast.
 * <p>
 * This custom ui component lists available Samsung and Chromecast devices with help of TVSearch and MediaLauncher
 * <p>
 * also initialize MediaRouteButton
 */
public class CastButton extends FrameLayout {

    private static final String TAG = CastButton.class.getSimpleName();

    /**
     * Set in prepareChromeCast; it stays null on set-top boxes, or if that setup throws before
     * this assignment.
     */
    private MediaRouter mMediaRouter;
    private MediaRouterCallback mMediaRouterCallback;
    private MediaRouteSelector mMediaRouteSelector;

    /**
     * Keeps repeated onResume calls from registering the same callback twice; onPause clears it
     * once the callback is removed.
     */
    private boolean mMediaRouterCallbackAdded = false;

    //Samsung
    private Service mService;
    /**
     * Samsung service the user last picked in the device list; the click handler reads it to show
     * connected-device info.
     */
    private TVSearch mTVSearch;

    private final Context mContext;
    /**
     * Null on set-top boxes or when Cast setup failed, so every use of it is guarded.
     */
    private CastContext mCastContext;
    private MediaRouteButton mMediaRouteButton;
    /**
     * The hosting Context itself; init rejects a Context that does not implement CastCallback.
     */
    private CastCallback mCallback;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    /**
     * Kept as a field so onPause can dismiss the dialog if it is still showing.
     */
    private Dialog lstDeviceListDialog;

    public CastButton(@NonNull Context context) {
        super(context);
        this.mContext = context;
        addCastButton();
        init();
    }

    public CastButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        addCastButton();
        init();
    }

    public CastButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        addCastButton();
        init();
    }

    private void addCastButton() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) inflater.inflate(R.layout.layout_media_route_button, this, true);
        else addCastButton();
    }

    private void init() {
        // Returns before the CastCallback check and the Cast setup, so on a set-top box every
        // later null guard turns onResume and onPause into no-ops.
        if (Helper.checkIfSTB(mContext)) {
            setVisibility(GONE);
            return;
        }

        // The Context must implement CastCallback, otherwise building the view fails with a
        // RuntimeException.
        if (mContext instanceof CastCallback) mCallback = (CastCallback) mContext;
        else throw new RuntimeException("Must implement CastCallback");

        setClickable(true);
        setFocusable(true);
        setImage();

        mTVSearch = TVSearch.getInstance(mContext.getApplicationContext());

        // A failure in Cast setup is only logged, which leaves the Samsung path usable with
        // mCastContext null.
        try {
            prepareChromeCast();
        } catch (Exception e) {
            Log.e(TAG, "init: ", e);
        }
        // Only builds the listener; it is not attached until onResume.
        setupCastListener();
    }

    private void setImage() {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.quantum_ic_cast_white_36));
        addView(imageView);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks go in a fixed order: a Samsung connection wins, then an open Cast session
                // (the MediaRouteButton's own dialog handles it), and the device list opens only
                // when the Samsung state is IDLE; any other state ignores the click.
                if (CastStateMachineSingleton.getInstance().getCurrentCastState() == CastStates.CONNECTED) {
                    SamsungCastUtil.displayConnectedDeviceInfo(mContext, mService, mTVSearch);
                } else if (mCastContext != null && mCastContext.getSessionManager() != null &&
                        mCastContext.getSessionManager().getCurrentCastSession() != null) {
                    mMediaRouteButton.performClick();
                } else if (CastStateMachineSingleton.getInstance().getCurrentCastState() == CastStates.IDLE) {
                    populateDeviceList(); //Samsung casting
                }
            }
        });
    }

    private boolean checkNetworkConnectivity() {
        // True only when an active network exists and reports itself connected.
        boolean isOnline = false;
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null
            // otherwise check if we are connected
            if (networkInfo != null && networkInfo.isConnected()) {
                isOnline = true;
            }
        }
        return isOnline;
    }

    private void populateDeviceList() {
        // Without a network there is nothing to discover, so a toast is shown and no dialog is
        // built.
        if (!checkNetworkConnectivity()) {
            Toast.makeText(mContext, mContext.getString(R.string.network_problem_text), Toast.LENGTH_SHORT).show();
            return;
        }

        lstDeviceListDialog = new Dialog(mContext);
        lstDeviceListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final LayoutInflater lstinflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View lstview = lstinflater.inflate(R.layout.layout_tvlist, null, false);
        lstDeviceListDialog.setContentView(lstview);
        lstDeviceListDialog.setCancelable(true);

        final ImageView imageView = lstDeviceListDialog.findViewById(R.id.imgCastIcon);
        AnimationDrawable mAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.casting_icon_white_animation);
        imageView.setBackground(mAnimation);
        if (mAnimation != null) {
            mAnimation.start();
        }

        //Samsung cast
        mTVSearch = TVSearch.getInstance(mContext.getApplicationContext());

        final ListView tvList = lstDeviceListDialog.findViewById(R.id.tvList);
        // The adapter belongs to the TVSearch instance, so Samsung services found by discovery and
        // the Chromecast routes added below share one list.
        tvList.setAdapter(mTVSearch.getTVListAdapter());
        //Chromecast
        List<MediaRouter.RouteInfo> routeInfos = mMediaRouter.getRoutes();
        if (routeInfos != null && routeInfos.size() > 0) {
            TVListAdapter tvListAdapter = mTVSearch.getTVListAdapter();
            for (MediaRouter.RouteInfo info : routeInfos) {
                // Only routes reported as TVs are added; other known routes, such as speakers, are
                // skipped.
                if (info.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    tvListAdapter.add(info);
            }
        }

        // Discovery is started off the main thread so the dialog can be shown straight away.
        new Thread(new Runnable() {
            public void run() {
                mTVSearch.startDiscovery(true);
            }

        }).start();

        // Show the dialog
        lstDeviceListDialog.show();

        // Items in the device list dialog on click listener
        tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog closes first; the item's runtime type then decides the path: a
                // Samsung Service is stored, handed to MediaLauncherSingleton and polled for a
                // connection, while a Chromecast route is simply selected and its session events
                // come back through the session listener.
                lstDeviceListDialog.dismiss();
                if (parent.getItemAtPosition(position) instanceof Service) {
                    mService = (Service) parent.getItemAtPosition(position);
                    MediaLauncherSingleton.getInstance(mContext.getApplicationContext()).setService(mService);
                    checkConnection();
                } else if (parent.getItemAtPosition(position) instanceof MediaRouter.RouteInfo) {
                    ((MediaRouter.RouteInfo) parent.getItemAtPosition(position)).select();
                }

            }
        });

        // Items in the device list dialog on long item click listener
        tvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only Samsung services can be removed this way; returning true consumes the long
                // press so no normal item click follows.
                if (parent.getItemAtPosition(position) instanceof Service) {
                    ((Service) parent.getItemAtPosition(position)).remove();
                }
                return true;
            }

        });

        // List dialog behaviour when back button pressed or dismissed
        lstDeviceListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops discovery, and unless a connection has been made, puts the state back to
                // IDLE, since the click handler opens this list again only in IDLE.
                if (mTVSearch.isSearching()) mTVSearch.stopDiscovery();
                if (CastStateMachineSingleton.getInstance().getCurrentCastState() != CastStates.CONNECTED)
                    CastStateMachineSingleton.getInstance().setCurrentCastState(CastStates.IDLE);
            }
        });

    }

    /**
     * Waits up to ten seconds for the SmartView connection and reports the result to the callback
     */
    private void checkConnection() {
        // the connection's result arrives on the main thread: it is looked at each second, not waited for here
        new Runnable() {
            // Counts failed checks. The first run happens at once on the calling thread, so the
            // eleventh failed check, about ten seconds in, reports a disconnect.
            private int count = 0;

            @Override
            public void run() {
                if (CastStateMachineSingleton.getInstance().getCurrentCastState() != CastStates.CONNECTED) {
                    count++;
                    if (count <= 10) {
                        // Re-posts the same anonymous Runnable, so count is kept from one check to
                        // the next.
                        new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
                    } else {
                        mCallback.onApplicationDisconnected();
                    }
                } else {
                    // Samsung connections have no CastSession, so null is passed.
                    mCallback.onApplicationConnected(null);
                }
            }
        }.run();
    }

    private void prepareChromeCast() {
        mMediaRouter = MediaRouter.getInstance(mContext.getApplicationContext());
        // The selector is limited to receivers that can run the application id from resources.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(
                        CastMediaControlIntent.categoryForCast(
                                mContext.getString(R.string.chromecast_application_id)))
                .build();
        mMediaRouterCallback = new MediaRouterCallback();

        // The button comes from the layout inflated in addCastButton, which therefore has to run
        // before init.
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.mediaRouteButton);
        mMediaRouteButton.setRouteSelector(mMediaRouteSelector);

        // Links the button to the Cast framework, so its clicks can start or control a Cast
        // session.
        CastButtonFactory.setUpMediaRouteButton(mContext, mMediaRouteButton);
        mCastContext = CastContext.getSharedInstance(mContext);
    }

    private void setupCastListener() {
        // Started and resumed sessions report a connection, while ended sessions and failed starts
        // or resumes report a disconnect; the in-between events are ignored.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession) {
                mCallback.onApplicationConnected(castSession);
            }

            private void onApplicationDisconnected() {
                mCallback.onApplicationDisconnected();
            }
        };
    }


    /**
     * Should be called from Activity/Fragment lifecycle callback
     */
    public void onResume() {
        Log.d(TAG, "onResume: ");
        if (!mMediaRouterCallbackAdded && mMediaRouter != null) {
            // Active scanning asks for discovery of matching routes for as long as the callback
            // stays registered, and populateDeviceList reads those routes from getRoutes.
            mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            mMediaRouterCallbackAdded = true;
        }

        if (mCastContext != null) {
            // Attached here and detached in onPause, so session events reach the callback only
            // while the host is resumed.
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Should be called from Activity/Fragment lifecycle callback
     */
    public void onPause() {
        Log.d(TAG, "onPause: ");
        // dismiss does not fire the OnCancelListener, so discovery and the cast state are left as
        // they are.
        if (lstDeviceListDialog != null && lstDeviceListDialog.isShowing())
            lstDeviceListDialog.dismiss();
        if (mMediaRouterCallbackAdded && mMediaRouter != null) {
            // Ends the active scan started in onResume.
            mMediaRouter.removeCallback(mMediaRouterCallback);
            mMediaRouterCallbackAdded = false;
        }

        if (mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Only logs route changes; registering it is what keeps the route scan running.
     */
    class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteAdded " + info.getName());
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteRemoved " + info.getName());
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected " + info.getName());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected " + info.getName());
        }
    }

    /**
     * May return null on set-top boxes or when Cast setup failed.
     */
    public CastContext getCastContext() {
        return mCastContext;
    }
}
