/*
 * Builds one carousel page for a featured item by inflating carousel_fl into itself and filling in
 * its title, description and image. Title and description are set only when non-empty; otherwise
 * the layout's own text stays. An empty image shows the default channel logo. A "gif" URL loads
 * through the animated GifImageView, and any other URL goes to Picasso as given, without the URL
 * rewriting or fit() used for the sub-fragment banner.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalvomex.gif.GifImageView;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

public class CarouselFrameLayout extends FrameLayout {

    public CarouselFrameLayout(@NonNull Context context, FeaturedContentDTO featuredContentDTO) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the inflated views as children of this layout.
        inflater.inflate(R.layout.carousel_fl, this, true);

        if (!TextUtils.isEmpty(featuredContentDTO.getName())) {
            TextView carouselTitle = findViewById(R.id.carousel_title_tv);
            carouselTitle.setText(featuredContentDTO.getName());
        }
        if (!TextUtils.isEmpty(featuredContentDTO.getText())) {
            TextView carouselDescription = findViewById(R.id.carousel_desc_tv);
            carouselDescription.setText(featuredContentDTO.getText());
        }

        GifImageView carouselImage = findViewById(R.id.carousel_iv);
        if (TextUtils.isEmpty(featuredContentDTO.getImage())) {
            carouselImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.default_channel_logo));
        } else {
            String ext = MimeTypeMap.getFileExtensionFromUrl(featuredContentDTO.getImage());
            if (ext.equals("gif")) {
                carouselImage.load(featuredContentDTO.getImage());
            } else {
                Picasso.get().load(featuredContentDTO.getImage()).into(carouselImage);
            }
        }
    }
}
