package com.garrilin.streannott;

import com.garrilin.streannott.model.user.UserOptions;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/** The options the signed-in user's services open (stored with the services). */
public class OptionsManager {

    public static boolean supportsAccountProfiles() {
        UserOptions userOptions = SharedPreferencesHelper.getUserOptions();
        return userOptions != null && userOptions.getAccountProfilesOption();
    }

    public static boolean supportsInsidePolls() {
        UserOptions userOptions = SharedPreferencesHelper.getUserOptions();
        return userOptions != null && userOptions.getInsidePollsOption();
    }
}
