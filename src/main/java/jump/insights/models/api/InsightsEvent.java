/*
 * Holds one event in the form that is stored and sent: metadata, category code, event code and
 * context information. The first four fields are marked @Expose for a Gson that serializes only
 * exposed fields. setContextInformation with a category wraps the raw context in the
 * JKContextInformation slot that matches that category. newInstance copies an event under a
 * different app key with fresh metadata.
 */
package jump.insights.models.api;

import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKEventSpecification;
import com.google.gson.annotations.Expose;

public class InsightsEvent {
    @Expose
    private InsightsMetadata metadata;
    @Expose
    private Integer category;
    @Expose
    private Integer event;
    @Expose
    private Object contextInformation;
    /**
     * Being transient, this value is never serialized by Gson and exists only on the object in
     * memory.
     */
    private transient long localId;

    public InsightsMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(InsightsMetadata metadata) {
        this.metadata = metadata;
    }

    public void setMetadataFromString(String metadata) {
        // Uses the Gson instance shared with JKEvent to rebuild metadata from its JSON text.
        this.metadata = JKEvent.gson.fromJson(metadata, InsightsMetadata.class);
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public Object getContextInformation() {
        return contextInformation;
    }

    public void setContextInformation(Object contextInformation, Integer category) {
        // Each of the five listed categories puts the raw object into its own slot and leaves the
        // other four null. Any other category stores the object unwrapped.
        switch (JKCategory.fromCode(category)) {
            case PLAYER:
                this.contextInformation = new JKContextInformation(contextInformation, null, null, null, null);
                break;
            case MENU:
                this.contextInformation = new JKContextInformation(null, null, contextInformation, null, null);
                break;
            // Click context goes into the contentInfo slot, the second constructor argument.
            case CLICK:
                this.contextInformation = new JKContextInformation(null, contextInformation, null, null, null);
                break;
            case PUSH_NOTIFICATION:
                this.contextInformation = new JKContextInformation(null, null, null, contextInformation, null);
                break;
            case RECOMMENDATION_EFFECTIVENESS:
                this.contextInformation = new JKContextInformation(null, null, null, null, contextInformation);
                break;
            default:
                this.contextInformation = contextInformation;
                break;
        }
    }

    public void setContextInformation(Object contextInformation) {
        this.contextInformation = contextInformation;
    }

    public static InsightsEvent newInstance(String appKey, InsightsEvent originalEvent) {
        InsightsEvent event = new InsightsEvent();

        // The four-argument constructor stamps a new time, sets a default JKInfo and leaves
        // applicationMetadata null. Device and user info are the same references as in the
        // original, and the event type is derived again from the event code.
        InsightsMetadata newMetadata = new InsightsMetadata(appKey,
                originalEvent.metadata.deviceInfo,  // device info
                originalEvent.metadata.userInfo,    // user info
                JKEventSpecification.Utils.fromCode(originalEvent.getEvent())); // event/(category) type

        event.setMetadata(newMetadata);
        event.setCategory(originalEvent.getCategory());
        event.setEvent(originalEvent.getEvent());
        // The one-argument setter keeps the context exactly as the original holds it, already
        // wrapped, instead of wrapping it a second time.
        event.setContextInformation(originalEvent.contextInformation);

        return event;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getLocalId() {
        return this.localId;
    }
}
