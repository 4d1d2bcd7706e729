/*
 * Shows a detail header for one FeaturedContentDTO inside a parent fragment, filling the image,
 * title and description views from the object passed to newInstance. It borrows the parent's
 * RecyclerView through OnFragmentInteractionListener and watches its vertical scrolling. A
 * sustained scroll down collapses the bottom text block with a short height animation, and a
 * sustained scroll up expands it again; in landscape the block always stays expanded. Closing, by
 * the close button or the back key, is handed to the parent's destroy method, and the scroll
 * listener is detached along with the view.
 */
package com.garrilin.streannott.application_layout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PartAppLayoutCategoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PartAppLayoutCategoryFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    public static final String TAG = PartAppLayoutCategoryFragment.class.getSimpleName();
    /**
     * Length in milliseconds of every collapse and expand animation.
     */
    private static final long DURATION = 99;

    private FeaturedContentDTO mFeaturedContentDTO;
    private OnFragmentInteractionListener mListener;
    private ViewGroup mCategoryHeaderWrapper;
    private ViewGroup mBottomWrapper;
    private boolean mIsTextsHidden;
    /**
     * Largest measured height seen for the bottom block; this is the height an expand animates
     * back to.
     */
    private int mTextHeight;
    private RecyclerView mRecyclerView;
    /**
     * Summed child heights of the parent list, measured once on the first collapse attempt and
     * then reused; zero means not yet measured.
     */
    private int mRecyclerTotalHeight;
    private Context mContext;
    /**
     * The only height animator, so a new collapse or expand cancels one that is still running.
     */
    private ValueAnimator anim;
    private RecyclerView.OnScrollListener mScrollListener;

    public PartAppLayoutCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param featuredContentDTO the content shown in the header
     * @return A new instance of fragment PartAppLayoutCategoryFragment.
     */
    public static Fragment newInstance(FeaturedContentDTO featuredContentDTO) {
        PartAppLayoutCategoryFragment fragment = new PartAppLayoutCategoryFragment();
        Bundle args = new Bundle();
        // The content travels as a Serializable argument so it survives the system recreating the
        // fragment; onCreate reads it back.
        args.putSerializable(ARG_PARAM1, featuredContentDTO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Instances must come from newInstance, because the populate methods called from init
            // read this field directly.
            mFeaturedContentDTO = (FeaturedContentDTO) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_part_app_layout_category, container, false);
        return init(view);
    }

    private View init(View view) {

        mCategoryHeaderWrapper = view.findViewById(R.id.category_header_wrapper);
        view.findViewById(R.id.category_header_close).setOnClickListener(this);

        mBottomWrapper = view.findViewById(R.id.cat_text_wrapper);
        // mListener is set in onAttach only when the parent fragment implements
        // OnFragmentInteractionListener, so this fragment must be hosted by such a parent.
        mRecyclerView = mListener.getRecyclerView();

        populateLayout();

        setScrollAnimations();

        return view;
    }

    private void setScrollAnimations() {
        if (mRecyclerView != null) {
            mScrollListener = new RecyclerView.OnScrollListener() {
                // Pixel thresholds for the previous and current dy, so a scroll must continue in
                // one direction across two callbacks before anything is queued.
                final double diff = 2;
                final double distance = 1;

                int previous;
                // 1 = hide the texts, 2 = show the texts, 0 = nothing pending
                int mAction;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A queued action runs only when the state changes to dragging or settling,
                    // and is then cleared; a change to idle leaves it queued.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        if (mAction == 1) {
                            hideTexts();
                        } else if (mAction == 2) {
                            showTexts();
                        }
                        mAction = 0;
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: callbacks with dy 3 and then dy 2 give previous 3 > 2 and dy 2 > 1,
                    // which queues a collapse if the texts are shown. A single dy of 10 after a dy
                    // of 0 queues nothing.
                    if (dy > distance && previous > diff) {
                        if (!mIsTextsHidden) {
                            mAction = 1;
                        }
                    } else if (dy < -distance && previous < -diff) {
                        if (mIsTextsHidden) {
                            mAction = 2;
                        }
                    }
                    previous = dy;
                }
            };
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    private void showTexts() {
        // Keeps the largest measured height, so an expand started while the block is collapsed
        // still targets the full size.
        if (mBottomWrapper.getMeasuredHeight() > mTextHeight) {
            mTextHeight = mBottomWrapper.getMeasuredHeight();
        }
        setHeightAnimation(mBottomWrapper, mTextHeight);
        mIsTextsHidden = false;
    }

    private void hideTexts() {
        // In landscape a collapse request expands instead, so the texts stay visible.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showTexts();
            return;
        }

        if (mBottomWrapper.getMeasuredHeight() > mTextHeight) {
            mTextHeight = mBottomWrapper.getMeasuredHeight();
        }

        // The sum stops once it exceeds the list height plus the text height, which is enough to
        // show the list has more content than fits.
        if (mRecyclerTotalHeight == 0) {
            if (mRecyclerView.getChildCount() > 0) {
                Log.d(TAG, "hideTexts: " + mRecyclerView.getChildCount());
                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    mRecyclerTotalHeight += mRecyclerView.getChildAt(i).getMeasuredHeight();
                    if (mRecyclerTotalHeight > mRecyclerView.getMeasuredHeight() + mTextHeight) {
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "hideTexts: " + mRecyclerTotalHeight);
        // Collapses only when the measured children are taller than the text block; otherwise
        // mIsTextsHidden stays false, so later downward scrolls can queue the collapse again.
        if (mRecyclerTotalHeight > mTextHeight) {
            setHeightAnimation(mBottomWrapper, 0);
            mIsTextsHidden = true;
        }
    }

    /**
     * Animates the layout height from the view's current measured height to the target, writing
     * each value into its LayoutParams. A nonzero target makes the view VISIBLE when the animation
     * starts; a zero target sets GONE when it ends.
     */
    private void setHeightAnimation(View view, final int to) {

        // ValueAnimator.cancel also triggers onAnimationEnd, so cancelling a running collapse sets
        // GONE just before the new animation's start makes the view visible again.
        if (anim != null && anim.isRunning()) {
            anim.cancel();
        }

        anim = ValueAnimator.ofInt(view.getMeasuredHeight(), to);

        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = val;
            view.setLayoutParams(layoutParams);
            Log.d(TAG, "onAnimationUpdate: " + view.getMeasuredHeight());
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (to != 0) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (to == 0) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.setDuration(DURATION);
        anim.start();
    }

    /**
     * Fills the header in a fixed order: image, title, description, then the two additional rows.
     */
    private void populateLayout() {
        setImage();
        setTitle();
        setDescription();
        setAdditionalDescription();
    }

    private void setDescription() {
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getDescription())) {
            ((TextView) mCategoryHeaderWrapper.findViewById(R.id.cat_desc)).setText(mFeaturedContentDTO.getDescription());
        } else {
            mCategoryHeaderWrapper.findViewById(R.id.cat_desc).setVisibility(View.GONE);
        }
    }

    private void setAdditionalDescription() {
        // Both additional rows must be non-empty; if either is missing, the wrapper and its
        // separator are hidden together.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getAdditionalDescriptionRow1())
                && !TextUtils.isEmpty(mFeaturedContentDTO.getAdditionalDescriptionRow2())) {
            mCategoryHeaderWrapper.findViewById(R.id.cat_additional_desc_wrapper).setVisibility(View.VISIBLE);
            mCategoryHeaderWrapper.findViewById(R.id.cat_desc_separator).setVisibility(View.VISIBLE);
            ((TextView) mCategoryHeaderWrapper.findViewById(R.id.cat_desc2)).setText(mFeaturedContentDTO.getAdditionalDescriptionRow1());
            ((TextView) mCategoryHeaderWrapper.findViewById(R.id.cat_desc3)).setText(mFeaturedContentDTO.getAdditionalDescriptionRow2());
        } else {
            mCategoryHeaderWrapper.findViewById(R.id.cat_additional_desc_wrapper).setVisibility(View.GONE);
            mCategoryHeaderWrapper.findViewById(R.id.cat_desc_separator).setVisibility(View.GONE);
        }
    }

    private void setTitle() {
        // With no name, the title keeps its layout-defined visibility and text.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getName())) {
            mCategoryHeaderWrapper.findViewById(R.id.cat_title).setVisibility(View.VISIBLE);
            ((TextView) mCategoryHeaderWrapper.findViewById(R.id.cat_title)).setText(mFeaturedContentDTO.getName());
        }
    }

    private void setImage() {
        ImageView imageView = mCategoryHeaderWrapper.findViewById(R.id.category_header_image);
        // Loads the first non-empty URL in the order detail screen image, player image, title
        // image, plain image; if all are empty, the image view is left untouched.
        if (!TextUtils.isEmpty(mFeaturedContentDTO.getDetailScreenImage())) {
            Picasso.get().load(mFeaturedContentDTO.getDetailScreenImage()).into(imageView);
        } else if (!TextUtils.isEmpty(mFeaturedContentDTO.getImagePlayer())) {
            Picasso.get().load(mFeaturedContentDTO.getImagePlayer()).into(imageView);
        } else if (!TextUtils.isEmpty(mFeaturedContentDTO.getTitleImage())) {
            Picasso.get().load(mFeaturedContentDTO.getTitleImage()).into(imageView);
        } else if (!TextUtils.isEmpty(mFeaturedContentDTO.getImage())) {
            Picasso.get().load(mFeaturedContentDTO.getImage()).into(imageView);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The base class is attached with a context localized to the language saved in
        // preferences, while mContext keeps the context as passed in.
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        mContext = context;
        if (getParentFragment() != null && getParentFragment() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // The RecyclerView belongs to the parent, so the listener is removed here together with
        // this view.
        if (mRecyclerView != null && mScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_header_close:
                // The close control is made unclickable and unfocusable first, so a second press
                // cannot reach destroy again.
                view.setFocusable(false);
                view.setClickable(false);
                mListener.destroy(mCategoryHeaderWrapper, this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null && getActivity() != null) {
            // Set on every resume; setOnKeyListener replaces the previous listener rather than
            // adding another.
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (getActivity().getCurrentFocus() != null && keyCode == 23) {
                    View view = getActivity().getCurrentFocus();
                    view.setBackgroundColor(Color.BLUE);
                    Log.d(TAG, "onKey: " + view.isFocusable());
                }
                // Only the release of the back key closes the header and consumes the event; the
                // key press and all other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mListener.destroy(mCategoryHeaderWrapper, this);
                    return true;
                }
                return false;
            });

        }
    }

    /**
     * Implemented by the parent fragment that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Supplies the list whose vertical scrolling drives the text collapse; a null result means
         * no scroll listener is attached.
         */
        RecyclerView getRecyclerView();

        /**
         * Receives the header view and this fragment when the user closes the header by the button
         * or the back key.
         */
        void destroy(View view, Fragment fragment);
    }
}
