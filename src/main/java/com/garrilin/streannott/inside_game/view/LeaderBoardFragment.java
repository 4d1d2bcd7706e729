/*
 * Shows one of three leaderboards (all-time, this-week or per-game) as a podium for the top three
 * scores plus a scrolling list for the rest. createInstance stores an integer type code, and for
 * per-game an id, in the arguments. onCreateView reads them and binds the views through init, and
 * onViewCreated then starts the matching Retrofit request through getData. A successful response
 * goes to populateData, which takes the first three entries off the front of the list for the
 * podium and hands what is left to a UserScoreRecyclerViewAdapter. Views must be bound before any
 * response arrives, because populateData writes straight into them.
 */
package com.garrilin.streannott.inside_game.view;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvomex.insidechat.util.BaseUtils;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.inside_game.LeaderboardType;
import com.garrilin.streannott.inside_game.model.UserScore;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaderBoardFragment extends Fragment {
    private static final String TAG = LeaderBoardFragment.class.getSimpleName();
    /**
     * ARG_PARAM1 holds the integer type code; ARG_PARAM2 holds the id and is written only for the
     * per-game type.
     */
    private static final String ARG_PARAM1 = "argKey1";
    private static final String ARG_PARAM2 = "argKey2";

    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private TextView mTvPrize1;
    private TextView mTvPrize2;
    private TextView mTvPrize3;
    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;
    private View mImgWrapper2;
    private View mImgWrapper3;
    private View mTvWrapper2;
    private View mTvWrapper3;

    private RecyclerView mRv;

    /**
     * Type code read from the arguments: 0 all-time, 1 this-week, 2 per-game, the same mapping
     * that createInstance writes and getData switches on.
     */
    private int mLeaderBoardType;
    private String mId;
    /**
     * Set in onAttach to a lambda that ignores the tapped score, cleared in onDetach, and handed
     * to each new adapter when a list is shown.
     */
    private OnListFragmentInteractionListener mListener;

    public LeaderBoardFragment() {
    }

    /**
     * Turns the enum into the integer code the fragment keeps. The id is stored only for PER_GAME,
     * so for the other types mId reads back as null. A null leaderboardType makes the enum switch
     * throw NullPointerException.
     */
    public static LeaderBoardFragment createInstance(LeaderboardType leaderboardType, String id) {
        LeaderBoardFragment leaderBoardFragment = new LeaderBoardFragment();
        Bundle args = new Bundle();

        switch (leaderboardType) {
            case ALL_TIME:
                args.putInt(ARG_PARAM1, 0);
                break;
            case THIS_WEEK:
                args.putInt(ARG_PARAM1, 1);
                break;
            case PER_GAME:
                args.putInt(ARG_PARAM1, 2);
                args.putString(ARG_PARAM2, id);
                break;
        }

        leaderBoardFragment.setArguments(args);
        return leaderBoardFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getString returns null when ARG_PARAM2 was never written, which is the case for the
        // all-time and this-week types.
        if (getArguments() != null) {
            mLeaderBoardType = getArguments().getInt(ARG_PARAM1);
            mId = getArguments().getString(ARG_PARAM2);
        }
        View mainLayout = inflater.inflate(R.layout.fragment_leader_board, container, false);
        return init(mainLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No request is made when the fragment was built without arguments, so the podium and list
        // keep their layout defaults.
        if (getArguments() != null) {
            getData();
        }
    }

    private void getData() {
        // Codes outside 0 to 2 match no case, and nothing is loaded.
        switch (mLeaderBoardType) {
            case 0:
                getAllTimeScore();
                break;
            case 1:
                getThisWeekScore();
                break;
            case 2:
                getPerGameScore();
                break;
        }
    }

    private void getPerGameScore() {
        // Sends both stored tokens and the per-game id. Retrofit on Android delivers this callback
        // on the main thread, so populateData can touch views directly. A non-2xx status or null
        // body only logs the HTTP code.
        AppController.getInstance().getInsideGameApiInterface().getGameStatsPerGame(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getXAuthToken(), mId).enqueue(new Callback<List<UserScore>>() {
            @Override
            public void onResponse(Call<List<UserScore>> call, Response<List<UserScore>> response) {
                List<UserScore> data = response.body();
                if (response.isSuccessful() && data != null) {
                    populateData(data);
                    Log.d(TAG, "getPerGameScore onSuccess data size: " + data.size());
                } else {
                    Log.d(TAG, "getPerGameScore onFailure: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<List<UserScore>> call, Throwable t) {

            }
        });
    }

    private void getThisWeekScore() {
        getStats(1);
    }

    private void getAllTimeScore() {
        getStats(0);
    }

    /**
     * Maps 0 to "all-time" and 1 to "this-week". Any other value delegates to getPerGameScore and
     * returns, so typeString is always assigned before the anonymous callback captures it.
     */
    private void getStats(int type) {
        final String typeString;
        switch (type) {
            case 0:
                typeString = "all-time";
                break;
            case 1:
                typeString = "this-week";
                break;
            default:
                getPerGameScore();
                return;
        }

        // The request carries the type string, a fixed id string and the current user id, along
        // with both tokens.
        AppController.getInstance().getInsideGameApiInterface().getGameStats(SharedPreferencesHelper.getInsideGameAccessToken(), SharedPreferencesHelper.getXAuthToken(), typeString, "564544a8820522acc6b8b1b7", SharedPreferencesHelper.getUserId()).enqueue(new Callback<List<UserScore>>() {
            @Override
            public void onResponse(Call<List<UserScore>> call, Response<List<UserScore>> response) {
                List<UserScore> data = response.body();
                // Unlike the per-game path, an unsuccessful or empty response here is not logged
                // and leaves the views as they were.
                if (response.isSuccessful() && data != null) {
                    Log.d(TAG, typeString + " getStats onSuccess data size: " + data.size());
                    populateData(data);
                }
            }

            @Override
            public void onFailure(Call<List<UserScore>> call, Throwable t) {

            }
        });
    }

    /**
     * Consumes the list from the front: each podium slot takes index 0 and removes it, so the list
     * left for the recycler starts at fourth place. With 5 entries, slots 1 to 3 are filled and 2
     * rows remain, numbered 4 and 5. With 2 entries, the third wrappers go INVISIBLE, which keeps
     * their space, and the recycler gets an empty list.
     */
    private void populateData(List<UserScore> data) {
        // The first slot has no visibility toggle, so an empty response leaves it showing whatever
        // it held before.
        if (data.size() > 0) {
            UserScore userScore = data.get(0);
            data.remove(0);
            populateFirst(userScore);
        }
        if (data.size() > 0) {
            UserScore userScore = data.get(0);
            data.remove(0);
            populateSecond(userScore);
            mImgWrapper2.setVisibility(View.VISIBLE);
            mTvWrapper2.setVisibility(View.VISIBLE);
        } else {
            mImgWrapper2.setVisibility(View.INVISIBLE);
            mTvWrapper2.setVisibility(View.INVISIBLE);
        }
        if (data.size() > 0) {
            UserScore userScore = data.get(0);
            data.remove(0);
            populateThird(userScore);
            mImgWrapper3.setVisibility(View.VISIBLE);
            mTvWrapper3.setVisibility(View.VISIBLE);
        } else {
            mImgWrapper3.setVisibility(View.INVISIBLE);
            mTvWrapper3.setVisibility(View.INVISIBLE);
        }
        populateRecycler(data);
    }

    private void populateRecycler(List<UserScore> userScores) {
        // A new adapter is created on every population and shares the already-trimmed list.
        UserScoreRecyclerViewAdapter adapter = new UserScoreRecyclerViewAdapter(getActivity(), userScores, mListener);
        mRv.setAdapter(adapter);
    }

    private void populateThird(UserScore userScore) {
        // An initials drawable built from the full name is set first and is replaced by Picasso
        // only when an image URL is non-empty.
        mIv3.setImageDrawable(BaseUtils.createTextDrawable(userScore.getFirstname() + " " + userScore.getLastname()));
        if (!TextUtils.isEmpty(userScore.getImage())) {
            Picasso.get().load(userScore.getImage()).into(mIv3);
        }
        String name = "3." + userScore.getFirstname();
        mTvName3.setText(name);
        // The prize is held in cents. For example, 1234 becomes 12.34f, formatted as "12.34" and
        // shown as "$12.34". String.format uses the default locale, so the decimal separator can
        // be a comma.
        float winnings = (float) userScore.getPrize() / 100;
        String winningStr = "$" + String.format("%.2f", Double.valueOf(String.valueOf(winnings)));
        mTvPrize3.setText(winningStr);
    }

    private void populateSecond(UserScore userScore) {
        mIv2.setImageDrawable(BaseUtils.createTextDrawable(userScore.getFirstname() + " " + userScore.getLastname()));
        if (!TextUtils.isEmpty(userScore.getImage())) {
            Picasso.get().load(userScore.getImage()).into(mIv2);
        }
        String name = "2." + userScore.getFirstname();
        mTvName2.setText(name);
        float winnings = (float) userScore.getPrize() / 100;
        String winningStr = "$" + String.format("%.2f", Double.valueOf(String.valueOf(winnings)));
        mTvPrize2.setText(winningStr);
    }

    private void populateFirst(UserScore userScore) {
        mIv1.setImageDrawable(BaseUtils.createTextDrawable(userScore.getFirstname() + " " + userScore.getLastname()));
        if (!TextUtils.isEmpty(userScore.getImage())) {
            Picasso.get().load(userScore.getImage()).into(mIv1);
        }
        String name = "1." + userScore.getFirstname();
        mTvName1.setText(name);
        float winnings = (float) userScore.getPrize() / 100;
        String winningStr = "$" + String.format("%.2f", Double.valueOf(String.valueOf(winnings)));
        mTvPrize1.setText(winningStr);
    }

    @Override
    public void onAttach(Context context) {
        // The context passed to super is first wrapped with the language chosen in preferences.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        mListener = userscore -> {
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Looks up every podium and list view by id and gives the RecyclerView a vertical
     * LinearLayoutManager. populateData depends on all of these fields being set.
     */
    private View init(View view) {
        mIv1 = view.findViewById(R.id.ig_lb_first);
        mIv2 = view.findViewById(R.id.ig_lb_second);
        mIv3 = view.findViewById(R.id.ig_lb_third);
        mTvPrize1 = view.findViewById(R.id.ig_lb_first_prize);
        mTvPrize2 = view.findViewById(R.id.ig_lb_second_prize);
        mTvPrize3 = view.findViewById(R.id.ig_lb_third_prize);
        mTvName1 = view.findViewById(R.id.ig_lb_first_name);
        mTvName2 = view.findViewById(R.id.ig_lb_second_name);
        mTvName3 = view.findViewById(R.id.ig_lb_third_name);
        mTvName3 = view.findViewById(R.id.ig_lb_third_name);
        mTvName3 = view.findViewById(R.id.ig_lb_third_name);
        mImgWrapper2 = view.findViewById(R.id.ig_lb_second_img_wrapper);
        mImgWrapper3 = view.findViewById(R.id.ig_lb_third_img_wrapper);
        mTvWrapper2 = view.findViewById(R.id.ig_lb_second_wrapper);
        mTvWrapper3 = view.findViewById(R.id.ig_lb_third_wrapper);

        mRv = view.findViewById(R.id.ig_lb_liderboard_rv);
        mRv.setLayoutManager(new LinearLayoutManager(mRv.getContext()));

        return view;
    }

    /**
     * Callback that receives the score of a tapped list row.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(UserScore userscore);
    }
}
