package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

/**
 * Stand-in: Google Cast SDK (see {@link CastContext}). The full-screen controls of what plays on the cast device.
 * Plain: shows the title of the session's media; with no session it closes.
 */
public class ExpandedControllerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        MediaInfo media = session != null ? session.getRemoteMediaClient().getMediaInfo() : null;
        if (media == null || media.getMetadata() == null) {
            finish();
            return;
        }
        TextView title = new TextView(this);
        title.setText(media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        setContentView(title);
    }
}
