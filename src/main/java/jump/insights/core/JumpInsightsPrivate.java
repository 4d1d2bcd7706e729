package jump.insights.core;

import android.app.Application;
import android.content.Context;

import jump.bdd.EventsService;
import jump.conversion.utilities.Utilities;
import jump.insights.core.tasks.InsightsSyncTask;
import jump.insights.models.api.InsightsMetadata;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKEventSpecification;
import jump.insights.network.RestManager;
import jump.utilities.Logger;

/**
 * Insights: events are stored in the local database and sent in batches by the {@link InsightsSyncTask}.
 */
public class JumpInsightsPrivate {

    /**
     * Lazy singleton. getInstance is synchronized, so only one instance is ever created.
     */
    private static JumpInsightsPrivate instance;

    private Context context;
    private String appKey;
    private JKUserInfo userInfo = JKUserInfo.anonymousInstance();
    private RestManager restManager;
    private InsightsSyncTask syncTask;

    private JumpInsightsPrivate() {
        super();
    }

    public static synchronized JumpInsightsPrivate getInstance() {
        if (null == instance) {
            instance = new JumpInsightsPrivate();
        }
        return instance;
    }

    /**
     * Start Insights: the REST manager and the batch sending.
     *
     * @param app the application.
     * @param appKey the key of App.
     */
    public synchronized void init(Application app, String appKey) {
        // Only the first init counts; later calls are ignored, even with another key.
        if (context == null) {
            // Keeps the application context, not the Application passed in.
            this.context = app.getApplicationContext();
            this.appKey = appKey;
            restManager = new RestManager(context);
            syncTask = new InsightsSyncTask(context);
            syncTask.start();
        }
    }

    /**
     * Store an event with its metadata, to be sent with the next batch.
     *
     * @param event the event to track.
     */
    public void track(JKEvent event) {
        // Events tracked before start are logged and dropped, not queued.
        if (context == null) {
            Logger.log(Logger.Section.INSIGHTS, "Cannot track event while JumpKit has not been started", Logger.LogType.PUBLIC);
            return;
        }
        // A null event is ignored without a log.
        if (event == null) return;
        // Metadata is built now, so the event keeps the user info of this moment even if it
        // changes before sending.
        InsightsMetadata metadata = new InsightsMetadata(appKey,
                Utilities.getDeviceInfoForEvent(context),
                userInfo,
                JKEventSpecification.Utils.fromCode(event.getEvent()));
        EventsService.get(context).insert(event, metadata);
    }

    public void setUserInfo(JKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Null until init has run.
     */
    public RestManager getRestManager() {
        return restManager;
    }
}
