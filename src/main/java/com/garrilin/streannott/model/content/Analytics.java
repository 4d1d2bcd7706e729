/*
 * Bundles the identifiers of one piece of content for analytics: its title, asset id and series
 * id, plus optional series and season info objects. Three derived getters reach into those info
 * objects for the series name, season id and season name. Each returns an empty string when its
 * info object is absent. When the object is present, its value is passed through unchanged, even
 * if that value is null.
 */
package com.garrilin.streannott.model.content;

import java.io.Serializable;

public class Analytics implements Serializable {

    private String title;
    private String contentAssetId;
    private String seriesId;
    private SeriesInfos seriesInfos;
    private SeasonInfos seasonInfos;

    /**
     * Leaves every field null, so until setters run the three derived getters return empty strings
     * and the plain getters return null.
     */
    public Analytics() {
    }


    public Analytics(String title, String contentAssetId, String seriesId, SeriesInfos seriesInfos, SeasonInfos seasonInfos) {
        this.title = title;
        this.contentAssetId = contentAssetId;
        this.seriesId = seriesId;
        this.seriesInfos = seriesInfos;
        this.seasonInfos = seasonInfos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentAssetId() {
        return contentAssetId;
    }

    public void setContentAssetId(String contentAssetId) {
        this.contentAssetId = contentAssetId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public SeriesInfos getSeriesInfos() {
        return seriesInfos;
    }

    public void setSeriesInfos(SeriesInfos seriesInfos) {
        this.seriesInfos = seriesInfos;
    }

    public SeasonInfos getSeasonInfos() {
        return seasonInfos;
    }

    public void setSeasonInfos(SeasonInfos seasonInfos) {
        this.seasonInfos = seasonInfos;
    }

    /**
     * With seriesInfos null this returns an empty string; with seriesInfos set it returns whatever
     * that object's getName gives, unchanged.
     */
    public String getSeriesName() {
        String name = "";
        if (seriesInfos != null) {
            name = seriesInfos.getName();
        }
        return name;
    }


    /**
     * Same null guard as getSeriesName, but reads the id from seasonInfos, so a missing season
     * yields an empty string.
     */
    public String getSeasonId() {
        String id = "";
        if (seasonInfos != null) {
            id = seasonInfos.getId();
        }
        return id;
    }

    public String getSeasonName() {
        String name = "";
        if (seasonInfos != null) {
            name = seasonInfos.getName();
        }
        return name;
    }

    /**
     * The nested info objects print through their own toString, and the label reads
     * AnalyticsMetadata, not the class name.
     */
    @Override
    public String toString() {
        return "AnalyticsMetadata{" +
                "title='" + title + '\'' +
                ", contentAssetId='" + contentAssetId + '\'' +
                ", seriesId='" + seriesId + '\'' +
                ", seriesInfos=" + seriesInfos +
                ", seasonInfos=" + seasonInfos +
                '}';
    }
}
