package jump;

import android.app.Application;

import jump.conversion.core.JumpConversionPrivate;
import jump.insights.core.JumpInsightsPrivate;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.utilities.Logger;

/**
 * Entry point of the SDK: starts Conversion and Insights for the application.
 */
public class JumpKit {

    /**
     * Enable the debug log. Call it before {@link #start(String)}.
     *
     * @param enable of the debug mode.
     */
    public static void setDebugMode(boolean enable) {
        JumpConversionPrivate.getInstance().setDebugMode(enable);
    }

    /**
     * Start the SDK for the running application.
     *
     * @param appKey the key of App.
     */
    public static void start(String appKey) {
        // The application is found by reflection, so start needs no Context argument.
        Application app = currentApplication();
        // Without an application nothing is started, and Insights later refuses to track.
        if (app == null) {
            Logger.log(Logger.Section.GENERAL, "Cannot start JumpKit: the application was not found", Logger.LogType.PUBLIC);
            return;
        }
        // Conversion starts before Insights, and both get the same key.
        JumpConversionPrivate.getInstance().init(app, appKey);
        JumpInsightsPrivate.getInstance().init(app, appKey);
    }

    /**
     * The Application of this process, as the framework holds it.
     */
    private static Application currentApplication() {
        try {
            // Any failure of the lookup, such as a missing class or method or a wrong type, is
            // logged and read as null.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.log(Logger.Section.GENERAL, "Cannot get the application: " + e, Logger.LogType.ERROR);
            return null;
        }
    }

    //  ==============================================
    //
    //      INSIGHTS
    //
    //  ==============================================
    public static class insights {

        public static void track(JKEvent event) {
            JumpInsightsPrivate.getInstance().track(event);
        }

        public static void setUserInfo(JKUserInfo userInfo) {
            JumpInsightsPrivate.getInstance().setUserInfo(userInfo);
        }

        /**
         * The content of the player goes on playing on a Chromecast: recorded as a custom player event.
         */
        public static void trackContentToChromecast(JKPlayerEventContext playerContext) {
            track(JKEvent.newInstance(JKPlayerEventType.PLAYER_CUSTOM_EVENT, playerContext));
        }
    }
}
