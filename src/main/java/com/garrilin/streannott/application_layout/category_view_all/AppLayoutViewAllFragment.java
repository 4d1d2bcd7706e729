/*
 * Shows every item of one category in a grid. The newInstance factories store title, id and
 * optional colors as arguments. onViewCreated reads them, styles the header, shows a spinner and
 * asks ViewAllViewModel to load the category. The view model's LiveData then drives the screen: a
 * content list hides the spinner, gets its image URLs resized and is shown through ViewAllAdapter,
 * while an error hides the spinner and shows a Snackbar. Taps come back through
 * ViewAllAdapterListener and go to the host when it implements OnItemClickListener.
 */
package com.garrilin.streannott.application_layout.category_view_all;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.misc.CategoryViewBundle;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.ImageUtil;

import java.util.List;

public class AppLayoutViewAllFragment extends Fragment implements ViewAllAdapterListener {
    public static String TAG = AppLayoutViewAllFragment.class.getSimpleName();

    /**
     * These are the argument keys; newInstance and setupArguments must use the same key for each
     * value.
     */
    private static String ARG_CATEGORY = "argCategory";
    private static String ARG_CATEGORY_BUNDLE = "argCategoryBundle";
    private static String ARG_CATEGORY_TITLE = "argCategoryTitle";
    private static String ARG_CATEGORY_ID = "argCategoryId";
    private static String ARG_CATEGORY_BG_COLOR = "argCategoryBgColor";
    private static String ARG_CATEGORY_TEXT_COLOR = "argCategoryTextColor";

    private TextView titleTv;
    private ProgressBar progressBar;
    private RecyclerView contentRv;
    private ConstraintLayout container;
    private ViewAllViewModel viewModel;
    /**
     * Set only when the host context implements OnItemClickListener. While it is null, taps on
     * content are dropped.
     */
    private OnItemClickListener onItemClickListener;

    private String categoryTitle;
    private String categoryId;
    private String backgroundColor;
    private String titleColor;
    /**
     * Divides the screen width to size image URLs. With 3 columns and a 1080-pixel-wide display,
     * each image is requested 360 pixels wide.
     */
    private int gridColumns = 3;

    /**
     * The title is stored only when the category has at least one CategoryInfo. Without one the
     * key is absent and setupTitle hides the header. The colors come from the bundle and may be
     * null.
     */
    public static AppLayoutViewAllFragment newInstance(CategoryViewBundle categoryBundle) {
        AppLayoutViewAllFragment fragment = new AppLayoutViewAllFragment();
        Bundle args = new Bundle();
        Category category = categoryBundle.getCategory();

        if (category.getCategoryInfos() != null && category.getCategoryInfos().size() != 0) {
            String name = category.findCategoryInfo(category.getCategoryInfos()).getName();
            args.putString(ARG_CATEGORY_TITLE, name);
        }

        args.putString(ARG_CATEGORY_ID, category.getId());
        args.putString(ARG_CATEGORY_BG_COLOR, categoryBundle.getBackgroundColor());
        args.putString(ARG_CATEGORY_TEXT_COLOR, categoryBundle.getTitleColor());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no colors, so setupColors finds an empty background and leaves the default styling.
     */
    public static AppLayoutViewAllFragment newInstance(Category category) {
        AppLayoutViewAllFragment fragment = new AppLayoutViewAllFragment();
        Bundle args = new Bundle();

        if (category.getCategoryInfos() != null && category.getCategoryInfos().size() != 0) {
            String name = category.findCategoryInfo(category.getCategoryInfos()).getName();
            args.putString(ARG_CATEGORY_TITLE, name);
        }

        args.putString(ARG_CATEGORY_ID, category.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_view_all, container, false);

        findViews(rootView);

        return rootView;

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof OnItemClickListener) {
            this.onItemClickListener = (OnItemClickListener) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are registered before the load request on the last line. setupArguments must
        // run before the color, title and load steps, which read the fields it fills. The views
        // already exist because onCreateView ran findViews.
        setupViewModel();
        setupArguments();
        showProgress();
        setupColors(titleColor, backgroundColor);
        setupTitle(categoryTitle);
        determineGridColumns();

        viewModel.getContentForCategory(categoryId);
    }

    private void setupViewModel() {
        viewModel = new ViewModelProvider(this).get(ViewAllViewModel.class);

        // Observers are bound to the view lifecycle, so they stop with the view. A new observer
        // gets the last list the view model already holds.
        viewModel.contentState.observe(getViewLifecycleOwner(), content -> {
            List<FeaturedContentDTO> formattedContent = processList(content);

            hideProgress();
            setupCategoryList(formattedContent);
        });

        // The Snackbar always shows the fixed server-error string; the posted error text is not
        // displayed.
        viewModel.contentErrorState.observe(getViewLifecycleOwner(), errorMessage -> {
            hideProgress();

            String message = getString(R.string.server_error_try_again);
            String ok = getString(R.string.ok);
            // LENGTH_INDEFINITE keeps the Snackbar up until the OK action dismisses it.
            Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction(ok, v -> snackbar.dismiss()).show();
        });
    }

    private void setupArguments() {
        if (getArguments() != null) {
            Bundle args = getArguments();

            categoryTitle = args.getString(ARG_CATEGORY_TITLE);
            categoryId    = args.getString(ARG_CATEGORY_ID);
            backgroundColor = args.getString(ARG_CATEGORY_BG_COLOR);
            titleColor = args.getString(ARG_CATEGORY_TEXT_COLOR);
        }
    }

    /**
     * Nothing is styled when the background color is empty, even if a title color is set. With a
     * background, the title uses the explicit title color, or else the contrast of the background.
     */
    private void setupColors(String titleColor, String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            container.setBackgroundColor(Color.parseColor(backgroundColor));

            if (!TextUtils.isEmpty(titleColor)) {
                titleTv.setTextColor(Color.parseColor(titleColor));
            } else {
                int contrastColor= com.garrilin.streannott.util.TextUtils.getContrastColor(Color.parseColor(backgroundColor));
                titleTv.setTextColor(contrastColor);
            }
        }
    }

    private void setupTitle(String categoryTitle) {
        if (!TextUtils.isEmpty(categoryTitle)) {
            titleTv.setText(categoryTitle);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the device kind to a column count. "tablet" gives 5, while "phone", an empty kind or
     * any other value gives 3.
     */
    private int determineGridColumns() {
        String kind = Helper.getDeviceKind(AppController.getInstance());
        int gridColumns = 3;

        if (TextUtils.isEmpty(kind)) {
            return gridColumns;
        }

        switch (kind) {
            case "phone":
                gridColumns = 3;
                break;
            case "tablet":
                gridColumns = 5;
                break;
        }

        return gridColumns;
    }

    /**
     * Rewrites image URLs in place and returns the same list. The width comes from the real
     * display metrics divided by gridColumns. Items with no image are skipped, so the adapter
     * later shows the default logo for them.
     */
    private List<FeaturedContentDTO> processList(List<FeaturedContentDTO> content) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) requireContext()).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int imageWidth = metrics.widthPixels / gridColumns;

        for (FeaturedContentDTO item: content) {
            if (TextUtils.isEmpty(item.getImage())) {
                continue;
            }
            item.setImage(ImageUtil.getStandardImageUrl(item.getImage(), imageWidth));
        }

        return content;
    }

    /**
     * Each delivered list gets a new adapter and layout manager with 3 spans.
     */
    private void setupCategoryList(List<FeaturedContentDTO> content) {
        ViewAllAdapter viewAllAdapter = new ViewAllAdapter(content, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 3);

        contentRv.setLayoutManager(gridLayoutManager);
        contentRv.setAdapter(viewAllAdapter);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void findViews(View rootView) {
        titleTv = rootView.findViewById(R.id.category_title);
        contentRv = rootView.findViewById(R.id.category_rv);
        container = rootView.findViewById(R.id.category_all_container);
        progressBar = rootView.findViewById(R.id.category_progress);
    }

    @Override
    public void onContentClicked(FeaturedContentDTO content) {
        if (onItemClickListener != null) {
            // The position is always 0. The category title is passed along so the receiver knows
            // the source category.
            onItemClickListener.onItemClick(content, 0, null, null, categoryTitle, false, true);
        }
    }

}
