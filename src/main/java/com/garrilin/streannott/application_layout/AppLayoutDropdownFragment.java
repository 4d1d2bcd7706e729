/*
 * Loads and lists the content of one category for an AppLayout. The category, a continue-watching
 * flag and the layout come from the arguments. onCreateView runs init, which calls setAdapter;
 * setAdapter sends an analytics event and starts an asynchronous request for the category's
 * content. On a response, the list is filled either by updating the existing AppLayoutNewsAdapter
 * or by building a new one. Every response or failure hides the progress bar and then calls the
 * optional completion listener. Callbacks for item clicks, language picking and device limits are
 * taken from the context in onAttach, each only if the context implements it.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.adapter.AppLayoutNewsAdapter;
import com.garrilin.streannott.interfaces.MaxStreamingDevicesDetector;
import com.garrilin.streannott.interfaces.OnCompletionListener;
import com.garrilin.streannott.interfaces.VodLanguagePickerDetector;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.CategoryUtil;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLayoutDropdownFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private Category category;
    private RecyclerView recyclerView;
    private AppLayout appLayout;
    private AppLayoutNewsAdapter mAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean showContinueWatching;
    private VodLanguagePickerDetector languagePickerDetector;
    private MaxStreamingDevicesDetector maxStreamingDevicesDetector;
    private ProgressBar mProgressBar;

    /**
     * The argument order differs from the key numbering: the layout goes under param3 and the
     * category under param1.
     */
    public static AppLayoutDropdownFragment newInstance(AppLayout param3, Category param1, boolean param2) {
        AppLayoutDropdownFragment fragment = new AppLayoutDropdownFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (Category) getArguments().getSerializable(ARG_PARAM1);
            showContinueWatching = getArguments().getBoolean(ARG_PARAM2);
            appLayout =  (AppLayout) getArguments().getSerializable(ARG_PARAM3);
            // Clearing leaves an empty Bundle once the values are held in fields.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.fragment_app_layout_dropdown, container, false));
    }

    private View init(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The list starts horizontal and reversed; populateCategories swaps in a vertical manager
        // when it creates the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        mProgressBar = view.findViewById(R.id.app_layout_dropdown_pb);

        // The first load passes no completion listener; other callers of setAdapter can pass one
        // to learn when loading has ended.
        setAdapter(category, null);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        if (context instanceof OnItemClickListener) {
            onItemClickListener = (OnItemClickListener) context;
        }
        if (context instanceof VodLanguagePickerDetector) {
            languagePickerDetector = (VodLanguagePickerDetector) context;
        }
        if (context instanceof MaxStreamingDevicesDetector) {
            maxStreamingDevicesDetector = (MaxStreamingDevicesDetector) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Lets the adapter release its own resources along with the fragment.
            mAdapter.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onItemClickListener = null;
    }

    public void setAdapter(Category category, OnCompletionListener onCompletionListener) {
        // A null category or id stops here, with no event, no request and no call to the
        // completion listener.
        if(category == null || category.getId() == null)
            return;

        // The profile id is sent only if a profile was last logged in; otherwise the request
        // carries null.
        String accountId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null
                ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null;

        // The event is sent before the request, so it fires even when loading later fails.
        sendSegmentCategoryOpenEvent(category);

        getContentByCategories(category, accountId, onCompletionListener);
    }

    private void getContentByCategories(Category category, String accountId, OnCompletionListener listener) {
        // Both stored tokens go with the request; Retrofit's enqueue runs it in the background
        // and, on Android, delivers the callback on the main thread, where the views are touched.
        AppController.getInstance().getApiInterface().getContentByCategories(
                        SharedPreferencesHelper.getFullAccessToken(),
                        SharedPreferencesHelper.getXAuthToken(),
                        category.getId(),
                        accountId
                )
                .enqueue(new Callback<List<FeaturedContentDTO>>() {
                    @Override
                    public void onResponse(Call<List<FeaturedContentDTO>> call, Response<List<FeaturedContentDTO>> response) {
                        handleCategoriesContentResponse(response, listener);
                    }

                    @Override
                    public void onFailure(Call<List<FeaturedContentDTO>> call, Throwable t) {
                        // On a network or parsing failure the error is logged and the list keeps
                        // its current contents.
                        mProgressBar.setVisibility(View.GONE);
                        Logger.logError("getContentByCategories error 2", t);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    private void handleCategoriesContentResponse(Response<List<FeaturedContentDTO>> response, OnCompletionListener listener) {
        // An HTTP error, a null body or a view that was never built all take the error path; the
        // recyclerView check protects populateCategories, which uses the view.
        if (!response.isSuccessful() || response.body() == null || recyclerView == null) {
            logCategoriesResponseError(response);
            mProgressBar.setVisibility(View.GONE);
        } else {
            populateCategories(response);
            mProgressBar.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.onComplete();
        }
    }

    private void logCategoriesResponseError(Response<List<FeaturedContentDTO>> response) {
        try {
            // Wrapped because building the log text from the error body could itself throw, and
            // the response path must go on to hide the spinner.
            Logger.log("getContentByCategories error 1 " + response.code() + " " + response.errorBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateCategories(Response<List<FeaturedContentDTO>> response) {
        List<FeaturedContentDTO> featuredContentDTOList = response.body();

        // Example: with the flag on and a stored last-played type, the body [X, Y] becomes [null,
        // X, Y]; the response's own list is changed in place.
        if (showContinueWatching && SharedPreferencesHelper.getLastPlayedType() != null) {
            featuredContentDTOList.add(0, null);
        }
        // Later loads through setAdapter reuse the same adapter and only swap its data.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof AppLayoutNewsAdapter) {
            ((AppLayoutNewsAdapter) recyclerView.getAdapter()).changeData(featuredContentDTOList);
        } else {
            // The row title comes from the category's English info name.
            mAdapter = new AppLayoutNewsAdapter(recyclerView.getContext(), featuredContentDTOList, onItemClickListener, appLayout.getDropdownContentFontColor(), appLayout,
                    CategoryUtil.findCategoryInfoEnglish(category.getCategoryInfos()).getName(), languagePickerDetector, maxStreamingDevicesDetector);

            try {
                // A bad or missing color is ignored, and the view keeps its background.
                recyclerView.setBackgroundColor(Color.parseColor(appLayout.getMainBackgroundColor()));
            } catch (Exception e) {
            }

            // Replaces the horizontal manager from init with a vertical one; this happens only
            // when the adapter is first created.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(mAdapter);

        }
    }

    private void sendSegmentCategoryOpenEvent(Category category) {
        try {
            // The name comes from the first category info, unlike the adapter title, which uses
            // the English one.
            new FirebaseAnalyticsBundleBuilder()
                    .appendUserId(SharedPreferencesHelper.getUserId())
                    .appendCategoryId(category.getId())
                    .appendCategoryName(((CategoryInfo) category.getCategoryInfos().get(0)).getName())
                    .buildAndSend("OpenCategory");
        } catch (Exception e) {
            // Any analytics failure, such as an empty info list, is printed and does not stop the
            // content request that follows.
            e.printStackTrace();
        }
    }
}
