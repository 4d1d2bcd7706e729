/*
 * Hosts the VOD screens inside its own child fragment container and places a VodFragment there as
 * the first screen.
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

public class VodRootFragment extends Fragment {

    public static VodRootFragment newInstance() {
        return new VodRootFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log("VodRootFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_vod_root, container, false);
        // The child fragment manager restores its own fragments after recreation, so the first
        // screen is only added when the frame is empty; otherwise a second VodFragment would be
        // stacked.
        if (getChildFragmentManager().findFragmentById(R.id.vod_root_frame) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.vod_root_frame, VodFragment.newInstance());
            transaction.commit();
        }
        return view;
    }
}
