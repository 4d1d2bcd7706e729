/*
 * Plain holder pairing a Category with a latestVodId string; it has only getters and setters and
 * no logic of its own.
 */
package com.garrilin.streannott.model.content;

public class CategoryShow {

    private Category category;
    private String latestVodId;

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public String getLatestVodId() {
        return latestVodId;
    }

    public void setLatestVodId(String latestVodId) {
        this.latestVodId = latestVodId;
    }
}
