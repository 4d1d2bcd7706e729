/*
 * Callback through which the grid adapter reports the tapped item; AppLayoutViewAllFragment
 * implements it.
 */
package com.garrilin.streannott.application_layout.category_view_all;

import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

public interface ViewAllAdapterListener {
    void onContentClicked(FeaturedContentDTO content);
}
