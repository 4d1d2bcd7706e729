/*
 * Shows the song history for a Triton stream in a fragment built from the Triton passed in the
 * launch intent. The action bar menu is cleared, leaving only title and home navigation. Back and
 * home both run back(), which restarts the floating player service with "mainAction" if the Triton
 * singleton is still playing, then closes the screen. The activity also finishes in onStop, so it
 * never stays in the background.
 */
package com.garrilin.streannott.activity.players;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.example.tritonmediaplayer.TritonMediaPlayerSingleton;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.util.FloatingPlayerService;

public class TritonHistoryActivity extends BaseActivity {

    /**
     * Callers should launch through this method so the "triton" extra that onCreate reads is
     * always set. The Triton value is passed as a Serializable.
     */
    public static Intent createIntent(Context context, Triton triton) {
        Intent intent = new Intent(context, TritonHistoryActivity.class);
        intent.putExtra("triton", triton);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triton_history);
        // The commit allows state loss, so the transaction is applied even if the activity state
        // has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, TritonHistoryFragment.newInstance(((Triton) getIntent().getSerializableExtra("triton"))))
                .commitAllowingStateLoss();

        setTitle(R.string.song_history);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Clearing the menu and returning true displays the panel with no options.
        menu.clear();
        return true;
    }

    private void back() {
        // Playback continues after the screen closes because the floating player service is
        // started whenever the shared player is still playing.
        if (TritonMediaPlayerSingleton.getInstance().isPlaying()) {
            Intent startIntent = new Intent(this, FloatingPlayerService.class);
            startIntent.setAction("mainAction");

            startService(startIntent);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Finishing in onStop means leaving the screen in any way destroys it, and reopening needs
        // a new intent.
        finish();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
