package com.garrilin.streannott.util.constants;

/**
 * The sending and the reading screen must use the same key string.
 */
public class Constants {

    /** Intent extra: the name of the category a screen opens with. */
    public static final String CATEGORY_KEY = "category";

    /** Intent extra: the FeaturedContentDTO a screen shows. */
    public static final String FEATURED_CONTENT = "featured_content";
}
