/*
 * Opens on the per-game board for the game id passed in through getIntent. Both the back button
 * and the system back key return to the inside game's home as a new activity and close this one.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseFullscreenActivity;
import com.garrilin.streannott.inside_game.LeaderboardType;

/**
 * The leaderboard of one game, shown when the game is over. Leaving it goes back to the inside game's home.
 */
public class LeaderBoardActivity extends BaseFullscreenActivity {

    private static final String EXTRA_GAME_ID = "gameId";

    /**
     * The id may be null; it is handed unchanged to LeaderBoardFragment.createInstance.
     */
    public static Intent getIntent(Activity activity, String gameId) {
        Intent intent = new Intent(activity, LeaderBoardActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_game_leader_board);

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackPressed());

        // On recreation the FragmentManager restores the fragment it already holds, so adding it
        // again is skipped.
        if (savedInstanceState == null) {
            String gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
            getFragmentManager().beginTransaction()
                    .replace(R.id.ig_leaderboard_container, LeaderBoardFragment.createInstance(LeaderboardType.PER_GAME, gameId))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the home activity before finishing, rather than returning to whatever screen lies
        // beneath.
        startActivity(new Intent(this, InsideGameMainActivity.class));
        finish();
    }
}
