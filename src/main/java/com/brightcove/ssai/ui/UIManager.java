/*
 * Wires the SSAI UI pieces to a video view. It builds a progress handler on the view's emitter and
 * an ad overlay handler on the view and timeline. Ad pod start and end and overlay config changes
 * are forwarded to the overlay handler, and ad markers are emitted as setMarkers. removeListeners
 * detaches this component and both children.
 */
package com.brightcove.ssai.ui;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.timeline.TimelineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Emits(events = "setMarkers")
public class UIManager
        extends AbstractComponent
        implements AdPodListener, AdOverlayConfigListener {

    private final ProgressUIHandler mProgressUIHandler;
    private final AdOverlayHandler mAdOverlayHandler;

    public UIManager(BaseVideoView videoView, TimelineManager timelineManager) {
        super(videoView.getEventEmitter());
        mProgressUIHandler = new ProgressUIHandler(videoView.getEventEmitter(), timelineManager);
        mAdOverlayHandler = new AdOverlayHandler(videoView, timelineManager.getTimeline());
    }

    public void addAdMarkers(List<Long> markers) {
        List<Integer> adMarkers = new ArrayList<>();
        for (Long marker : markers) {
            // Each Long is unboxed and narrowed with a cast. A null element throws a
            // NullPointerException, and values beyond the int range wrap.
            int playheadPosition = (int) (long) marker;
            adMarkers.add(playheadPosition);
        }
        Map<String, Object> markerProperties = new HashMap<>();
        markerProperties.put("markerList", adMarkers);
        eventEmitter.emit("setMarkers", markerProperties);
    }

    @Override
    public void onAdPodStarted(AdPod adPod) {
        mAdOverlayHandler.onAdPodStarted(adPod);
    }

    @Override
    public void onAdPodEnded(AdPod adPod) {
        mAdOverlayHandler.onAdPodEnded(adPod);
    }

    /**
     * One call detaches this component's listeners and then those of both child handlers.
     */
    @Override
    public void removeListeners() {
        super.removeListeners();
        mProgressUIHandler.removeListeners();
        mAdOverlayHandler.removeListeners();
    }

    @Override
    public void onAdOverlayConfigChanged(AdOverlayConfig adOverlayConfig) {
        mAdOverlayHandler.onAdOverlayConfigChanged(adOverlayConfig);
    }
}
