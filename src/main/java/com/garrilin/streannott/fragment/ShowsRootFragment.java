/*
 * Container for the shows tab: each onCreateView inflates a frame and puts a new
 * ShowsCategoriesFragment into it through the child fragment manager. Because replace is used
 * rather than add, the frame holds only the newest categories fragment when the view is recreated.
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

public class ShowsRootFragment extends Fragment {

    public static ShowsRootFragment newInstance() {
        return new ShowsRootFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("ShowsRootFragment onCreateView");
        View root = inflater.inflate(R.layout.fragment_show_root, container, false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.show_root_frame, ShowsCategoriesFragment.newInstance());
        transaction.commit();

        return root;
    }
}
