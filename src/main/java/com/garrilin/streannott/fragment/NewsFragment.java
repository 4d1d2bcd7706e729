/*
 * Shows the user's video-on-demand news items in a grid that the user can pull to refresh.
 * onCreateView wires the views through init and then calls populateNews. populateNews reads the
 * stored items on an IO thread and fills the adapter on the main thread. Tapping an item opens
 * MainLayoutActivity for that item. A refresh asks RetrofitTasks for the user's services and then
 * reloads from preferences after a delay. Every load subscription goes into one
 * CompositeDisposable, which is disposed when the fragment is destroyed.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.adapter.normal.NewsAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.views.HeaderGridView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept for the fragment's lifetime, so a later onCreateView returns the same
     * view. init and populateNews still run again each time.
     */
    private View rootView;
    private HeaderGridView news_gridview;
    private NewsAdapter adapter;
    private SwipeRefreshLayout swipe_refresh_news_layout;
    private String mDeviceKind;
    /**
     * Grid column count. It is 2 in portrait and, in landscape, 3 for "phone", 5 for "tablet" and
     * 6 for any other device kind.
     */
    private int columns;
    /**
     * Holds every load subscription so onDestroy can cancel them together. After dispose, anything
     * added to it is disposed at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private boolean fromTabs;

    public NewsFragment() {
        // Required empty public constructor
    }


    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_news, container, false);
        }

        // Reset before reading arguments, so it stays false when the fragment was created without
        // a "from_tab" argument.
        fromTabs = false;

        Bundle bundle = getArguments();
        if(bundle != null){
            fromTabs = bundle.getBoolean("from_tab", false);
        }

        init(rootView);

        populateNews();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    private void init(View rootView){

        news_gridview = (HeaderGridView) rootView.findViewById(R.id.news_gridview);
        swipe_refresh_news_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_news_layout);
        swipe_refresh_news_layout.setOnRefreshListener(this);

        mDeviceKind = Helper.getDeviceKind(AppController.getInstance());

        // Start at 2 so the count is set even before the orientation check below; portrait keeps
        // this value.
        columns = 2;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            columns = 2;
        } else {
            if (mDeviceKind.equals("phone")) {
                columns = 3;
            } else if (mDeviceKind.equals("tablet")) {
                columns = 5;
            } else {
                columns = 6;
            }
        }
        news_gridview.setNumColumns(columns);
        adapter = new NewsAdapter(getActivity());
    }

    private void populateNews(){
        // getServicesVods reads from preferences, so it runs on Schedulers.io(). The adapter and
        // grid are touched only in the observeOn(mainThread) callbacks.
        mCompositeDisposable.add(Single.fromCallable(() -> SharedPreferencesHelper.getServicesVods(true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(news -> {
                    // Clearing first makes each reload replace the list rather than append to it.
                    adapter.clear();
                    for (VideoOnDemand item : news) {
                        adapter.add(new FeaturedContentDTO(item));
                    }
                    news_gridview.setAdapter(adapter);
                    // an item opens its page, as in the Shows and Movies tabs
                    news_gridview.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(getActivity(),
                            MainLayoutActivity.class).putExtra("showMovie", true).putExtra("intentVodId",
                            ((FeaturedContentDTO) parent.getItemAtPosition(position)).getId())));
                    // Stops the pull-to-refresh spinner. The error callback stops it too, so a
                    // failed read never leaves it spinning.
                    swipe_refresh_news_layout.setRefreshing(false);
                }, throwable -> swipe_refresh_news_layout.setRefreshing(false)));
    }


    @Override
    public void onRefresh() {
        // Only starts the services request. The reload below does not wait for it and reads
        // preferences again after a fixed 2 * 1000 = 2000 ms.
        RetrofitTasks.getOnlyUserServices(getActivity());
        swipe_refresh_news_layout.postDelayed(() -> {
            swipe_refresh_news_layout.setRefreshing(true);
            populateNews();
        }, 2 * 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any read still in flight so its callback cannot touch the views of a destroyed
        // fragment.
        mCompositeDisposable.dispose();
    }
}
