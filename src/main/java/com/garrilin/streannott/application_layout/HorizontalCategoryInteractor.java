/*
 * Callback for a category row's view-all action; the bundle overload is optional and defaults to
 * no action.
 */
package com.garrilin.streannott.application_layout;

import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.misc.CategoryViewBundle;

public interface HorizontalCategoryInteractor {
    void onViewAllClick(Category category);
    default void onViewAllClick(CategoryViewBundle categoryViewBundle){}
}
