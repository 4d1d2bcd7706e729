package jump.utilities;

import android.util.Log;

/**
 * Log output of the SDK. Public and error messages are always written; debug and info messages only once the
 * debug mode has been activated.
 */
public class Logger {

    private static final String TAG = "[JumpKit]";

    /**
     * Off by default; setActivated turns on debug and info output.
     */
    private static boolean activated = false;

    /**
     * The part of the SDK a message comes from.
     */
    public enum Section {
        API, CONVERSION, GENERAL, GOAL, INSIGHTS, LIVECONSOLE, METADATA, Undefined, VARIABLE
    }

    /**
     * The kind of a message.
     */
    public enum LogType {
        DEBUG, ERROR, INFO, PUBLIC
    }

    public static void setActivated(boolean enable) {
        activated = enable;
    }

    public static void log(Section section, String message, LogType type) {
        // Example: INSIGHTS with "Events sent" gives "[INSIGHTS] Events sent".
        String text = "[" + section.name() + "] " + message;
        switch (type) {
            case PUBLIC:
                // Public messages go out at info level whatever the debug mode.
                Log.i(TAG, text);
                break;
            case ERROR:
                Log.e(TAG, text);
                break;
            case INFO:
                if (activated) Log.i(TAG, text);
                break;
            // DEBUG messages land here.
            default:
                if (activated) Log.d(TAG, text);
                break;
        }
    }
}
