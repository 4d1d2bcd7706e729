/*
 * Bridges player playback events to SSAI playback listeners and ad events. The constructor
 * registers one EventListener for DID_PLAY, DID_PAUSE and COMPLETED. That listener forwards the
 * playhead position, or the duration on completion, through a composite PlaybackListener to every
 * registered listener. While the TimelineManager reports an ad playing, it also emits AD_RESUMED
 * or AD_PAUSED with the event's properties plus the ad's id and title. As an AdPodListener it
 * emits AD_BREAK_STARTED and AD_BREAK_COMPLETED carrying the pod, its duration and its positions.
 */
package com.brightcove.ssai;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.event.ListensFor;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.ad.AdPod;
import com.brightcove.ssai.ad.AdPodListener;
import com.brightcove.ssai.player.PlaybackListener;
import com.brightcove.ssai.timeline.TimelineManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Emits(
  events = {
    EventType.AD_BREAK_STARTED,
    EventType.AD_BREAK_COMPLETED,
    EventType.AD_PAUSED,
    EventType.AD_RESUMED
  }
)
@ListensFor(
  events = {
    EventType.DID_PLAY,
    EventType.DID_PAUSE,
    EventType.COMPLETED
  }
)
class EventHandler extends AbstractComponent implements AdPodListener {

  private final TimelineManager mTimelineManager;
  // Being a HashSet, adding the same listener twice registers it once, and the order of delivery
  // is unspecified.
  private final Set<PlaybackListener> playbackListeners = new HashSet<>();
  // A single dispatcher that fans each callback out to every listener in playbackListeners, so the
  // event handler calls one object however many listeners are registered.
  private PlaybackListener mPlaybackListener = new PlaybackListener() {
    @Override
    public void onPlay(final long fromTime) {
      for (final PlaybackListener playbackListener : playbackListeners) {
        playbackListener.onPlay(fromTime);
      }
    }

    @Override
    public void onPause(final long fromTime) {
      for (final PlaybackListener playbackListener : playbackListeners) {
        playbackListener.onPause(fromTime);
      }
    }

    @Override
    public void onComplete(final long fromTime) {
      for (final PlaybackListener playbackListener : playbackListeners) {
        playbackListener.onComplete(fromTime);
      }
    }
  };
  private EventListener mPlaybackEventHandler = new EventListener() {
    @Override
    public void processEvent(final Event event) {
      switch(event.getType()) {
        case EventType.DID_PLAY:
          // The int property is widened to the long fromTime. Playback listeners are notified
          // before AD_RESUMED is emitted.
          mPlaybackListener.onPlay(event.getIntegerProperty(Event.PLAYHEAD_POSITION));
          emitAdResumeEvent(event);
          break;
        case EventType.DID_PAUSE:
          mPlaybackListener.onPause(event.getIntegerProperty(Event.PLAYHEAD_POSITION));
          emitAdPauseEvent(event);
          break;
        // COMPLETED passes the event's DURATION rather than a playhead position and emits no ad
        // event. It falls into default, which only breaks.
        case EventType.COMPLETED:
          mPlaybackListener.onComplete(event.getIntegerProperty(Event.DURATION));
        default:
          break;
      }
    }
  };

  EventHandler(final EventEmitter emitter, final TimelineManager timelineManager) {
    super(emitter, EventHandler.class);

    mTimelineManager = timelineManager;
    addListener(EventType.DID_PLAY, mPlaybackEventHandler);
    addListener(EventType.DID_PAUSE, mPlaybackEventHandler);
    addListener(EventType.COMPLETED, mPlaybackEventHandler);
  }

  // Also clears playbackListeners, so no composite callbacks reach old listeners once the emitter
  // listeners are removed.
  @Override public void removeListeners() {
    super.removeListeners();
    removeAllPlaybackListeners();
  }

  // The pod's long values are narrowed to int. For example, a pod starting at 60000 and lasting
  // 30000 emits duration 30000, playhead 0 and stitchedPosition 60000.
  @Override public void onAdPodStarted(final AdPod adPod) {
    final Map<String, Object> duration = new HashMap<>();
    duration.put(Event.DURATION, (int) adPod.getDuration());
    duration.put(Event.PLAYHEAD_POSITION, 0);
    duration.put("stitchedPosition", (int) adPod.getAbsoluteStartPosition());
    duration.put("adPod", adPod);
    eventEmitter.emit(EventType.AD_BREAK_STARTED, duration);
  }

  // The end event puts the playhead at the pod's full duration, so the same pod emits duration
  // 30000 and playhead 30000, with stitchedPosition taken from getAbsoluteEndPosition.
  @Override public void onAdPodEnded(final AdPod adPod) {
    final Map<String, Object> duration = new HashMap<>();
    duration.put(Event.DURATION, (int) adPod.getDuration());
    duration.put(Event.PLAYHEAD_POSITION, (int) adPod.getDuration());
    duration.put("stitchedPosition", (int) adPod.getAbsoluteEndPosition());
    duration.put("adPod", adPod);
    eventEmitter.emit(EventType.AD_BREAK_COMPLETED, duration);
  }

  public void addPlaybackListener(final PlaybackListener playbackListener) {
    playbackListeners.add(playbackListener);
  }

  public void removePlaybackListener(final PlaybackListener playbackListener) {
    playbackListeners.remove(playbackListener);
  }

  public void removeAllPlaybackListeners() {
    playbackListeners.clear();
  }

  private void emitAdPauseEvent(Event event) {
    // Emitted only while the timeline reports an ad playing, so a pause during main content
    // produces no AD_PAUSED.
    if (mTimelineManager.isPlayingAd()) {
      eventEmitter.emit(EventType.AD_PAUSED, copyPropertiesAndApendAdInfo(event.properties));
    }
  }

  private void emitAdResumeEvent(Event event) {
    if (mTimelineManager.isPlayingAd()) {
      eventEmitter.emit(EventType.AD_RESUMED, copyPropertiesAndApendAdInfo(event.properties));
    }
  }

  // Builds a new HashMap from the event's properties, so the original event's map is not changed.
  // It adds adId and adTitle only when getPlayingAd returns an ad; otherwise the copy carries just
  // the original properties.
  private Map<String, Object> copyPropertiesAndApendAdInfo(Map<String, Object> eventProperties) {
    Map<String, Object> properties = new HashMap<>(eventProperties);
    Ad playingAd = mTimelineManager.getPlayingAd();

    if (null != playingAd) {
      properties.put("adId", playingAd.getId());
      properties.put("adTitle", playingAd.getTitle());
    }

    return properties;
  }
}
