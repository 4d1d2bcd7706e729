/*
 * Builds and checks tracked events. A static table binds each event specification to the one
 * context class it accepts. isValid requires the context to be of exactly that class, and requires
 * no context at all for a specification missing from the table. newInstance sets the event, which
 * also derives the category, then attaches the context and returns null after logging when the
 * check fails. parseContextInformation uses the same table to turn stored JSON back into the typed
 * context object, and the shared Gson is also used by InsightsEvent for metadata.
 */
package jump.insights.models.api;

import java.util.HashMap;
import java.util.Map;

import jump.conversion.models.api.metadata.Metadata;
import jump.insights.models.contextinformation.JKContextCategory;
import jump.insights.models.contextinformation.JKContextChannel;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextDateTime;
import jump.insights.models.contextinformation.JKContextGenre;
import jump.insights.models.contextinformation.JKContextMenu;
import jump.insights.models.contextinformation.JKContextMenuItem;
import jump.insights.models.contextinformation.JKContextPlan;
import jump.insights.models.contextinformation.JKContextPromotion;
import jump.insights.models.contextinformation.JKContextPurchasedItem;
import jump.insights.models.contextinformation.JKContextPushNotificationRegister;
import jump.insights.models.contextinformation.JKContextPushNotificationUnregister;
import jump.insights.models.contextinformation.JKContextRecommendationEffectiveness;
import jump.insights.models.contextinformation.JKContextSearch;
import jump.insights.models.contextinformation.JKContextSearchClick;
import jump.insights.models.contextinformation.JKContextSubcategory;
import jump.insights.models.contextinformation.JKContextUserInfo;
import jump.insights.models.contextinformation.JKContextUserProfileInfo;
import jump.insights.models.contextinformation.JKJWPlayerContextError;
import jump.insights.models.contextinformation.JKPlayerContextBitRate;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerContextTimeshift;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.categories.JKCategory;
import jump.insights.models.track.events.JKApplicationEventType;
import jump.insights.models.track.events.JKClickEventType;
import jump.insights.models.track.events.JKEpgEventType;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.models.track.events.JKLinearTVEventType;
import jump.insights.models.track.events.JKMenuEventType;
import jump.insights.models.track.events.JKNavigationEventType;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKPurchaseEventType;
import jump.insights.models.track.events.JKPushNotificationEventType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;
import jump.insights.models.track.events.JKRecordingsEventType;
import jump.insights.models.track.events.JKSearchEventType;
import jump.insights.models.track.events.JKUserEventType;
import com.google.gson.Gson;
import jump.utilities.Logger;

public class JKEvent {
    public long id;
    /**
     * Kept in step with event by setEvent, though setCategory can still change it on its own.
     */
    public int category;
    public int event;
    /**
     * This is the conversion package's Metadata type, not InsightsMetadata.
     */
    public Metadata metadata;
    public Object contextInformation;

    /**
     * A single Gson is shared by every parse here and by InsightsEvent; a Gson instance can be
     * used from several threads.
     */
    public static final Gson gson = new Gson();


    /**
     * Filled once in the static block and only read afterwards in this class. To add a new event
     * kind that carries context, add an entry here, or isValid will reject any context for it.
     */
    static private Map<JKEventSpecification, Class> contextInformationMapper = new HashMap<>();

    static {
        // Every user event uses JKContextUserInfo except choosing a profile, which uses
        // JKContextUserProfileInfo.
        contextInformationMapper.put(JKUserEventType.REGISTRATION, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.LOGIN, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.LOGOUT, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.CANCELLATION, JKContextUserInfo.class);
        contextInformationMapper.put(JKUserEventType.CHOSE_USER_PROFILE, JKContextUserProfileInfo.class);

        // All four application lifecycle events carry only a date-time context.
        contextInformationMapper.put(JKApplicationEventType.STARTED, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.BACKGROUND, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.FOREGROUND, JKContextDateTime.class);
        contextInformationMapper.put(JKApplicationEventType.TERMINATED, JKContextDateTime.class);

        contextInformationMapper.put(JKMenuEventType.OPEN, JKContextMenu.class);
        contextInformationMapper.put(JKMenuEventType.CLOSE, JKContextMenu.class);
        // Opening and closing a menu use JKContextMenu, while selecting an item needs the
        // different JKContextMenuItem.
        contextInformationMapper.put(JKMenuEventType.ITEM_SELECTION, JKContextMenuItem.class);

        contextInformationMapper.put(JKNavigationEventType.CATEGORY, JKContextCategory.class);
        contextInformationMapper.put(JKNavigationEventType.SUBCATEGORY, JKContextSubcategory.class);
        contextInformationMapper.put(JKNavigationEventType.GENRE, JKContextGenre.class);
        // JKContextContent also serves the EPG, recording and click events below, so a change to
        // that class affects all of them.
        contextInformationMapper.put(JKNavigationEventType.CONTENT_DETAILS, JKContextContent.class);
        contextInformationMapper.put(JKNavigationEventType.PROMOTION_PAGE, JKContextPromotion.class);

        contextInformationMapper.put(JKEpgEventType.CONTENT_CHANGED, JKContextContent.class);
        contextInformationMapper.put(JKEpgEventType.CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKRecordingsEventType.CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKRecordingsEventType.FULL_CONTENT_SELECTED, JKContextContent.class);
        contextInformationMapper.put(JKLinearTVEventType.CHANNEL_CHANGED, JKContextChannel.class);

        contextInformationMapper.put(JKClickEventType.PLAY_BUTTON, JKContextContent.class);
        contextInformationMapper.put(JKClickEventType.PROMOTION_BANNER, JKContextContent.class);
        contextInformationMapper.put(JKClickEventType.PROMOTION, JKContextContent.class);

        contextInformationMapper.put(JKPurchaseEventType.ITEM, JKContextPurchasedItem.class);
        contextInformationMapper.put(JKPurchaseEventType.UPGRADE_PLAN, JKContextPlan.class);

        // Player events split into bitrate, time-interval, JW error, timeshift and generic player
        // context. Buffering, re-buffering and plain intervals share JKPlayerContextTimeInterval.
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BITRATE_STARTED, JKPlayerContextBitRate.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BITRATE_CHANGED, JKPlayerContextBitRate.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_BUFFERING_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_RE_BUFFERING_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_JW_ERROR, JKJWPlayerContextError.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_STARTED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_INTERVAL, JKPlayerContextTimeInterval.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_PAUSED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_ENDED, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_ERROR, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYER_EXIT, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_SEEK, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYER_CUSTOM_EVENT, JKPlayerEventContext.class);
        contextInformationMapper.put(JKPlayerEventType.PLAYBACK_TIMESHIFT, JKPlayerContextTimeshift.class);

        contextInformationMapper.put(JKSearchEventType.SEARCHED_CONTENT, JKContextSearch.class);
        contextInformationMapper.put(JKSearchEventType.SEARCH_RESULT_CLICKED, JKContextSearchClick.class);

        contextInformationMapper.put(JKPushNotificationEventType.REGISTER, JKContextPushNotificationRegister.class);
        contextInformationMapper.put(JKPushNotificationEventType.UNREGISTER, JKContextPushNotificationUnregister.class);

        // All three recommendation events share one context class.
        contextInformationMapper.put(JKRecommendationEffectivenessEventType.IMPRESSED, JKContextRecommendationEffectiveness.class);
        contextInformationMapper.put(JKRecommendationEffectivenessEventType.CLICKED, JKContextRecommendationEffectiveness.class);
        contextInformationMapper.put(JKRecommendationEffectivenessEventType.PLAYED, JKContextRecommendationEffectiveness.class);
    }

    /**
     * A new instance has event and category 0 and no context until setters are called.
     */
    public JKEvent(){}

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
        // Setting the event recomputes the category from it. A setCategory call made earlier is
        // therefore overwritten, and one made afterwards is not.
        this.category = JKCategory.fromEvent(JKEventSpecification.Utils.fromCode(event)).getCode();
    }

    public void setEvent(JKEventSpecification ev) {
        // Delegates to the int form so the category is derived in one place.
        this.setEvent(ev.getCode());
    }

    public Object getContextInformation() {
        return contextInformation;
    }

    public void setContextInformation(Object contextInformation) {
        this.contextInformation = contextInformation;
    }

    public boolean isValid() {
        // The stored int is turned back into a specification to look up its allowed class.
        JKEventSpecification eventSpecification = JKEventSpecification.Utils.fromCode(event);
        Class contextInfoClass = contextInformationMapper.get(eventSpecification);

        // An event with no mapped class is valid only when it carries no context.
        if (contextInfoClass == null)
            return contextInformation == null;
        else {
            if (contextInformation == null)
                return false;

            // The check is exact class equality, so a subclass fails. For example,
            // JKMenuEventType.OPEN with a JKContextMenuItem fails, because OPEN maps to
            // JKContextMenu.
            return contextInformation.getClass().equals(contextInfoClass);
        }
    }

    public static Object parseContextInformation(Integer event, String contextInformation) {
        // The event code picks the target class, so the same JSON parses to different types for
        // different events.
        Class contextInfoClass = contextInformationMapper.get(JKEventSpecification.Utils.fromCode(event));
        return gson.fromJson(contextInformation, contextInfoClass);
    }


    public static JKEvent newInstance(JKEventSpecification eventSpecification) {
        // With no context, this returns an event only for specifications absent from the table;
        // mapped ones give null.
        return newInstance(eventSpecification, null);
    }

    public static JKEvent newInstance(JKEventSpecification eventSpecification, Object contextInformation) {
        JKEvent event = new JKEvent();
        event.setEvent(eventSpecification);
        event.setContextInformation(contextInformation);
        // Callers receive null for any event that fails isValid and must check for it.
        if (event.isValid()) {
            return event;
        }
        // The log shows the event code and the context's toString.
        Logger.log(Logger.Section.INSIGHTS, "Event is not valid: " + eventSpecification.getCode() + ", " + contextInformation, Logger.LogType.PUBLIC);
        return null;
    }

    public static boolean validate(JKEvent event) {
        return true;
    }
}
