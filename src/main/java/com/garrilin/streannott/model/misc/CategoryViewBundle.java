/*
 * Pairs a category with the background and title colors used to show it. It can only be created
 * through the nested Builder, because its constructor is private, and once built it offers getters
 * but no setters.
 */
package com.garrilin.streannott.model.misc;

import com.garrilin.streannott.model.content.Category;

public class CategoryViewBundle {

    private Category category;
    private String backgroundColor;
    private String titleColor;

    private CategoryViewBundle() {
    }

    public Category getCategory() {
        return category;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    @Override
    public String toString() {
        return "CategoryViewBundle{" +
                "category=" + category +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", titleColor='" + titleColor + '\'' +
                '}';
    }

    public static class Builder {
        private Category category;
        private String backgroundColor;
        private String titleColor;

        public Builder(Category category) {
            this.category = category;
        }

        /**
         * Replaces the category given to the Builder constructor; whichever value is set last
         * before build wins.
         */
        public Builder addCategory(Category category) {
            this.category = category;
            return this;
        }

        public Builder addBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Stores into titleColor, which is what getTitleColor returns.
         */
        public Builder addTextColor(String textColor) {
            this.titleColor = textColor;
            return this;
        }

        /**
         * Copies the builder's current values into a new object, so later builder calls leave
         * bundles already built unchanged. Colors that were never set stay null.
         */
        public CategoryViewBundle build() {

            CategoryViewBundle categoryViewBundle = new CategoryViewBundle();
            categoryViewBundle.category = category;
            categoryViewBundle.backgroundColor = backgroundColor;
            categoryViewBundle.titleColor = titleColor;
            return categoryViewBundle;
        }
    }
}
