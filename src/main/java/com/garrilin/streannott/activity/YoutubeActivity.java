/*
 * Hosts a YoutubeVideosFragment in the youtube_fragment_wrapper container, picks its arguments
 * from launch intent extras, and sends screen-open analytics on creation. When launched with from
 * equal to fromAppLayout, a playlistId takes priority over a categoryId and the orientation comes
 * from the intent; otherwise an unfiltered fragment is shown. Back presses go first to the
 * selected fragment, and the activity finishes when the fragment does not consume them.
 */
package com.garrilin.streannott.activity;

import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.fragment.YoutubeVideosFragment;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class YoutubeActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendScreen("YoutubeTV").buildAndSend("OpenScreen");

        new FirebaseAnalyticsBundleBuilder()
                .sendSegmentScreenVisitedEvent("Youtube");

        String from = getIntent().getStringExtra("from");
        Logger.log("YoutubeActivity: from: " + from);
        // The null check guards the equals call. This branch always returns early, so if both
        // playlistId and categoryId are null, no fragment is added.
        if(from != null && from.equals("fromAppLayout")) {
            String playlistId = getIntent().getStringExtra("playlistId");
            String categoryId = getIntent().getStringExtra("categoryId");
            // Without an orientation extra, the default SCREEN_ORIENTATION_SENSOR lets the device
            // sensor decide.
            setRequestedOrientation(getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR));
            Logger.log("YoutubeActivity: playlistId: " + playlistId + ", categoryId: " + categoryId);
            if(playlistId != null) {
                YoutubeVideosFragment currentFragment = YoutubeVideosFragment.newInstance( true,null,playlistId);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.youtube_fragment_wrapper, currentFragment );
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else if(categoryId != null) {
                YoutubeVideosFragment currentFragment = YoutubeVideosFragment.newInstance( true,categoryId,null);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.youtube_fragment_wrapper, currentFragment );
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
            return;
        }

        // This is the default path: no category or playlist is passed. It runs when from is absent
        // or holds any value other than fromAppLayout.
        YoutubeVideosFragment currentFragment = YoutubeVideosFragment.newInstance( true,null,null);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.youtube_fragment_wrapper, currentFragment );
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 179 toggles the main menu. The event still reaches the superclass, so that
        // handling and its return value are kept.
        if(keyCode == 179)
        {
           showOrHideMainMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public void onBackPressed() {

        // With no selected fragment, the activity finishes. Otherwise it finishes only when the
        // fragment returns false. super.onBackPressed is never called, so the back stack entries
        // added in onCreate are not popped here.
        if (selectedFragment == null || !selectedFragment.onBackPressed()) {
            finish();
        }
    }


}
