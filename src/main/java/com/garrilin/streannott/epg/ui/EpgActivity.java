/*
 * Hosts the program guide screen. It inflates a layout with one container, tints the action bar
 * from the saved tab layout settings, and then places a guide fragment in the container. The
 * fragment is built from a view bundle marked as opened from the standard entry point.
 */
package com.garrilin.streannott.epg.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.epg.model.EpgViewBundle;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class EpgActivity extends BaseActivity {

    FrameLayout containerEpg;

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg);

        // Runs after setContentView so the container exists; setupFragments relies on the
        // container found here.
        findViews();

        setupActionBar();
        setupFragments();
    }

    private void findViews() {
        containerEpg = findViewById(R.id.epg_container);
    }

    private void setupActionBar() {

        TabLayoutContent layoutContent = SharedPreferencesHelper.getTabLayoutContent();

        // A color string that fails to parse is ignored and leaves the bar's default background.
        if (getSupportActionBar() != null && layoutContent != null) {
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(layoutContent.getTopBarColor())));
            } catch (Exception e) {

            }
        }
    }

    private void setupFragments() {
        EpgViewBundle epgViewBundle = new EpgViewBundle.Builder().setOpenedFrom(EpgFragment.FROM_STANDARD).build();
        EpgFragment newsListFragment = EpgFragment.newInstance(epgViewBundle);

        // replace removes any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(containerEpg.getId(), newsListFragment).commit();
    }

}
