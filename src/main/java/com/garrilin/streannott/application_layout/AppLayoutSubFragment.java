/*
 * Shows one app layout section: a banner image, a background color and a child fragment chosen by
 * the layout's type. The AppLayout travels as a Serializable argument set in newInstance and is
 * read back in onCreate. onViewCreated then relies on it to install the child fragment, color the
 * containers and load the banner.
 */
package com.garrilin.streannott.application_layout;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvomex.gif.GifImageView;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.util.ImageUtil;

public class AppLayoutSubFragment extends Fragment {

    public static String TAG_SUB_FRAGMENT = "subFragmentTag";
    private static final String ARG_APP_LAYOUT = "appLayoutSubFragmentArg";

    private AppLayout appLayout;

    private FrameLayout container;
    private GifImageView bannerImgView;
    private FrameLayout rootContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_layout_sub, container, false);

        // The view takes the layout direction of the current configuration, so right-to-left
        // locales mirror this section.
        int direction = getResources().getConfiguration().getLayoutDirection();
        v.setLayoutDirection(direction);

        findViews(v);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All three steps dereference appLayout directly, so the fragment must have been created
        // through newInstance with a non-null layout.
        setupFragment();
        setupBackground();
        setupBannerImage();
    }


    /**
     * Use this factory instead of the constructor. Keeping the layout in the arguments bundle lets
     * the framework hand it back when it recreates the fragment.
     */
    public static AppLayoutSubFragment newInstance(AppLayout appLayout) {
        AppLayoutSubFragment f = new AppLayoutSubFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_APP_LAYOUT, appLayout);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupArguments();
    }

    private void findViews(View v) {
        container = v.findViewById(R.id.app_sub_layout_container);
        bannerImgView = v.findViewById(R.id.app_sub_layout_banner);
        rootContainer = v.findViewById(R.id.app_sub_layout_root);
    }

    private void setupArguments() {
        if (getArguments() != null) {
            if (getArguments().getSerializable(ARG_APP_LAYOUT) != null) {
                appLayout = (AppLayout) getArguments().getSerializable(ARG_APP_LAYOUT);
            }
        }
    }

    private void setupBackground() {
        if (!TextUtils.isEmpty(appLayout.getMainBackgroundColor())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse. The same color goes on both the
            // inner container and the root.
            int backgroundColor = Color.parseColor(appLayout.getMainBackgroundColor());
            container.setBackgroundColor(backgroundColor);
            rootContainer.setBackgroundColor(backgroundColor);
        }
    }

    private void setupBannerImage() {

        String image = appLayout.getImage();
        if (!TextUtils.isEmpty(image)) {
            bannerImgView.setVisibility(View.VISIBLE);
            // getFileExtensionFromUrl returns an empty string when the URL has no extension, and
            // only an exact "gif" takes the animated path.
            String ext = MimeTypeMap.getFileExtensionFromUrl(image);

            // Both paths first resolve the path through ImageUtil.getStandardImageUrl. GIFs load
            // through GifImageView so they animate; other formats go through Picasso with fit(),
            // which scales the image to the view's measured size.
            if (ext.equals("gif")) {
                String imageUrl = ImageUtil.getStandardImageUrl(requireContext(), image);
                bannerImgView.load(imageUrl);
            } else {
                String imageUrl = ImageUtil.getStandardImageUrl(requireContext(), image);
                Picasso.get().load(imageUrl).fit().into(bannerImgView);
            }
        } else {
            // With no image the banner is set to GONE, so it takes no space in the layout.
            bannerImgView.setVisibility(View.GONE);
        }
    }

    private void setupFragment() {
        Fragment fragment = getFragmentForAppLayout();

        // replace swaps out any child already in the container. commitAllowingStateLoss runs the
        // transaction even after state was saved, but then the change may not survive a restore.
        getChildFragmentManager().beginTransaction().replace(container.getId(), fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }

    private Fragment getFragmentForAppLayout() {
        Fragment fragment;
        // Switching on a null String throws NullPointerException, so getType() must return a
        // value. "span" passes true, while "grid" and any unknown type share the false variant.
        switch (appLayout.getType()) {
            case "scroll":
                fragment = AppLayoutContentFragment.newInstance(appLayout);
                break;
            case "span":
                fragment = AppLayoutMixedContentFragment.newInstance(appLayout, true);
                break;
            case "grid":
            default:
                fragment = AppLayoutMixedContentFragment.newInstance(appLayout, false);
                break;

        }

        return fragment;
    }
}
