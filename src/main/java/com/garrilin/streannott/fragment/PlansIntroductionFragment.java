/*
 * Shows the introduction screen for plans: a background image and an explore button that reports
 * to the host. The host Context must implement Interactor, because onAttach casts it without a
 * check. The basic reseller is read from the database in onViewCreated before the views are set
 * up, since the background choice depends on it.
 */
package com.garrilin.streannott.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.BasicResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.ViewBackgroundHelper;

public class PlansIntroductionFragment extends Fragment {

    private Interactor callback;

    private Button btnPlansExplore;
    private ImageView ivPlansBg;

    BasicResellerDTO basicReseller;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plans_introduction, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement Interactor makes this cast throw ClassCastException when
        // the fragment attaches.
        this.callback = (Interactor) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initViews because setBackgroundImg uses it; it may be null, which the
        // background code handles.
        basicReseller = AppDatabaseProvider.provideBasicResellerDataSource().getBasicReseller();
        initViews(view);
    }


    private void initViews(View view) {
        btnPlansExplore = view.findViewById(R.id.plans_intro_explore);
        ivPlansBg = view.findViewById(R.id.plans_background_img);
        setBackgroundImg();
        setExploreBtn();
    }

    private void setExploreBtn() {
        ViewBackgroundHelper.setDefaultButtonView(btnPlansExplore, requireContext());
        btnPlansExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only reports the click; what happens next is up to the host's
                // explorePlansClicked.
                callback.explorePlansClicked();
            }
        });
    }

    private void setBackgroundImg() {
        // Falls back to the dark_accent_color background when there is no reseller, no intro
        // details, or a null or empty image URL. Otherwise Picasso loads the image at high
        // priority.
        if (basicReseller == null || basicReseller.getLoginIntroDetails() == null ||
                TextUtils.isEmpty(basicReseller.getLoginIntroDetails().getImage())) {
            ivPlansBg.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.dark_accent_color)
            );
        } else {
            Picasso.get().load(basicReseller.getLoginIntroDetails().getImage())
                    .priority(Picasso.Priority.HIGH)
                    .into(ivPlansBg);
        }
    }

    public static PlansIntroductionFragment newInstance() {
        PlansIntroductionFragment fragment = new PlansIntroductionFragment();
        return fragment;
    }

    /**
     * Host contract, enforced through the cast in onAttach.
     */
    public interface Interactor {
        void explorePlansClicked();
    }
}
