/*
 * Keeps the last played item and its type, read from shared preferences, and hands out views that
 * show it as a continue-watching card. Each view joins the singleton's instance list while
 * attached to a window and leaves it on detach. update() raises a version number, rereads
 * preferences and refreshes every attached view. A view repopulates only when its own version is
 * behind, so it rebinds once per change. The card hides itself when nothing is stored, and a click
 * opens the player for the item.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.List;

public class ContinueWatchingThumbviewSingleton {
    /**
     * Views currently attached to a window; update() refreshes only these.
     */
    private List<ContinueWatchingView> instances = new LinkedList<>();

    private static ContinueWatchingThumbviewSingleton mInstance = null;
    private Object mItem;
    private Class mType;
    /**
     * Raised on each update() and compared against each view's viewVersionNo.
     */
    private int versionNo = 0;

    private ContinueWatchingThumbviewSingleton() {
        getLastPlayed();
    }

    /**
     * The instance is created lazily on the first call, which loads the last played item
     * immediately.
     */
    public static ContinueWatchingThumbviewSingleton getInstance() {
        if (mInstance == null) {

            mInstance = new ContinueWatchingThumbviewSingleton();
        }
        return mInstance;
    }


    /**
     * Each call builds a new, unattached view, which joins instances only once it is attached.
     */
    public View getView(Context context) {
        return new ContinueWatchingView(context);
    }

    public void update() {
        versionNo++;
        getLastPlayed();
        for (ContinueWatchingView continueWatchingView : instances) {
            continueWatchingView.update();
        }
    }

    /**
     * The item is looked up by the stored type. populateView hides the card when either of them is
     * null.
     */
    private void getLastPlayed() {
        mType = SharedPreferencesHelper.getLastPlayedType();
        mItem = SharedPreferencesHelper.getLastPlayedChannel(mType);
    }

    private class ContinueWatchingView extends FrameLayout {
        private static final String TAG = "ContinueWatching";
        private Context mContext;
        private boolean viewInflated;
        /**
         * Starts at -1, below the initial versionNo of 0, so the first update after attaching
         * always populates the view.
         */
        private int viewVersionNo = -1;
        private Runnable marqueeRunnable;

        private ContinueWatchingView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            this.mContext = context;
            setView();
            this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // This update() is the view's own method, which repopulates only if the
                    // singleton's version has moved since the last bind.
                    instances.add(ContinueWatchingView.this);
                    update();
                    ScrollView scrollView = findViewById(R.id.continue_watching_desc_sv);
                    TextView topLabel = findViewById(R.id.continue_watching_top_label);

                    // the marquee only scrolls when the description overflows the visible area
                    if (scrollView != null) {
                        setVerticalMarquee(scrollView);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching also cancels any pending marquee step, so the scroll loop stops
                    // with the view.
                    instances.remove(ContinueWatchingView.this);
                    ScrollView scrollView = findViewById(R.id.continue_watching_desc_sv);
                    if (scrollView != null) {
                        scrollView.removeCallbacks(marqueeRunnable);
                    }
                }
            });
        }

        private void setView() {
            if (!viewInflated) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If no inflater is returned, viewInflated stays false and populateView skips all
                // binding.
                if (inflater != null) {
                    inflater.inflate(R.layout.continue_watching_thumbview, this);
                    viewInflated = true;
                }
            }
        }

        private void update() {
            if (viewVersionNo < versionNo) {
                setView();
                populateView();
                viewVersionNo = versionNo;
            }
        }

        private void populateView() {
            // Visibility is changed only when it differs from the current value.
            if (mType == null || mItem == null) {
                if (getVisibility() != View.GONE) {
                    setVisibility(View.GONE);
                }
                return;
            } else {
                if (getVisibility() != View.VISIBLE) {
                    setVisibility(View.VISIBLE);
                }
            }
            if (viewInflated) {
                TextView titleTV = findViewById(R.id.continue_watching_title_tv);
                TextView descriptionTV = findViewById(R.id.continue_watching_desc_tv);
                ImageView cwIV = findViewById(R.id.continue_watching_iv);
                // Classes are compared by identity against the stored type. Each branch catches
                // and logs any exception thrown while casting or binding.
                if (mType == Channel.class) {
                    try {
                        Channel ch = (Channel) mItem;
                        titleTV.setText(ch.getName());
                        descriptionTV.setText(ch.getDescription());
                        Picasso.get().load(ch.getImage()).into(cwIV);
                    } catch (Exception e) {
                        Log.e(TAG, "populateView: ", e);
                    }
                } else if (mType == Radio.class) {
                    try {
                        Radio radio = (Radio) mItem;
                        titleTV.setText(radio.getRadioInfo().getName());
                        descriptionTV.setText(radio.getRadioInfo().getInfoMessage());
                        Picasso.get().load(radio.getImage()).into(cwIV);
                    } catch (Exception e) {
                        Log.e(TAG, "populateView: ", e);
                    }
                } else if (mType == VideoOnDemand.class) {
                    try {
                        VideoOnDemand vod = (VideoOnDemand) mItem;
                        titleTV.setText(vod.getVideoOnDemandInfo().getTitle());
                        descriptionTV.setText(vod.getVideoOnDemandInfo().getDescription());
                        if (!TextUtils.isEmpty(vod.getImage())) {
                            Picasso.get().load(vod.getImage()).into(cwIV);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "populateView: ", e);
                    }
                } else {
                    // A type outside the three handled classes hides the card, but the click
                    // listener and marquee below are still set.
                    if (getVisibility() != View.GONE) {
                        setVisibility(View.GONE);
                    }
                }
                // The handler reads mType and mItem at click time, so it opens whatever is current
                // after later updates. Channels and radios go to the live player overloads with
                // empty extra arguments.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mType == Channel.class) {
                            Channel ch = (Channel) mItem;
                            mContext.startActivity(LivePlayerWithAdsActivity.getIntent(mContext, ch, 0, "", ""));
                        } else if (mType == Radio.class) {
                            Radio radio = (Radio) mItem;
                            mContext.startActivity(LivePlayerWithAdsActivity.getIntent(mContext, radio, "", ""));
                        } else if (mType == VideoOnDemand.class) {
                            VideoOnDemand vod = (VideoOnDemand) mItem;
                            mContext.startActivity(LivePlayerWithAdsActivity.getIntent(mContext, vod));
                        }
                    }
                });
                ScrollView sv = findViewById(R.id.continue_watching_desc_sv);
                // The marquee restarts 500 ms after binding, so the scrollability check runs
                // against the newly set description.
                sv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVerticalMarquee(sv);
                    }
                }, 500);
            }
        }

        /**
         * Scrolls the description down 2 px every 200 ms, about 10 px per second, and jumps back
         * to the top at the end. One runnable per view is created lazily and reused. Removing it
         * before posting keeps at most one step queued, and nothing is posted when the content
         * cannot scroll in either direction.
         */
        private void setVerticalMarquee(ScrollView scrollView) {
            if (marqueeRunnable == null) {
                marqueeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.canScrollVertically(1)) {
                            scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY() + 2);
                        } else {
                            scrollView.scrollTo(scrollView.getScrollX(), 0);
                        }
                        setVerticalMarquee(scrollView);
                    }
                };
            }

            scrollView.removeCallbacks(marqueeRunnable);

            if (scrollView.canScrollVertically(-1) || scrollView.canScrollVertically(1)) {
                scrollView.postDelayed(marqueeRunnable, 200);
            }
        }
    }
}
