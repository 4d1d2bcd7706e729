/*
 * Runs an ad overlay on top of an Android activity. It builds a view bundle from the factory for
 * the ad kind and screen orientation, attaches it to a host view group, and keeps its buttons,
 * time readouts, voice indicators and companion banner in step with incoming events. Four
 * broadcast receivers, created by initAdmanBroadcast and released by doneAdmanBroadcast, feed
 * these events in: player events go to processPlayerEvent, voice events to onVoiceEvent, parameter
 * updates to show, and end-of-ad events to close. User taps go back out as control broadcasts
 * limited to the app's own package. The activity is held only weakly, so most entry points re-read
 * it and stop once it is gone, and view changes are mostly posted through runOnUiThread.
 */
package com.pelrorio.adman.view.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrorio.adman.event.AdmanEvent;
import com.pelrorio.adman.event.ControlEvent;
import com.pelrorio.adman.event.EventType;
import com.pelrorio.adman.event.PlayerEvent;
import com.pelrorio.adman.view.AdmanLayoutType;
import com.pelrorio.adman.view.AdmanViewBind;
import com.pelrorio.adman.view.AdmanViewType;
import com.pelrorio.adman.view.IAdmanViewBundle;
import com.pelrorio.adman.view.IAdmanViewBundleFactory;
import com.pelrorio.adman.voice.VoiceEvent;
import com.pelrorio.core.android.AdmanBroadcastReceiver;
import com.pelrorio.vast.model.VASTCompanion;
import com.pelrorio.vast.model.VASTInline;

import java.lang.ref.WeakReference;

import static com.pelrorio.adman.view.AdmanViewType.ABOUT;
import static com.pelrorio.adman.view.AdmanViewType.BANNER;
import static com.pelrorio.adman.view.AdmanViewType.CLOSE;
import static com.pelrorio.adman.view.AdmanViewType.PAUSE;
import static com.pelrorio.adman.view.AdmanViewType.PLAY;
import static com.pelrorio.adman.view.AdmanViewType.RESTART;
import static com.pelrorio.adman.view.AdmanViewType.SKIP;
import static com.pelrorio.adman.view.AdmanViewType.TEXT;
import static com.pelrorio.adman.view.AdmanViewType.VOICE_CONTAINER;
import static com.pelrorio.adman.view.AdmanViewType.VOICE_MIC;
import static com.pelrorio.adman.view.AdmanViewType.VOICE_NEGATIVE;
import static com.pelrorio.adman.view.AdmanViewType.VOICE_POSITIVE;
import static com.pelrorio.adman.view.AdmanViewType.VOICE_PROGRESS;

/**
 * Acts as the click listener for every tappable view in the bundle; prepareView registers it, and
 * onClick maps a tapped view's id back to its bundle type.
 */
public class BaseAdmanWeakView implements View.OnClickListener {

    /**
     * Set in buildViewBundle: UNKNOWN when no VAST inline was passed, VOICE when it reports voice,
     * otherwise AUDIO. VOICE selects the voice layout and the "adman_voice" broadcast target.
     */
    public enum AdType {UNKNOWN, VOICE, AUDIO}

    private static final String TAG = BaseAdmanWeakView.class.getSimpleName();
    /**
     * Transparent, clickable layer added to the host after a close tap and removed by close();
     * null while absent.
     */
    protected View overlay;
    /**
     * Read again on every use, because the activity can be collected while this view lives.
     */
    protected WeakReference<Activity> contextRef;
    /**
     * Explicit host for the ad; when null, getTarget falls back to the activity's content view.
     */
    protected ViewGroup target;
    /**
     * Companion banner currently inside the bundle's BANNER container, or null. It is detached and
     * disposed before a replacement is made.
     */
    protected AdmanBannerView bannerView;
    /**
     * True once the bundle container has been added to the host. It stops show from building and
     * adding the view twice, and it decides whether close removes anything.
     */
    private boolean displaying;
    /**
     * Holds the most recent CLOSEABLE or SKIPPABLE event. It decides whether a close tap closes
     * the ad or skips it.
     */
    private boolean closeable;
    private IAdmanViewBundle bundle;
    /**
     * Set from the VAST "controls" extension in buildViewBundle. It keeps its last value when a
     * later VAST has no such extension.
     */
    private boolean needControlButtons = false;
    /**
     * True between a voice START and the following STOP, RESPONSE or FAIL, so that STOP shows the
     * progress indicator only after recording was seen.
     */
    private boolean voiceRunning;
    /**
     * Player position and total, divided by 1000 for display, so they are treated as milliseconds.
     */
    private int positionAudioPlayer;
    private int totalAudioPlayer;
    private AdType adType;
    /**
     * Receivers created by initAdmanBroadcast and nulled by doneAdmanBroadcast.
     */
    private AdmanBroadcastPlayer receiverPlayerEvent;
    private AdmanBroadcastVoice receiverVoiceEvent;
    private AdmanBroadcastParameters receiverParametersEvent;
    private AdmanBroadcastEvents receiverEventsEvent;

    public BaseAdmanWeakView(Activity context) {
        setActivity(context);
    }

    /**
     * Replaces the weak reference and clears the old one, so code still holding the previous
     * reference reads null from then on.
     */
    public void setActivity(Activity context) {
        final WeakReference<Activity> contextLast = contextRef;
        contextRef = new WeakReference<>(context);
        if (contextLast != null) {
            contextLast.clear();
        }
    }

    /**
     * Event kinds this view reacts to: player events and voice events.
     */
    public EventType[] eventTypes() {
        return new EventType[]{
                PlayerEvent.TYPE,
                VoiceEvent.TYPE
        };
    }

    /**
     * The bundle's root container, or null before prepareView has built a bundle.
     */
    public View getView() {
        return bundle != null ? (ViewGroup) bundle.get(AdmanViewType.CONTAINER) : null;
    }

    public void setTarget(ViewGroup target) {
        this.target = target;
    }

    /**
     * An explicit target takes priority; otherwise the activity window's android.R.id.content
     * group is used. Returns null when neither is available.
     */
    public ViewGroup getTarget() {
        if (target != null)
            return target;

        Activity activity = contextRef.get();
        if (activity == null) {
            Log.w(TAG, "Activity is null");
            return null;
        }

        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Reached on PLAYING and on parameter UPDATE replies. On the first call it builds and attaches
     * the layout; while displaying, later calls only update the play/pause buttons. The intent may
     * carry a VASTInline and a VASTCompanion parcel.
     */
    public void show(final Intent intent) {
        final Activity activity = contextRef.get();
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null when the extra is missing; buildViewBundle then treats the ad as UNKNOWN
                // and picks a layout by orientation.
                VASTInline vast = intent.getParcelableExtra(VASTInline.class.getSimpleName());

                // Runs only while nothing is shown, so a repeated PLAYING keeps the existing
                // bundle and its click wiring.
                if (!displaying)
                    prepareView(vast);

                // Called before the bundle check because setVisibleControlButtons checks for a
                // missing bundle itself.
                setVisibleControlButtons(PlayerEvent.Type.PLAYING);
                if (bundle == null)
                    return;

                // display main content
                if (!displaying) {
                    // Stays false when no host was found, so the next show builds the bundle again
                    // and retries attaching it.
                    displaying = displayContent(vast);
                    // The banner and text are set up only on the first display; refreshes do not
                    // rebuild the banner.
                    displayBanner(intent, activity);

                    if(bundle.contains(AdmanViewType.TEXT)) {
                        View textView = bundle.get(AdmanViewType.TEXT);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Asks the ad side for parameters. A reply with method UPDATE and playing true comes back
     * through AdmanBroadcastParameters and ends in show.
     */
    public void refresh() {
        broadcastParametersEvent("UPDATE");
    }

    /**
     * Always removes the overlay. It removes the ad view only if `displaying` was true at the
     * moment of the call. Both tasks are posted in order to the UI thread.
     */
    public void close() {
        final Activity a = contextRef.get();
        if(a == null)
            return;

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideOverlay();
            }
        });

        if (displaying) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearBanner(bannerView);

                    // remove from target
                    final View view = getView();
                    if (view != null) {
                        getTarget().removeView(view);
                        // Reset so the next show builds and attaches a fresh bundle.
                        displaying = false;
                        view.destroyDrawingCache();
                    } else {
                        Log.e(TAG, "View layout not found");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only views registered in the bundle by id are handled; taps from anything else are
        // ignored.
        AdmanViewBind bind = bundle != null ? bundle.getById(view.getId()) : null;
        if (bind == null)
            return;

        // Voice ads address their control broadcasts to "adman_voice", all other ads to "adman".
        final String target = adType == AdType.VOICE ? "adman_voice" : "adman";

        AdmanViewType type = bind.type;
        // RESTART and CLOSE are broadcast without a target extra.
        if(type == AdmanViewType.RESTART) {
            broadcastControlEvent(ControlEvent.Type.RESTART);
        } else if (type == AdmanViewType.PLAY) {
            broadcastControlEvent(ControlEvent.Type.RESUME, target);
        } else if (type == AdmanViewType.PAUSE) {
            broadcastControlEvent(ControlEvent.Type.PAUSE, target);
        } else if(type == AdmanViewType.ABOUT) {
            // Opens a fixed web address with ACTION_VIEW, using the activity only if it still
            // exists.
            Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example"));
            Context c = contextRef.get();
            if(c != null) {
                c.startActivity(intentLink);
            }
        } else if(type == AdmanViewType.SKIP) {
            broadcastControlEvent(ControlEvent.Type.SKIP, target);
        } else if(type == AdmanViewType.TEXT) {
            broadcastControlEvent(ControlEvent.Type.SKIP, target);
        } else if (type == AdmanViewType.CLOSE) {
            // A closeable ad is closed and CLOSE is broadcast; otherwise SKIP goes out with no
            // target. Either way the overlay is added afterwards. Since onClick runs on the UI
            // thread, close's runOnUiThread work runs at once, so this overlay stays over the host
            // until a later close removes it.
            if(closeable) {
                close();
                broadcastControlEvent(ControlEvent.Type.CLOSE);
            } else {
                broadcastControlEvent(ControlEvent.Type.SKIP);
            }
            showOverlay();
        } else if (type == AdmanViewType.VOICE_POSITIVE) {
            broadcastControlEvent(ControlEvent.Type.CLICK_POSITIVE, target);
        } else if (type == AdmanViewType.VOICE_NEGATIVE) {
            broadcastControlEvent(ControlEvent.Type.CLICK_NEGATIVE, target);
        }
    }

    /**
     * Passes an empty intent, so PROGRESS reads 0 for position and total, and show finds no VAST
     * or companion.
     */
    public void onPlayerEvent(PlayerEvent event) {
        processPlayerEvent(event.getType(), new Intent());
    }

    /**
     * Example sequence: START shows the container and mic; STOP shows the progress indicator and
     * hides the mic and container; RESPONSE or FAIL then hides all three. A STOP without a prior
     * START only hides views.
     */
    public void onVoiceEvent(VoiceEvent.Type type) {
        switch (type) {
            case START:
                setVisible(View.VISIBLE, VOICE_CONTAINER, VOICE_MIC);
                voiceRunning = true;
                break;
            case STOP:
                if(voiceRunning) {
                    setVisible(View.VISIBLE, VOICE_PROGRESS);
                    voiceRunning = false;
                }
                setVisible(View.INVISIBLE, VOICE_CONTAINER, VOICE_MIC);
                break;
            case RESPONSE:
            case FAIL:
                setVisible(View.INVISIBLE, VOICE_CONTAINER, VOICE_PROGRESS, VOICE_MIC);
                voiceRunning = false;
                break;
        }
    }

    /**
     * Turns seconds into mm:ss with zero padding. For example 75 gives "01:15" and 605 gives
     * "10:05". Minutes are not capped, so 6000 gives "100:00".
     */
    protected String formatTime(int time) {
        int minutes = time / 60;
        int seconds = time % 60;
        return (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    private void processPlayerEvent(PlayerEvent.Type type, Intent intent) {
        switch (type) {
            case PLAYING:
                // Resets the readouts to zero before the view appears, so values from a previous
                // ad do not show.
                updateProgress(0, 0);
                show(intent);
                break;
            case PLAY:
                final Activity aPlay = contextRef.get();
                if (aPlay == null)
                    return;

                // The button swap is posted to the UI thread, like the other view changes.
                aPlay.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibleControlButtons(PlayerEvent.Type.PLAY);
                    }
                });
                break;
            case PAUSE:
                final Activity aPause = contextRef.get();
                if (aPause == null)
                    return;

                aPause.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVisibleControlButtons(PlayerEvent.Type.PAUSE);
                    }
                });
                break;
            case PROGRESS:
                // Both extras default to 0 when absent.
                int position = intent.getIntExtra("player_position", 0);
                int total = intent.getIntExtra("player_total", 0);
                updateProgress(position, total);
                break;
            case CLOSEABLE:
            case SKIPPABLE:
                // CLOSEABLE stores true and SKIPPABLE stores false. Only the skippable case
                // changes the close view: it is made visible and raised above its siblings so it
                // can be tapped to skip.
                boolean newCloseable = type == PlayerEvent.Type.CLOSEABLE;
                closeable = newCloseable;
                if (!closeable && bundle != null && bundle.contains(AdmanViewType.CLOSE)) {
                    View closeView = bundle.get(AdmanViewType.CLOSE);
                    closeView.setVisibility(View.VISIBLE);
                    closeView.bringToFront();
                }
                break;
        }
    }

    /**
     * A missing "voice_recording" extra counts as not recording.
     */
    private boolean isVoiceActive(Intent intent) {
        return intent.getBooleanExtra("voice_recording", false);
    }

    /**
     * Does nothing without a bundle and skips types the bundle lacks. It runs on the caller's
     * thread.
     */
    private void setVisible(int visibility, AdmanViewType... types) {
        if (bundle == null) {
            return;
        }

        for (AdmanViewType type : types) {
            if (bundle.contains(type)) {
                bundle.get(type).setVisibility(visibility);
            }
        }
    }

    /**
     * Stores the values in fields that the posted runnable reads when it runs, so it draws the
     * latest pair rather than the pair from this call.
     */
    private void updateProgress(int position, int total) {
        this.positionAudioPlayer = position;
        this.totalAudioPlayer = total;

        processProgressChange();
    }

    private void processProgressChange() {
        Activity activity = contextRef.get();
        if (activity == null)
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Remaining whole seconds. For example total 30000 and position 12500 give 17500 /
                // 1000 = 17, shown as "00:17"; integer division drops the fraction.
                int seconds = (totalAudioPlayer - positionAudioPlayer) / 1000;

                if (bundle == null)
                    return;

                if (bundle.contains(AdmanViewType.LEFT)) {
                    bundle.get(AdmanViewType.LEFT).setText(formatTime(seconds));
                }

                if (bundle.contains(AdmanViewType.PROGRESS)) {
                    SeekBar seekBar = bundle.get(AdmanViewType.PROGRESS);
                    // Max and progress both use the raw units, so they stay in proportion without
                    // conversion.
                    seekBar.setMax(totalAudioPlayer);
                    seekBar.setProgress(positionAudioPlayer);
                }

                if (bundle.contains(AdmanViewType.TIME)) {
                    bundle.get(AdmanViewType.TIME).setText(formatTime(positionAudioPlayer / 1000));
                }

                if (bundle.contains(AdmanViewType.DURATION)) {
                    bundle.get(AdmanViewType.DURATION).setText(formatTime(totalAudioPlayer / 1000));
                }
            }
        });
    }

    /**
     * Returns null when the activity is gone; prepareView then logs and leaves the view unbuilt.
     */
    private IAdmanViewBundle buildViewBundle(VASTInline vast) {
        Activity context = contextRef.get();
        if (context == null) {
            Log.i(TAG, "Activity is null");
            return null;
        }
        if(vast != null && vast.extensions != null && vast.extensions.containsKey("controls")) {
            // Only a value parsing to 1 turns controls on; a non-numeric value makes
            // Integer.parseInt throw.
            needControlButtons = (Integer.parseInt(vast.extensions.get("controls").value) == 1);
        }

        adType = vast == null ? AdType.UNKNOWN : vast.isVoice() ? AdType.VOICE : AdType.AUDIO;
        if (adType == AdType.VOICE) {
            return factory().build(AdmanLayoutType.VOICE, context);
        }
        else {
            // The value 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including
            // undefined, gets the landscape layout.
            boolean isPortrait = context.getResources().getConfiguration().orientation == 1;
            return isPortrait ? factory().build(AdmanLayoutType.PORTRAIT, context) : factory().build(AdmanLayoutType.LANDSCAPE, context);
        }
    }

    /**
     * Replaces any previous bundle, sets the starting visibility, then wires clicks. It must run
     * before anything that reads the bundle for this ad.
     */
    private void prepareView(VASTInline vast) {
        bundle = buildViewBundle(vast);
        if (bundle == null) {
            Log.e(TAG, "Layout has not built");
            return;
        }

        // hide all views
        if (bundle.contains(BANNER)) {
            bundle.get(BANNER).setVisibility(View.INVISIBLE);
        }

        if (bundle.contains(CLOSE)) {
            // When closeable the button keeps its space but stays hidden; otherwise it takes no
            // space until SKIPPABLE reveals it.
            bundle.get(CLOSE).setVisibility(closeable ? View.INVISIBLE : View.GONE);
        }

        if (bundle.contains(SKIP)) {
            bundle.get(SKIP).setVisibility(View.GONE);
        }

        if (bundle.contains(PLAY)) {
            bundle.get(PLAY).setVisibility(View.GONE);
        }

        // Hides play, pause, restart and the voice answer buttons only when controls were not
        // requested. With controls on, show's setVisibleControlButtons shows pause instead.
        hideVisibleControlButtons();

        // Only these nine types get the click listener; other bundle views ignore taps.
        AdmanViewType[] all = new AdmanViewType[]{
                RESTART,
                PLAY,
                PAUSE,
                ABOUT,
                TEXT,
                VOICE_POSITIVE,
                VOICE_NEGATIVE,
                SKIP,
                CLOSE
        };

        for (AdmanViewType type : all) {
            if (bundle.contains(type)) {
                bundle.get(type).setOnClickListener(this);
            }
        }
    }

    /**
     * Builds a full-size transparent vertical layout. Being focusable and clickable, it takes the
     * touches that would otherwise reach views beneath it.
     */
    private View getViewOverlay() {
        Activity activity = contextRef.get();
        if (activity == null) {
            return null;
        }

        LinearLayout overlay = new LinearLayout(activity);
        overlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // we should interrupt all clicks on overlay
        overlay.setFocusable(true);
        overlay.setClickable(true);

        return overlay;
    }

    private void showOverlay() {
        // Keeps at most one overlay. If no host can be found, the overlay stays null.
        if (overlay == null) {
            ViewGroup target = getTarget();
            if (target != null) {
                overlay = getViewOverlay();
                target.addView(overlay);
            }
        }
    }

    private void hideOverlay() {
        if (overlay != null) {
            ViewGroup target = getTarget();
            if (target != null) {
                target.removeView(overlay);
            }
            // Cleared even when the host is gone, so a later showOverlay creates a fresh layer.
            overlay = null;
        }
    }

    /**
     * Detaches the banner from its parent, then disposes and nulls the field. Both callers pass
     * the field itself, so the same banner is detached and disposed.
     */
    private void clearBanner(AdmanBannerView bannerView) {
        if (bannerView == null)
            return;

        ViewGroup container = (ViewGroup) bannerView.getParent();
        if (container != null) {
            container.removeView(bannerView);
        }

        this.bannerView.dispose();
        this.bannerView = null;
    }

    /**
     * Needs a BANNER container in the bundle. With a companion extra, a new banner fills the
     * container and makes it visible; without one, the container is hidden.
     */
    private void displayBanner(final Intent intent, final Activity activity) {
        if (bundle == null || !bundle.contains(BANNER)) {
            return;
        }

        final ViewGroup container = bundle.get(BANNER);

        final VASTCompanion companion = intent.hasExtra(VASTCompanion.class.getSimpleName())
                ? (VASTCompanion) intent.getParcelableExtra(VASTCompanion.class.getSimpleName())
                : null;

        clearBanner(bannerView);

        if (companion != null) {
            // A banner tap sends CLICK to the same target onClick would use for this ad type.
            bannerView = new AdmanBannerView(activity, companion.url, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String target = adType == AdType.VOICE ? "adman_voice" : "adman";
                    broadcastControlEvent(ControlEvent.Type.CLICK, target);
                }
            });
            bannerView.prepare(null);

            container.setVisibility(View.VISIBLE);
            container.addView(bannerView);
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the text from the "linkTxt" extension, then attaches the bundle container to the host.
     * Returns true only if it was added.
     */
    private boolean displayContent(VASTInline vast) {
        boolean isContainerAdded = false;

        if (bundle != null && bundle.contains(TEXT)
                && vast != null && vast.extensions.containsKey("linkTxt"))
        {
            TextView textView = bundle.get(TEXT);
            String link = vast.extensions.get("linkTxt").value;
            textView.setText(link);
            // A TextView with marquee ellipsizing scrolls only while it is selected.
            textView.setSelected(true);
        }

        ViewGroup adContainer = getTarget();

        if (adContainer != null) {
            View v = getView();
            if (v != null) {
                // The container fills the whole host.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adContainer.addView(v, params);
                isContainerAdded = true;
            } else {
                Log.e(TAG, "View container not found");
            }
        }

        return isContainerAdded;
    }

    private void hideVisibleControlButtons() {
        // When controls were requested the buttons are left alone, so setVisibleControlButtons can
        // manage them.
        if(needControlButtons){
            return;
        }
        if (bundle != null) {
            if (bundle.contains(PLAY)) {
                bundle.get(PLAY).setVisibility(View.GONE);
            }
            if (bundle.contains(PAUSE)) {
                bundle.get(PAUSE).setVisibility(View.GONE);
            }
            if (bundle.contains(RESTART)) {
                bundle.get(RESTART).setVisibility(View.GONE);
            }
            if (bundle.contains(VOICE_POSITIVE)) {
                bundle.get(VOICE_POSITIVE).setVisibility(View.GONE);
            }
            if (bundle.contains(VOICE_NEGATIVE)) {
                bundle.get(VOICE_NEGATIVE).setVisibility(View.GONE);
            }
        }
    }

    /**
     * PLAYING and PLAY both show pause and hide play; PAUSE does the reverse. Other event types,
     * or controls being off, change nothing.
     */
    private void setVisibleControlButtons(PlayerEvent.Type playerEventType){
        if(!needControlButtons){
            return;
        }

        if (playerEventType == PlayerEvent.Type.PLAYING) {
            if (bundle != null) {
                if (bundle.contains(PLAY)) {
                    bundle.get(PLAY).setVisibility(View.GONE);
                }
                if (bundle.contains(PAUSE)) {
                    bundle.get(PAUSE).setVisibility(View.VISIBLE);
                }
            }
        }
        else if (playerEventType == PlayerEvent.Type.PLAY) {
            if (bundle != null) {
                if (bundle.contains(PLAY)) {
                    bundle.get(PLAY).setVisibility(View.GONE);
                }
                if (bundle.contains(PAUSE)) {
                    bundle.get(PAUSE).setVisibility(View.VISIBLE);
                }
            }
        }
        else if (playerEventType == PlayerEvent.Type.PAUSE) {
            if (bundle != null) {
                if (bundle.contains(PLAY)) {
                    bundle.get(PLAY).setVisibility(View.VISIBLE);
                }
                if (bundle.contains(PAUSE)) {
                    bundle.get(PAUSE).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Creates and starts four receivers with fixed filter names. Pair it with doneAdmanBroadcast:
     * the fields hold only the latest receivers, so a second call without done leaves the earlier
     * ones unreferenced here.
     */
    public void initAdmanBroadcast() {
        final Activity activity = contextRef.get();
        if (activity == null)
            return;

        receiverPlayerEvent = new AdmanBroadcastPlayer(activity, "com.pelrorio.adman.playerEvents");
        receiverPlayerEvent.init();

        receiverVoiceEvent = new AdmanBroadcastVoice(activity, "com.pelrorio.adman.voiceEvents");
        receiverVoiceEvent.init();

        receiverParametersEvent = new AdmanBroadcastParameters(activity, "com.pelrorio.adman.parametersEvents");
        receiverParametersEvent.init();

        receiverEventsEvent = new AdmanBroadcastEvents(activity, "com.pelrorio.adman.admanEvents");
        receiverEventsEvent.init();
    }

    /**
     * Calls done on each receiver that exists and nulls it. It does nothing at all if the activity
     * has already been collected.
     */
    public void doneAdmanBroadcast() {
        final Activity activity = contextRef.get();
        if (activity == null)
            return;

        if (receiverPlayerEvent != null) {
            receiverPlayerEvent.done();
            receiverPlayerEvent = null;
        }

        if (receiverVoiceEvent != null) {
            receiverVoiceEvent.done();
            receiverVoiceEvent = null;
        }

        if (receiverParametersEvent != null) {
            receiverParametersEvent.done();
            receiverParametersEvent = null;
        }

        if (receiverEventsEvent != null) {
            receiverEventsEvent.done();
            receiverEventsEvent = null;
        }
    }

    private void broadcastControlEvent(final ControlEvent.Type type, final String target) {
        final Activity activity = contextRef.get();
        if(activity == null)
            return;

        // The action name comes from getActionWithFlavor, and setPackage limits delivery to this
        // app.
        final String action = AdmanBroadcastReceiver.getActionWithFlavor(activity, "com.pelrorio.adman.controlEvent");

        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("sender", "adman_view");
        intent.putExtra("type", type);

        // With no target, receivers get no "target" extra at all.
        if(target != null) {
            intent.putExtra("target", target);
        }
        activity.sendBroadcast(intent);
    }

    private void broadcastControlEvent(final ControlEvent.Type type) {
        broadcastControlEvent(type, null);
    }

    /**
     * Always addresses "adman" with playing and current_ad set to true, and the given method name.
     */
    private void broadcastParametersEvent(final String method) {
        final Activity activity = contextRef.get();
        if(activity == null)
            return;

        final String action = AdmanBroadcastReceiver.getActionWithFlavor(activity, "com.pelrorio.adman.requestParametersEvents");

        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        intent.putExtra("sender", "adman_view");
        intent.putExtra("target", "adman");
        intent.putExtra("method", method);
        intent.putExtra("playing", true);
        intent.putExtra("current_ad", true);

        Log.d(TAG, String.format("BroadcastRequestParameters, method %s; target %s", method, target));
        activity.sendBroadcast(intent);
    }

    /**
     * COMPLETED, SKIPPED and FAILED close the view unless the intent says voice recording is
     * active, so the view stays up while a spoken answer is being captured. Other types are only
     * logged.
     */
    class AdmanBroadcastEvents extends AdmanBroadcastReceiver {

        public AdmanBroadcastEvents(Context context, String filter) {
            super(context, filter);
        }

        @Override
        public void processReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.w(TAG, "BroadcastAdman: intent is null");
                return;
            }

            AdmanEvent.Type type = intent.hasExtra("type") ? ((AdmanEvent.Type) intent.getSerializableExtra("type")) : null;
            Log.d(TAG, String.format("BroadcastAdman, type %s", type));

            // process events
            switch (type) {
                case COMPLETED:
                case SKIPPED:
                case FAILED:
                    if (!isVoiceActive(intent)) {
                        close();
                    }
                    break;
            }
        }
    }

    /**
     * Passes the whole intent on, so PROGRESS can read its position and total extras and PLAYING
     * can hand the VAST extras to show.
     */
    class AdmanBroadcastPlayer extends AdmanBroadcastReceiver {

        public AdmanBroadcastPlayer(Context context, String filter) {
            super(context, filter);
        }

        @Override
        public void processReceive(Context context, Intent intent) {
            if(intent == null){
                Log.w(TAG, "BroadcastPlayer: intent is null");
                return;
            }

            PlayerEvent.Type type = intent.hasExtra("type") ? ((PlayerEvent.Type) intent.getSerializableExtra("type")) : null;
            Log.d(TAG, String.format("BroadcastPlayer, type %s", type));

            processPlayerEvent(type, intent);
        }
    }

    /**
     * Forwards the voice event type to onVoiceEvent.
     */
    class AdmanBroadcastVoice extends AdmanBroadcastReceiver {

        public AdmanBroadcastVoice(Context context, String filter) {
            super(context, filter);
        }

        @Override
        public void processReceive(Context context, Intent intent) {
            if(intent == null){
                Log.w(TAG, "BroadcastVoice: intent is null");
                return;
            }

            VoiceEvent.Type type = intent.hasExtra("type") ? (VoiceEvent.Type) intent.getSerializableExtra("type") : null;
            Log.d(TAG, String.format("BroadcastVoice, type %s", type));

            onVoiceEvent(type);
        }
    }

    /**
     * Calls show only for method UPDATE, matched case-insensitively, with playing true. show then
     * reads the VAST and companion extras from this same intent.
     */
    class AdmanBroadcastParameters extends AdmanBroadcastReceiver {

        public AdmanBroadcastParameters(Context context, String filter) {
            super(context, filter);
        }

        @Override
        public void processReceive(Context context, Intent intent) {
            if(intent == null){
                Log.w(TAG, "BroadcastParameters: intent is null");
                return;
            }

            String method = intent.hasExtra("method") ? (String) intent.getSerializableExtra("method") : null;
            // A missing "playing" extra counts as false.
            boolean playing = intent.hasExtra("playing") && ((Boolean) intent.getSerializableExtra("playing"));
            Log.d(TAG, String.format("BroadcastParameters, method %s; playing %s", method, playing));

            if(method != null && method.compareToIgnoreCase("UPDATE") == 0 && playing) {
                show(intent);
            }
        }
    }

    /**
     * Source of layouts for buildViewBundle, which calls build on it; in this class it returns
     * null.
     */
    public IAdmanViewBundleFactory factory() {
        return null;
    }

    /**
     * Fixed identifier "view".
     */
    public String getId() {
        return "view";
    }
}
