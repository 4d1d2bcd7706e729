package com.pelrorio.adman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Stand-in: the voice-ad (Adman) SDK's action helper (not served by any registry): opens an ad's click-through url. */
public class ActionUtil {

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
