/*
 * Helpers for two jobs: finding which tab layout holds a given category id, and blending one
 * colour most of the way toward another in HSV space.
 */
package com.garrilin.streannott.application_layout;

import android.graphics.Color;

import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;

public class Util {
    /**
     * Scans layouts in order and, within each, checks content item ids first and then profile
     * category ids, returning the index of the first layout with a match. Returns null when
     * nothing matches, including when the layout list is empty.
     */
    static Integer findCategoryTabNumber(TabLayoutContent tabLayoutContent, final String categoryTabId) {
        for (int appLayoutIndex = 0; appLayoutIndex < tabLayoutContent.getLayouts().size(); appLayoutIndex++) {
            if (tabLayoutContent.getLayouts().get(appLayoutIndex).getContent() != null) {
                for (int contentIndex = 0; contentIndex < tabLayoutContent.getLayouts().get(appLayoutIndex).getContent().size(); contentIndex++) {
                    if (tabLayoutContent.getLayouts().get(appLayoutIndex).getContent().get(contentIndex).getId().equals(categoryTabId)) {
                        return appLayoutIndex;
                    }
                }
            }
            if (tabLayoutContent.getLayouts().get(appLayoutIndex).getProfileCategories() != null &&
                    !tabLayoutContent.getLayouts().get(appLayoutIndex).getProfileCategories().isEmpty()) {
                for (Category category : tabLayoutContent.getLayouts().get(appLayoutIndex).getProfileCategories()) {
                    if (category.getId().equals(categoryTabId)) {
                        return appLayoutIndex;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each HSV component (hue, saturation, value) moves 90% toward the target. For example, hue 0
     * to 100 gives 90, and value 0.2 to 1.0 gives 0.92. Hue is blended linearly, without wrapping
     * around the colour wheel.
     */
    public static int interpolateColor(int from, int to) {
        final float[] fromArray = new float[3];
        final float[] toArray = new float[3];
        Color.colorToHSV(from, fromArray);
        Color.colorToHSV(to, toArray);

        for (int i = 0; i < 3; i++) {
            toArray[i] = interpolate(fromArray[i], toArray[i]);
        }

        // The result is built from HSV only, so the alpha of both inputs is dropped and the colour
        // comes back opaque.
        return Color.HSVToColor(toArray);
    }

    // Moves 90% of the way from a towards b.
    private static float interpolate(float a, float b) {
        return a + (b - a) * 0.9f;
    }
}
