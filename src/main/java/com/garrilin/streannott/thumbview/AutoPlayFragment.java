/*
 * Shows what plays after the current video ends: a countdown card for the next title or, when
 * there is no next id, a horizontal row of related videos. onCreateView chooses the path.
 * getNextVod asks the API about the next id and, if the reply lacks content, falls back to the
 * cached tab layouts and then to the related-content request. A found title goes to
 * setAutoPlayView, which runs a one-second countdown before calling the host callback. All
 * requests and countdowns share one CompositeDisposable, so disposing it cancels every one of them
 * together.
 */
package com.garrilin.streannott.thumbview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.AppLayoutMixedContentFragment;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.VodUitls;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoPlayFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_NEXT_VOD_ID = "nextVodId";
    private static final String ARG_COUNTER_SECONDS = "counterSeconds";
    private static final String ARG_DATA_TYPE = "dataType";
    private static final String ARG_VOD_ID = "vodId";
    private RecyclerView mRecycler;
    private ImageView mImage;
    private View mNextPlayContainer;
    private AutoPlayCallback mListener;
    /**
     * Countdown length in seconds; Bundle.getInt gives 0 when the key is missing.
     */
    private Integer mCounterSeconds;
    private String mNextVodId;
    private String mVodId;
    private String mDataType;
    /**
     * Holds every request and countdown subscription. Once disposed, it also disposes anything
     * added later, so after any dispose call no new request or countdown from this instance will
     * run.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AutoPlayFragment() {}


    /**
     * Stores all four values in the argument Bundle so they survive recreation of the fragment; a
     * null nextVodId later selects the related-content path.
     */
    public static AutoPlayFragment newInstance(String vodId, String nextVodId, String dataType, Integer counterSeconds) {
        AutoPlayFragment fragment = new AutoPlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEXT_VOD_ID, nextVodId);
        args.putString(ARG_VOD_ID, vodId);
        args.putString(ARG_DATA_TYPE, dataType);
        args.putInt(ARG_COUNTER_SECONDS, counterSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNextVodId = getArguments().getString(ARG_NEXT_VOD_ID);
            mVodId = getArguments().getString(ARG_VOD_ID);
            mDataType = getArguments().getString(ARG_DATA_TYPE);
            mCounterSeconds = getArguments().getInt(ARG_COUNTER_SECONDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_play, container, false);
        mNextPlayContainer = view.findViewById(R.id.nextPlay);
        // The card starts with a translucent black background, which the VOD image tap and the VOD
        // countdown's end clear to transparent.
        mNextPlayContainer.setBackgroundColor(getResources().getColor(R.color.transparent_black));
        mRecycler = view.findViewById(R.id.list);
        mImage = view.findViewById(R.id.image);
        // The views must be looked up before this branch, because both fetch methods change their
        // visibility. With no next id only related videos are offered; otherwise the next title is
        // checked.
        if (mNextVodId == null) {
            getRelatedContent();
        }else {
            getNextVod();
        }
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // There is no adapter until getRelatedContent succeeds, hence the null check before
        // rebinding rows after a configuration change.
        if (mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void getNextVod(){
        // Both views stay hidden while the access check is in flight.
        mRecycler.setVisibility(View.GONE);
        mNextPlayContainer.setVisibility(View.GONE);
        // Sends the saved token, the next id, the data type and the last logged-in profile's id,
        // or null when there is none. It runs on the io scheduler and delivers on the main thread.
        mCompositeDisposable.add(AppController.getInstance()
                .getApiInterface()
                .checkAccess(SharedPreferencesHelper.getFullAccessToken(), mNextVodId,
                        mDataType,
                        SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null,
                        false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // A reply with a content field is shown by data type: rss_vod parses only that
                    // field, vod builds from the whole reply, and any other type closes the
                    // player. A reply without content falls back to the cached layouts.
                    if (json.has("content")) {
                        switch (mDataType) {
                            case "rss_vod":
                                FeaturedContentDTO featuredContentDTO = new Gson().fromJson(json.get("content"), FeaturedContentDTO.class);
                                setAutoPlayView(featuredContentDTO);
                                break;
                            case "vod":
                                VideoOnDemand videoOnDemand = VideoOnDemand.createVodFromJson(json);
                                setAutoPlayView(videoOnDemand);
                                break;
                            default:
                                mListener.closePlayer();
                                break;
                        }
                    } else {
                        getFeaturedContent();
                    }
                }, e -> {

                }));
    }

    private void getFeaturedContent() {
        // With no cached layouts, related content is requested directly.
        TabLayoutContent tabLayoutContent = SharedPreferencesHelper.getTabLayoutContent();
        if (tabLayoutContent.getLayouts() != null && tabLayoutContent.getLayouts().size() > 0) {
            mCompositeDisposable.add(getFeaturedContent(tabLayoutContent)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(featuredContentDTO -> {
                        if (featuredContentDTO != null) {
                            setAutoPlayView(featuredContentDTO);
                        } else {
                            getRelatedContent();
                        }
                    }, e -> {
                        getRelatedContent();

                    }));

        } else {
            getRelatedContent();
        }
    }

    /**
     * Searches for an item whose id equals mNextVodId, on the io thread chosen by the caller. For
     * each non-null layout, the category list is searched first when
     * AppLayoutMixedContentFragment.isCategoryOpen() returns true, and then the layout's own
     * content. The first match is emitted and ends the search; with no match anywhere, an error is
     * signalled.
     */
    private Single<FeaturedContentDTO> getFeaturedContent(TabLayoutContent tabLayoutContent) {
        return new Single<FeaturedContentDTO>() {
            @Override
            protected void subscribeActual(SingleObserver<? super FeaturedContentDTO> observer) {
                for (AppLayout layout : tabLayoutContent.getLayouts()) {
                    if (layout != null && AppLayoutMixedContentFragment.isCategoryOpen()) {
                        List<FeaturedContentDTO> featuredContentCategoryList = AppLayoutMixedContentFragment.getmCategoryContent();
                        for (FeaturedContentDTO dto : featuredContentCategoryList) {
                            if (dto.getId().equals(mNextVodId)) {
                                observer.onSuccess(dto);
                                return;
                            }
                        }
                    }
                    if (layout != null && layout.getContent() != null && layout.getContent().size() > 0) {
                        for (FeaturedContentDTO featuredContentDTO : layout.getContent()) {
                            if (featuredContentDTO.getId().equals(mNextVodId)) {
                                observer.onSuccess(featuredContentDTO);
                                return;
                            }
                        }
                    }
                }
                observer.onError(new Throwable());
            }
        };
    }

    private void setAutoPlayView(VideoOnDemand videoOnDemand){
        // A null or empty image URL leaves the current image in place.
        if (!TextUtils.isEmpty(videoOnDemand.getImage())) {
            Picasso.get().load(videoOnDemand.getImage()).into(mImage);
        }
        if (videoOnDemand.getVideoOnDemandInfo() != null) {
            ((TextView) mNextPlayContainer.findViewById(R.id.title)).setText(VodUitls.findVideoOnDemandInfo(videoOnDemand.getVideoOnDemandInfos()).getTitle());
        }
        TextView autoPlayTimeTv = mNextPlayContainer.findViewById(R.id.autoPlayTimeTv);

        // Tapping plays at once. It clears the backgrounds, hides the card and disposes the
        // composite, so the countdown cannot call playVod a second time.
        mImage.setOnClickListener(v -> {
            ((View) mImage.getParent()).setBackgroundColor(getResources().getColor(R.color.color_transparent));
            mNextPlayContainer.setVisibility(View.GONE);
            mNextPlayContainer.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            mCompositeDisposable.dispose();
            mListener.playVod(videoOnDemand);
        });
        mNextPlayContainer.setVisibility(View.VISIBLE);
        // range emits mCounterSeconds + 1 values, and concatMap delays each by one second in turn.
        // With 5 it shows 5, 4, 3, 2, 1, 0 seconds, one per second, and plays about 6 seconds in;
        // with 0 it shows 0 seconds after 1 second, then plays. The delay runs off the main
        // thread, so results are moved back to the main thread before the views are touched.
        mCompositeDisposable.add(Observable.range(0, mCounterSeconds + 1)
                .concatMap(integer -> Observable.just(integer).delay(1, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(i -> autoPlayTimeTv.setText(mCounterSeconds - i + " " + getString(R.string.seconds)))
                .doOnComplete(() -> {
                    mNextPlayContainer.setVisibility(View.GONE);
                    mNextPlayContainer.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                    mListener.playVod(videoOnDemand);
                })
                .subscribe());

        ImageView autoplayCloseIv = mNextPlayContainer.findViewById(R.id.autoPlayCloseIv);
        // Closing cancels the countdown and any pending requests and asks the host to reset
        // autoplay instead of playing.
        autoplayCloseIv.setOnClickListener(v -> {
            mCompositeDisposable.dispose();
            mListener.resetAutoPlay();
            mNextPlayContainer.setVisibility(View.GONE);
        });
    }


    private void setAutoPlayView(FeaturedContentDTO featuredContentDTO){
        if (!TextUtils.isEmpty(featuredContentDTO.getImage())) {
            Picasso.get().load(featuredContentDTO.getImage()).into(mImage);
        }
        ((TextView) mNextPlayContainer.findViewById(R.id.title)).setText(featuredContentDTO.getName());
        TextView autoPlayTimeTv = mNextPlayContainer.findViewById(R.id.autoPlayTimeTv);
        mImage.setOnClickListener(v -> {
            mListener.playRssVod(featuredContentDTO);
            mNextPlayContainer.setVisibility(View.GONE);
            mCompositeDisposable.dispose();
        });

        ImageView autoplayCloseIv = mNextPlayContainer.findViewById(R.id.autoPlayCloseIv);
        autoplayCloseIv.setOnClickListener(v -> {
            mCompositeDisposable.dispose();
            mListener.resetRssAutoPlay();
            mNextPlayContainer.setVisibility(View.GONE);
        });
        mNextPlayContainer.setVisibility(View.VISIBLE);
        // Uses mCounterSeconds values, not one more. With 5 it shows 5, 4, 3, 2, 1 seconds and
        // calls playRssVod about 5 seconds in, never showing 0; with 0 the range is empty and it
        // plays at once.
        mCompositeDisposable.add(Observable.range(0, mCounterSeconds)
                .concatMap(integer -> Observable.just(integer).delay(1, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(i -> autoPlayTimeTv.setText(mCounterSeconds - i + " " + getString(R.string.seconds)))
                .doOnComplete(() -> {
                    mListener.playRssVod(featuredContentDTO);
                    mNextPlayContainer.setVisibility(View.GONE);
                })
                .subscribe());

    }

    private void getRelatedContent(){
        // Only the related list can appear on this path, so the countdown card is hidden first.
        mNextPlayContainer.setVisibility(View.GONE);
        mCompositeDisposable.add(AppController.getInstance()
                .getApiInterface()
                .getRelatedContent(SharedPreferencesHelper.getFullAccessToken(), mVodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoOnDemands -> {
                    // An empty result changes nothing. Otherwise the list is shown horizontally
                    // over the returned items, and taps go straight to the callback.
                    if (!videoOnDemands.isEmpty()) {
                        mRecycler.setVisibility(View.VISIBLE);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                        mRecycler.setLayoutManager(layoutManager);
                        mRecycler.setAdapter(new AutoPlayAdapter(videoOnDemands, mListener));
                    }

                }, e -> {

                }));
    }


    @Override
    public void onAttach(Context context) {
        // super receives a context localized with the saved language, while the check uses the
        // original host context, which must implement AutoPlayCallback or attaching throws.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        if (context instanceof AutoPlayCallback) {
            mListener = (AutoPlayCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AutoPlayCallback");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here and in onDetach stops pending requests and countdowns from reaching the
        // listener after teardown.
        mCompositeDisposable.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mCompositeDisposable.dispose();
    }

    /**
     * Implemented by the hosting context. playVod receives a tapped or counted-down video,
     * playRssVod an RSS item, the reset methods come from the close buttons, and closePlayer is
     * called for an unrecognized data type.
     */
    public interface AutoPlayCallback {

        void playVod(VideoOnDemand videoOnDemand);

        void playRssVod(FeaturedContentDTO featuredContentDTO);

        void resetAutoPlay();

        void resetRssAutoPlay();

        void closePlayer();
    }

}
