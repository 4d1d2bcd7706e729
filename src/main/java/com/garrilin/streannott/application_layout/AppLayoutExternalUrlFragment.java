/*
 * Shows an AppLayout's external URL in a web view, optionally with the shared continue-watching
 * view above it. init adds that view and turns off the web view's own progress display. It then
 * reports page loading through a separate progress bar and loads the URL. When the fragment is no
 * longer visible to the user, the page is made to reload itself by script.
 */
package com.garrilin.streannott.application_layout;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.util.views.WebViewRedirectResolver;

public class AppLayoutExternalUrlFragment extends Fragment {

    public static final String TAG = AppLayoutExternalUrlFragment.class.getSimpleName();
    private WebViewRedirectResolver mWebView;

    private static final String ARG_PARAM1 = "param1";
    private AppLayout appLayout;

    public static AppLayoutExternalUrlFragment newInstance(AppLayout param) {
        AppLayoutExternalUrlFragment fragment = new AppLayoutExternalUrlFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            appLayout = (AppLayout) getArguments().getSerializable(ARG_PARAM1);
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_layout_external, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        if (appLayout != null && appLayout.getContinueWatching()) {
            LinearLayout container = view.findViewById(R.id.nested_sv_container);

            // The view comes from a singleton and is inserted at index 0 of the container, above
            // the web view.
            container.addView(ContinueWatchingThumbviewSingleton.getInstance().getView(getContext()), 0);
        }

        mWebView = view.findViewById(R.id.app_layout_ww);
        // The web view's built-in progress is off; this fragment's bar is driven by the callback
        // below instead.
        mWebView.showProgress(false);

        ViewGroup progressWrapper = view.findViewById(R.id.external_url_progress_wrapper);
        ProgressBar progressBar = view.findViewById(R.id.external_url_pb);

        // Without a layout or a URL nothing is loaded, and the progress wrapper keeps its initial
        // state from the layout.
        if (appLayout == null || appLayout.getExternalUrl() == null) {
            return;
        }

        mWebView.setProgressCallback(progress -> {
            // At 100 the wrapper is hidden; below 100 it is made visible once and stays so while
            // progress arrives.
            if (progress == 100) {
                progressWrapper.setVisibility(View.GONE);
                progressBar.setProgress(0);
            } else if (progressWrapper.getVisibility() != View.VISIBLE) {
                progressWrapper.setVisibility(View.VISIBLE);
            }

            // The animated setProgress overload exists only from API 24; older versions jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= 24) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
        });

        mWebView.loadUrl(appLayout.getExternalUrl());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only once the fragment is added and init has found the web view.
        if (isAdded()) {
            if (mWebView != null) {
                if (!isVisibleToUser) {
                    // Assigning document.location to itself makes the page reload when the
                    // fragment stops being visible to the user.
                    mWebView.loadUrl("javascript:document.location=document.location");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
