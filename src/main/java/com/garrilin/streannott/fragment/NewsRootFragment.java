/*
 * Serves as a container whose child fragment manager holds a NewsFragment in the news_root_frame
 * slot. Each view creation inflates the frame layout. A NewsFragment is added only when the frame
 * has none, so a fragment the child manager restored after recreation is kept rather than
 * replaced.
 */
package com.garrilin.streannott.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garrilin.streannott.R;
import com.garrilin.streannott.util.Logger;

public class NewsRootFragment extends Fragment {

    public static NewsRootFragment newInstance() {
        NewsRootFragment fragment = new NewsRootFragment();
        Logger.log("NewsRootFragment newInstance");
        return fragment;
    }

    public NewsRootFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("NewsRootFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_news_root, container, false);

        // An empty frame means no child exists yet; without this check a second NewsFragment would
        // be placed on top of a restored one.
        if (getChildFragmentManager().findFragmentById(R.id.news_root_frame) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            NewsFragment newsFragment = NewsFragment.newInstance();
            transaction.replace(R.id.news_root_frame, newsFragment);
            transaction.commit();
        }

        return view;
    }


}
