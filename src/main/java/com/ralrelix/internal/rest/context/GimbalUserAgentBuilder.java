package com.ralrelix.internal.rest.context;

import android.content.Context;
import android.os.Build;

import com.ralrelix.sdk.config.UserPreferences;

/**
 * Builds the User-Agent the SDK sends to its server: the SDK, the Android release and the app's package.
 */
public class GimbalUserAgentBuilder {

    public final Context context;
    public final UserPreferences userPreferences;

    public GimbalUserAgentBuilder(Context context, UserPreferences userPreferences) {
        this.context = context;
        this.userPreferences = userPreferences;
    }

    public String build() {
        // With Android 13 and package com.example.app, this gives "Gimbal Android SDK (Android 13;
        // com.example.app)".
        return "Gimbal Android SDK (Android " + Build.VERSION.RELEASE + "; " + context.getPackageName() + ")";
    }
}
