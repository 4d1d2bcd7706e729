/*
 * Shows one in-stream poll (question, sponsor image, answer rows, total voters) and sends the
 * user's vote to the server. A loadPoll call resets the vote flags, inflates the layout, binds the
 * hosting context as listener, starts a 20-second dismiss timer and fills the views. Tapping a row
 * calls the vote API; the returned Poll replaces mPoll, and visible rows are restyled or animated
 * as percentage bars before the poll is hidden or a broadcast is sent. In a
 * LivePlayerWithAdsActivity with an overlay poll the answers form a three-column grid with a
 * sponsor tile; otherwise they form a vertical list. The flags isClicked, isClickable,
 * isProgressShown and lastChoosenAnswer are shared by binding, styling and the click handler, and
 * the single Handler owns every pending hide.
 */
package com.garrilin.streannott.campaign.inside_poll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.inside_poll.model.PollInfo;
import com.garrilin.streannott.campaign.model.Campaign;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.ViewBackgroundHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The hosting Context must implement OnFragmentInteractionListener or OnPollInteractionListener,
 * or init throws when a poll is loaded.
 */
public class PollView extends FrameLayout {
    public static final String TAG = "PollView";

    private Poll mPoll;
    private TextView mQuestionTV;
    private RecyclerView rv;
    private ConstraintLayout mWrapper;

    /**
     * Becomes true once setProgress runs for any row, and from then on setStyle gives rows the
     * result-bar look instead of the button look.
     */
    private boolean isProgressShown = false;
    /**
     * Cleared while a progress animation starts; onComplete sets it again only for multi-vote
     * polls that were clicked, so one-time polls stay locked after their results show.
     */
    private boolean isClickable = true;
    /**
     * Set as soon as the user taps (before the server answers) or when the loaded poll is already
     * voted; together with isOneTimeVote it blocks further taps.
     */
    private boolean isClicked = false;
    /**
     * Holds the answer text of the last tap. Rows are matched to it by text equality, not by id.
     */
    private String lastChoosenAnswer;
    /**
     * True when any answer of the loaded poll is flagged as voted by this user.
     */
    private boolean mHasUserVoted;

    private ImageView mImage;
    private TextView pollVotersTv;
    /**
     * Milliseconds (20 s) the poll stays up without interaction before hidePoll runs.
     */
    private static final long POLL_TIME = 20000;
    /**
     * Created in every constructor so removeAllViews and destroy can use it before any poll is
     * loaded; all hide delays are posted here, so clearing it cancels each of them.
     */
    private Handler mHandler;

    /**
     * init assigns at most one of these two; hidePoll and pollAnswered check mListenerPlayer
     * first.
     */
    private OnFragmentInteractionListener mListener;
    private OnPollInteractionListener mListenerPlayer;

    private ResellerDTO resellerDTO;

    private Campaign mCampaign;

    //region constructors and init

    public PollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler();
    }

    public PollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
    }

    public PollView(Context context) {
        super(context);
        mHandler = new Handler();
    }

    /**
     * Runs on every loadPoll and inflates part_poll into this view, then looks up the child views
     * used by the set* methods. The reseller is read here for the skip-login broadcast. The
     * context is checked as a fragment listener first, then as a player listener.
     */
    private void init() {
        resellerDTO = SharedPreferencesHelper.getFullReseller();
        LayoutInflater.from(getContext()).inflate(R.layout.part_poll, this);
        rv = findViewById(R.id.poll_rv);
        mQuestionTV = findViewById(R.id.poll_question);
        mWrapper = findViewById(R.id.poll_wrapper);
        mImage = findViewById(R.id.poll_img);
        pollVotersTv = findViewById(R.id.poll_voters);

        if (getContext() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getContext();
        } else if (getContext() instanceof OnPollInteractionListener) {
            mListenerPlayer = (OnPollInteractionListener) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Resets all per-poll interaction flags before reading the new poll. mHasUserVoted ends true
     * if any answer reports isVotedByUser, e.g. flags [false, true, false] give true; an empty
     * answer list leaves it false.
     */
    private void checkIfUserHasVoted(Poll poll) {
        mHasUserVoted = false;
        isClicked = false;
        isClickable = true;
        isProgressShown = false;
        lastChoosenAnswer = null;
        List<PollInfo> pollDTOS = poll.getPollAnswer();
        for (PollInfo dto : pollDTOS
        ) {
            if (dto.isVotedByUser())
                mHasUserVoted = dto.isVotedByUser();
        }
    }

    //endregion

    //region publicMethods

    public void loadPoll(Campaign campaign) {
        // The campaign is kept so a player listener receives it in hidePoll and pollAnswered.
        Poll poll = campaign.getInsidePoll();

        // destroy runs before the identity check, so even passing the same Poll instance cancels
        // the timer and notifies hidePoll, then returns without rebuilding the views.
        destroy();
        // Compares references, so an equal but newly fetched Poll object is always rebuilt.
        if (poll == mPoll) {
            return;
        }

        checkIfUserHasVoted(poll);

        // Voting is locked up front when this user already voted on a one-time poll that stays on
        // screen, or when the server marks the poll as voted.
        if (mHasUserVoted && poll.isOneTimeVote() && !poll.isDismissAfterVote()) {
            isClicked = true;
        } else {
            if (poll.isVoted()) {
                isClicked = true;
            }
        }

        mPoll = poll;
        mCampaign = campaign;

        // init must come before the set* calls because they use the views it finds; the dismiss
        // timer starts from this load.
        init();
        restartDismissTimer();

        setImage(mImage);
        setQuestion(mQuestionTV);
        setBackground(mWrapper);
        populateData(rv);
        setTotalVoters();
    }

    /**
     * Same flow as the campaign overload, but mCampaign becomes null, so a player listener gets
     * null in its callbacks.
     */
    public void loadPoll(Poll poll) {
        destroy();
        if (poll == mPoll) {
            return;
        }

        checkIfUserHasVoted(poll);

        if (mHasUserVoted && poll.isOneTimeVote() && !poll.isDismissAfterVote()) {
            isClicked = true;
        } else {
            if (poll.isVoted()) {
                isClicked = true;
            }
        }

        mPoll = poll;
        mCampaign = null;

        init();
        restartDismissTimer();

        setImage(mImage);
        setQuestion(mQuestionTV);
        setBackground(mWrapper);
        populateData(rv);
        setTotalVoters();
    }

    /**
     * Also drops pending hide callbacks so hidePoll is not fired for views that were just removed.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mHandler.removeCallbacksAndMessages(null);
    }

    //endregion

    private void restartDismissTimer() {
        // Clearing first keeps at most one pending hide; it also cancels the shorter 1 s or 5 s
        // delays posted after a vote.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(this::hidePoll, POLL_TIME);
    }

    /**
     * A player host wins over a fragment host and receives the current campaign, which may be
     * null.
     */
    private void hidePoll() {
        if (mListenerPlayer != null) {
            mListenerPlayer.hidePoll(mCampaign);
            return;
        }

        if (mListener != null) {
            mListener.hidePoll();
        }
    }

    /**
     * Same listener priority as hidePoll.
     */
    private void pollAnswered() {
        if (mListenerPlayer != null) {
            mListenerPlayer.pollAnswered(mCampaign);
            return;
        }

        if (mListener != null) {
            mListener.pollAnswered();
        }
    }

    /**
     * Turns voter counts into whole percentages that sum to 100 by giving leftover points to the
     * answers with the largest remainders. Each share is floored by integer division and its
     * remainder numerator is kept in rest. Example: voters 1,1,1 (total 3) give 33,33,33 with rest
     * 1 each; 99 is counted, so one extra point goes to the first entry after the sort: 34,33,33.
     */
    private void calculatePercentages() {
        int totalVotes = mPoll.getTotalVoters();
        int countedPercentage = 0;
        for (PollInfo poolDTO : mPoll.getPollAnswer()) {
            poolDTO.setPercentage(Math.round(poolDTO.getVoters() * 100 / totalVotes));
            poolDTO.setRest(poolDTO.getVoters() * 100 % totalVotes);
            countedPercentage += poolDTO.getPercentage();
        }

        // A separate list is sorted so the displayed answer order stays unchanged; it holds the
        // same PollInfo objects.
        List<PollInfo> restList = new ArrayList<>(mPoll.getPollAnswer());
        // Sorts by rest in descending order.
        Collections.sort(restList, (poolDTO, t1) -> Float.compare(t1.getRest(), poolDTO.getRest()));

        // Runs once per missing point, adding one to the entries with the largest rest in turn,
        // then copies the new value to the matching answer by id.
        for (int i = 0; i < 100 - countedPercentage; i++) {
            restList.get(i).setPercentage(restList.get(i).getPercentage() + 1);
            for (PollInfo poolDTO : mPoll.getPollAnswer()) {
                if (restList.get(i).getId().equals(poolDTO.getId())) {
                    poolDTO.setPercentage(restList.get(i).getPercentage());
                }
            }
        }
    }


    /**
     * The overlay grid is used only when the poll is an overlay and the context's toString
     * contains the LivePlayerWithAdsActivity name; the adapter applies the same test when creating
     * holders.
     */
    private void populateData(RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager;

        if (mPoll.isOverlay() && getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName())) {
            layoutManager = new GridLayoutManager(getContext(), 3);
            // Inserts the sponsor tile at index 1 of the poll's own answer list, so the model
            // itself changes.
            mPoll.getPollAnswer().add(1, createSponsorImagePollAnswer());

            // Keeps the first three entries so the three-column grid shows a single row. Example:
            // [A, B, C] becomes [A, S, B, C], then [A, S, B]; [A] becomes [A, S] and is left as
            // is.
            if (mPoll.getPollAnswer().size() > 2) {
                mPoll.setPollAnswer(mPoll.getPollAnswer().subList(0, 3));

            }
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        rv.setLayoutManager(layoutManager);
        // A new adapter makes every row bind again from the current flags and list.
        rv.setAdapter(new PollAdapter());
    }

    /**
     * Builds the fake answer that stands for the sponsor tile. Its answer field holds an image URL
     * (the sponsor image, else the reseller logo), and a null id marks it as the sponsor for
     * binding and overlay styling.
     */
    private PollInfo createSponsorImagePollAnswer() {
        PollInfo poolDTO = new PollInfo();
        String resellerLogo = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getLogo();
        if (!TextUtils.isEmpty(mPoll.getSponsorImage())) {
            poolDTO.setAnswer(mPoll.getSponsorImage());
        } else {
            poolDTO.setAnswer(resellerLogo);
        }

        poolDTO.setId(null);
        Random random = new Random();

        // nextInt(1500) returns 0..1499, so the tile gets 500..1999 voters.
        poolDTO.setVoters(random.nextInt(1500) + 500);
        poolDTO.setPercentage(0);
        return poolDTO;
    }

    /**
     * Loads the sponsor image, or the launcher icon when none is set. On success a landscape image
     * gets a 200-pixel height and any other a 400-pixel height, centred horizontally in
     * poll_wrapper; load errors leave the view unchanged.
     */
    private void setImage(ImageView image) {
        if (!TextUtils.isEmpty(mPoll.getSponsorImage())) {
            Picasso.get()
                    .load(mPoll.getSponsorImage())
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight()) {
                                ConstraintLayout.LayoutParams params =
                                        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 200);
                                params.rightToRight = R.id.poll_wrapper;
                                params.leftToLeft = R.id.poll_wrapper;
                                image.setLayoutParams(params);
                            } else {
                                ConstraintLayout.LayoutParams params =
                                        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 400);
                                params.rightToRight = R.id.poll_wrapper;
                                params.leftToLeft = R.id.poll_wrapper;
                                image.setLayoutParams(params);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            Picasso.get()
                    .load(R.mipmap.ic_launcher)
                    .into(image);
        }

        // In overlay mode the sponsor is shown as a grid tile instead, so this header image is
        // hidden.
        if (mPoll.isOverlay() && getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName())) {
            image.setVisibility(GONE);
        }
    }

    /**
     * Animates one row's bar and label from its current progress to the item's percentage, and
     * locks taps while it runs. intervalRange emits duration values, one every 100 - duration ms.
     * Example: from 0 to 40, dif = 40 and duration = 41, so values 0..40 arrive every 59 ms.
     * Downward, from 60 to 20, 40 ticks are emitted, but each one uses progress - 1, stepping 59
     * down to 20.
     */
    private void setProgress(ViewHolder holder, PollInfo item) {
        isClickable = false;
        // Switches setStyle into result mode for every row styled from here on.
        if (!isProgressShown) {
            isProgressShown = true;
        }

        int currentProgress = holder.progress.getProgress();
        int dif = item.getPercentage() - currentProgress;
        int duration;
        boolean isReversed = false;

        if (dif < 0) {
            duration = dif * -1;
            isReversed = true;
        } else {
            duration = dif + 1;
        }

        boolean finalIsReversed = isReversed;
        Observable.intervalRange(currentProgress, duration, 0, 100 - duration, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (finalIsReversed) {
                            aLong = (long) holder.progress.getProgress() - 1;
                        }

                        // The label reads like "40%  Yes", with the percentage before the answer.
                        String name = aLong + "%  " + item.getAnswer();
                        holder.text.setText(name);
                        holder.text.setGravity(Gravity.CENTER);

                        // Restyled on each tick because result mode changes background and
                        // alignment.
                        setStyle(holder);
                        holder.progress.setProgress(aLong.intValue());
                        holder.progress.requestLayout();
                        holder.text.requestLayout();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Only multi-vote polls that were clicked become tappable again; one-time
                        // polls stay locked.
                        if (!mPoll.isOneTimeVote() && isClicked) {
                            isClickable = true;
                        }
                    }
                });
    }

    /**
     * Chooses the active or inactive look for a list row. The chosen row gets the active look and
     * returns early, unless results are shown after a click and it is not the leader; in that case
     * it falls through to the inactive style. Color.parseColor throws on unparsable strings, and
     * the empty catches keep whatever look the row already had.
     */
    private void setStyle(ViewHolder holder) {
        if (!mPoll.isShowResultsAfterVote() || !isClicked || isTopRated(holder.item)) {
            if (lastChoosenAnswer != null && lastChoosenAnswer.equals(holder.item.getAnswer())) {
                try {
                    if (isProgressShown) {
                        try {
                            ViewBackgroundHelper.setRoundedBackground(holder.wrapper, Color.parseColor(mPoll.getPollBackgroundColor()), getContext());
                        } catch (Exception e) {

                        }
                        holder.text.setGravity(Gravity.START);
                        holder.text.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);

                    } else {
                        // Before results show, the chosen row is a filled button in the active
                        // colour; after that, its background takes the poll colour and the bar
                        // carries the active colour.
                        ViewBackgroundHelper.setRoundedBackground(holder.wrapper, Color.parseColor(mPoll.getActiveButtonBackgroundColor()), getContext());
                        holder.text.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                    }

                    // SRC mode replaces the bar drawable's own colours with the given colour.
                    holder.progress.getProgressDrawable()
                            .setColorFilter(Color.parseColor(mPoll.getActiveButtonBackgroundColor()), PorterDuff.Mode.SRC);
                } catch (Exception e) {
                }

                try {
                    holder.text.setTextColor(Color.parseColor(mPoll.getActiveButtonFontColor()));
                } catch (Exception e) {
                }

                holder.text.setTextSize(mPoll.getActiveButtonFontSize());
                return;
            }
        }

        // Once results are shown after a click, the answer with the most voters gets the active
        // look whether or not the user chose it.
        if (mPoll.isShowResultsAfterVote() && isClicked && isTopRated(holder.item)) {

            try {
                if (isProgressShown) {
                    try {
                        ViewBackgroundHelper.setRoundedBackground(holder.wrapper, Color.parseColor(mPoll.getPollBackgroundColor()), getContext());
                    } catch (Exception e) {

                    }
                    holder.text.setGravity(Gravity.START);
                    holder.text.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                } else {
                    ViewBackgroundHelper.setRoundedBackground(holder.wrapper, Color.parseColor(mPoll.getActiveButtonBackgroundColor()), getContext());
                    holder.text.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                }
                holder.progress.getProgressDrawable()
                        .setColorFilter(Color.parseColor(mPoll.getActiveButtonBackgroundColor()), PorterDuff.Mode.SRC);
            } catch (Exception e) {
            }

            try {
                holder.text.setTextColor(Color.parseColor(mPoll.getActiveButtonFontColor()));
            } catch (Exception e) {
            }

            holder.text.setTextSize(mPoll.getActiveButtonFontSize());

        } else {
            try {
                if (isProgressShown) {
                    // In result mode inactive rows get a background colour of 0, so only the
                    // tinted bar shows.
                    ViewBackgroundHelper.setRoundedBackground(holder.wrapper, 0, getContext());
                    holder.text.setGravity(Gravity.START);
                    holder.text.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
                } else {
                    ViewBackgroundHelper.setRoundedBackground(holder.wrapper, Color.parseColor(mPoll.getInactiveButtonBackgroundColor()), getContext());
                    holder.text.setTextAlignment(TEXT_ALIGNMENT_CENTER);
                }
            } catch (Exception e) {
            }

            try {
                holder.progress.getProgressDrawable()
                        .setColorFilter(Color.parseColor(mPoll.getInactiveButtonBackgroundColor()), PorterDuff.Mode.SRC);
            } catch (Exception e) {
            }

            try {
                holder.text.setTextColor(Color.parseColor(mPoll.getInactiveButtonFontColor()));
            } catch (Exception e) {
            }

            holder.text.setTextSize(mPoll.getInactiveButtonFontSize());
        }
    }

    /**
     * Finds the first answer with the most voters; the strict > keeps the earlier one on ties.
     * Example: voters [5, 8, 8] pick the second answer. The row counts as top rated only if its id
     * equals that answer's id.
     */
    private boolean isTopRated(PollInfo currentItem) {
        PollInfo result = null;
        for (PollInfo item : mPoll.getPollAnswer()) {
            if ((result != null && item.getVoters() > result.getVoters()) || result == null) {
                result = item;
            }
        }
        return result != null && currentItem.getId().equals(result.getId());
    }

    /**
     * Styles a grid tile: a null id marks the sponsor tile, made transparent and flat; the tapped
     * answer (matched by text) gets active colours and the rest inactive ones.
     */
    private void setStyle(ViewHolderOverlay holder) {
        if (holder.item.getId() == null) {
            try {
                holder.cardView.setCardBackgroundColor(Color.TRANSPARENT);
                holder.cardView.setCardElevation(0);
            } catch (Exception e) {
            }
        } else if (lastChoosenAnswer != null && lastChoosenAnswer.equals(holder.item.getAnswer())) {
            try {
                holder.cardView.setCardBackgroundColor(Color.parseColor(mPoll.getActiveButtonBackgroundColor()));
            } catch (Exception e) {
            }
            try {
                holder.text.setTextColor(Color.parseColor(mPoll.getActiveButtonFontColor()));
            } catch (Exception e) {
            }
            holder.text.setTextSize(mPoll.getActiveButtonFontSize());
        } else {
            try {
                holder.cardView.setCardBackgroundColor(Color.parseColor(mPoll.getInactiveButtonBackgroundColor()));
            } catch (Exception e) {
            }
            try {
                holder.text.setTextColor(Color.parseColor(mPoll.getInactiveButtonFontColor()));
            } catch (Exception e) {
            }
            holder.text.setTextSize(mPoll.getInactiveButtonFontSize());
        }
    }

    /**
     * Hides the count when voters are not to be shown, when there are none, or in overlay mode;
     * otherwise it shows e.g. "120 votes" using the votes string resource.
     */
    private void setTotalVoters() {
        if (!mPoll.isShowVoters() || mPoll.getTotalVoters() == 0 || (mPoll.isOverlay() && getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName()))) {
            pollVotersTv.setVisibility(GONE);
            return;
        }

        String name = mPoll.getTotalVoters() + " " + getResources().getString(R.string.votes);
        pollVotersTv.setText(name);
    }

    /**
     * Scales only the alpha channel; e.g. alpha 255 with factor 0.8 gives 204, while red, green
     * and blue stay the same.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Overlay polls get a rounded background in the poll colour at 80% opacity; other polls get
     * the white_round drawable tinted with the poll colour. If the colour cannot be parsed, the
     * background is left unchanged.
     */
    private void setBackground(ViewGroup wrapper) {
        try {
            if (mPoll.isOverlay() && getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName())) {
                ViewBackgroundHelper.setRoundedBackground(wrapper, adjustAlpha(Color.parseColor(mPoll.getPollBackgroundColor()), 0.8f), getContext());

            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.white_round);
                drawable.setColorFilter(Color.parseColor(mPoll.getPollBackgroundColor()), PorterDuff.Mode.SRC);
                wrapper.setBackground(drawable);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Text and size are always applied; the colour only when it parses.
     */
    private void setQuestion(TextView question) {
        question.setText(mPoll.getQuestion());
        question.setTextSize(mPoll.getQuestionFontSize());
        try {
            question.setTextColor(Color.parseColor(mPoll.getQuestionFontColor()));
        } catch (Exception e) {
        }
    }

    /**
     * Shows a row as an unvoted button: centred answer text in the inactive font colour.
     */
    public void setText(TextView name, PollInfo item) {
        name.setText(item.getAnswer());
        name.setGravity(Gravity.CENTER);
        try {
            name.setTextColor(Color.parseColor(mPoll.getInactiveButtonFontColor()));
        } catch (Exception e) {
        }
    }

    /**
     * Cancels any pending hide and immediately tells the listener to hide the poll; loadPoll also
     * calls it before each load.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        hidePoll();
    }

    //region ViewHolders and Adapter

    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set at bind time and read by setStyle, isTopRated and the click handler.
         */
        PollInfo item;
        TextView text;
        ProgressBar progress;
        FrameLayout wrapper;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_poll_list_item, parent, false));
            text = itemView.findViewById(R.id.text);
            progress = itemView.findViewById(R.id.progress);
            wrapper = itemView.findViewById(R.id.answer_wrapper);
        }
    }

    /**
     * Grid tile that shows either an answer text or, for the sponsor entry, an image.
     */
    private class ViewHolderOverlay extends RecyclerView.ViewHolder {
        PollInfo item;
        ImageView sponsor;
        TextView text;
        FrameLayout wrapper;
        CardView cardView;

        ViewHolderOverlay(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.fragment_poll_list_item_overlay, parent, false));
            sponsor = itemView.findViewById(R.id.sponsor);
            text = itemView.findViewById(R.id.text);
            wrapper = itemView.findViewById(R.id.answer_wrapper);
            cardView = itemView.findViewById(R.id.cardView);

            // A one-shot layout listener, removed first so later layouts don't repeat it, makes
            // the card square and rounds it. Example: a width of 260 gives a height of 260 and a
            // radius of 100.
            cardView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            cardView.setUseCompatPadding(true);
                            cardView.setCardElevation(0);
                            cardView.getLayoutParams().height = cardView.getMeasuredWidth();
                            cardView.setRadius(Math.round(cardView.getWidth() / 2.6));

                        }
                    });
        }
    }


    /**
     * Every row is created with the same overlay test as populateData, so a given adapter holds
     * one holder type.
     */
    private class PollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (mPoll.isOverlay() && parent.getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName())) {
                return new ViewHolderOverlay(LayoutInflater.from(parent.getContext()), parent);
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
            }
        }

        /**
         * List rows show bars right away when results must be visible, and buttons otherwise; grid
         * rows show text or the sponsor image. In both cases the wrapper gets the vote click
         * handler.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameLayout card = null;

            if (holder instanceof ViewHolder) {
                ViewHolder h = (ViewHolder) holder;
                card = h.wrapper;
                h.item = mPoll.getPollAnswer().get(position);

                // Bars appear on load when this user already voted on a one-time poll that stays
                // up and shows results, when voting is closed and the user voted, or after this
                // view's own vote on a results poll.
                if (mHasUserVoted && mPoll.isOneTimeVote() && !mPoll.isDismissAfterVote() && mPoll.isShowResultsAfterVote()) {
                    setProgress(h, h.item);
                } else if ((!mPoll.isAcceptingVotes() && mHasUserVoted) ||
                        (mPoll.isShowResultsAfterVote() && lastChoosenAnswer != null)) {
                    setProgress(h, h.item);
                } else {
                    // Button mode: only the tapped answer, if any, gets the active background and
                    // font size.
                    setText(h.text, h.item);

                    if (lastChoosenAnswer == null) {
                        ViewBackgroundHelper.setRoundedBackground(h.wrapper, Color.parseColor(mPoll.getInactiveButtonBackgroundColor()), getContext());
                        h.text.setTextSize(mPoll.getInactiveButtonFontSize());
                    } else if (lastChoosenAnswer.equals(h.item.getAnswer())) {
                        ViewBackgroundHelper.setRoundedBackground(h.wrapper, Color.parseColor(mPoll.getActiveButtonBackgroundColor()), getContext());
                        h.text.setTextSize(mPoll.getActiveButtonFontSize());
                    } else {
                        ViewBackgroundHelper.setRoundedBackground(h.wrapper, Color.parseColor(mPoll.getInactiveButtonBackgroundColor()), getContext());
                        h.text.setTextSize(mPoll.getInactiveButtonFontSize());
                    }

                }
                setStyle(h);
            } else if (holder instanceof ViewHolderOverlay) {
                ViewHolderOverlay h = (ViewHolderOverlay) holder;
                h.item = mPoll.getPollAnswer().get(position);
                card = h.wrapper;

                if (h.item.getId() != null) {
                    setText(h.text, h.item);
                    h.text.setVisibility(VISIBLE);
                    h.sponsor.setVisibility(GONE);
                } else {
                    h.text.setVisibility(GONE);
                    h.sponsor.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(mPoll.getSponsorImage())) {
                        Picasso.get().load(mPoll.getSponsorImage()).into(h.sponsor);
                    } else {
                        Picasso.get().load(AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller().getLogo()).into(h.sponsor);
                    }
                }
                setStyle(h);
            }

            // Taps are ignored when the poll is closed, while a bar animation runs, or when a
            // one-time poll was already clicked.
            if (card != null) {
                card.setOnClickListener(v -> {
                    if (!mPoll.isAcceptingVotes()) {
                        return;
                    }

                    if (!isClickable) {
                        return;
                    }

                    if (isClicked && mPoll.isOneTimeVote()) {
                        return;
                    }

                    // Users who skipped login do not vote; a broadcast asks the host to show a
                    // register dialog, and outside the player it also carries the reseller id.
                    if (SharedPreferencesHelper.getLoggedWithSkip()) {
                        if (getContext() != null && getContext().toString().contains(LivePlayerWithAdsActivity.class.getSimpleName())) {
                            Intent intent = new Intent("inside_poll_answered");
                            intent.putExtra("showRegisterDialogFromPoll", true);
                            getContext().sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent("inside_poll_answered");
                            intent.putExtra("resellerId", resellerDTO.getId());
                            intent.putExtra("showRegisterDialogFromPollInTablayout", true);
                            getContext().sendBroadcast(intent);
                        }
                    } else {
                        // Set before the request so repeated taps are blocked right away; onError
                        // clears it again for one-time polls.
                        isClicked = true;
                        TextView answer = v.findViewById(R.id.text);
                        // List rows use the bound item's answer and grid tiles use the shown text;
                        // the vote goes to each answer whose text matches.
                        String answerText = holder instanceof ViewHolder ? ((ViewHolder) holder).item.getAnswer() : answer.getText().toString();
                        List<PollInfo> list = mPoll.getPollAnswer();
                        for (PollInfo pollDTO : list) {
                            if (TextUtils.equals(answerText, pollDTO.getAnswer())) {
                                lastChoosenAnswer = answerText;
                                answerQuestion(pollDTO, holder instanceof ViewHolderOverlay);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Sends the vote with the stored access token, the answer id and the poll id on the io
         * scheduler, and handles the reply on the main thread.
         */
        private void answerQuestion(PollInfo pollDTO, boolean isOverlay) {
            AppController.getInstance().getApiInterface()
                    .voteInsidePoll(SharedPreferencesHelper.getFullAccessToken(),
                            pollDTO.getId(),
                            mPoll.getId()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<Poll>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "onSubscribe: ");
                        }

                        @Override
                        public void onNext(Poll poolDTO) {
                            restartDismissTimer();
                            mPoll = poolDTO;

                            if (isOverlay) {
                                mPoll.getPollAnswer().add(1, createSponsorImagePollAnswer());
                                if (mPoll.getPollAnswer().size() > 2) {
                                    mPoll.setPollAnswer(mPoll.getPollAnswer().subList(0, 3));
                                }

                                mHandler.removeCallbacksAndMessages(null);
                                mHandler.postDelayed(() -> hidePoll(), 1000);

                                updateData();
                                return;
                            }

                            if (mPoll.isShowResultsAfterVote()) {
                                calculatePercentages();
                                setTotalVoters();

                                // On the first vote no bars exist yet, so a new adapter rebinds
                                // rows, and the lastChoosenAnswer branch in binding starts the
                                // bars; later votes animate the existing rows through updateData.
                                if (!isProgressShown) {
                                    populateData(rv);
                                }

                                // setForegroundGravity on a view needs API 23 (M).
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mWrapper.setForegroundGravity(Gravity.CENTER);
                                }

                                pollAnswered();
                            }

                            updateData();


                            if (mPoll.isDismissAfterVote() && mPoll.isShowResultsAfterVote()) {
                                if (getContext() != null && getContext().toString().contains(MainLayoutActivity.class.getSimpleName())) {
                                    Intent intent = new Intent("inside_poll_answered");
                                    intent.putExtra("pollFromLayoutAnswered", true);
                                    intent.putExtra("pollId", mPoll.getId());
                                    getContext().sendBroadcast(intent);
                                } else {
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.postDelayed(() -> hidePoll(), 5000);
                                }
                                return;
                            }

                            if (mPoll.isDismissAfterVote() && !mPoll.isShowResultsAfterVote()) {
                                if (getContext() != null && getContext().toString().contains(MainLayoutActivity.class.getSimpleName())) {
                                    Intent intent = new Intent("inside_poll_answered");
                                    intent.putExtra("pollFromLayoutAnswered", true);
                                    intent.putExtra("pollId", mPoll.getId());
                                    getContext().sendBroadcast(intent);
                                } else {
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.postDelayed(() -> hidePoll(), 1000);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: ", e);
                            if (mPoll.isOneTimeVote()) {
                                isClicked = false;
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // A poll without an answer list shows no rows.
            if (mPoll.getPollAnswer() == null)
                return 0;

            return mPoll.getPollAnswer().size();
        }

        /**
         * Restyles only rows that currently have a holder; positions without one are skipped. List
         * rows get the new answer objects and animate their bars from the current value when
         * voting is closed or results are already shown.
         */
        private void updateData() {
            for (int i = 0; i < getItemCount(); i++) {
                if (rv.findViewHolderForAdapterPosition(i) instanceof ViewHolder) {
                    ViewHolder h = (ViewHolder) rv.findViewHolderForAdapterPosition(i);

                    if (h == null) continue;

                    h.item = mPoll.getPollAnswer().get(i);

                    if ((!mPoll.isAcceptingVotes()) || (mPoll.isShowResultsAfterVote() && isProgressShown)) {
                        setProgress(h, h.item);
                    }

                    setStyle(h);
                } else if (rv.findViewHolderForAdapterPosition(i) instanceof ViewHolderOverlay) {
                    ViewHolderOverlay h = (ViewHolderOverlay) rv.findViewHolderForAdapterPosition(i);

                    if (h == null) continue;
                    setStyle(h);
                }
            }
        }
    }

    //endregion

    //region Interfaces

    public interface OnFragmentInteractionListener {
        /**
         * Used by hosts that do not need the campaign.
         */
        void hidePoll();

        void pollAnswered();
    }

    /**
     * Player hosts; both callbacks receive mCampaign, which is null after loadPoll(Poll).
     */
    public interface OnPollInteractionListener {
        void hidePoll(Campaign campaign);

        void pollAnswered(Campaign campaign);
    }
    //endregion

}
