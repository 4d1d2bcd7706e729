package com.garrilin.streannott.chromecast;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.garrilin.streannott.R;

/**
 * The full-screen controls of what plays on a Chromecast (opened from the cast notification and the mini
 * controller), with the cast button to change or leave the device.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {

    /**
     * Builds the base menu first, then adds the cast button item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.chromecast_expanded_controller, menu);
        // Must come after the inflate, because it looks up this item in the menu.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.chromecast_media_route_menu_item);
        // Returning true makes the menu show.
        return true;
    }
}
