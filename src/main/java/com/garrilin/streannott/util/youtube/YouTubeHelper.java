package com.garrilin.streannott.util.youtube;

import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.reseller.YoutubeVideos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the reseller's YouTube videos and playlists by the reseller's categories.
 */
public class YouTubeHelper {

    /**
     * @return category id -> the videos the category holds, in the reseller's category order; a category holds
     * a video when one of its content items is that video (its id is the YouTube id, or its link names it).
     * Categories without videos are left out.
     */
    public static Map<String, List<YoutubeVideos>> splitVodsInCategories(ResellerDTO reseller, List<YoutubeVideos> videos) {
        // Linked so iteration follows the reseller's category order. A video can appear under
        // several categories, and a repeated category id replaces the earlier list.
        Map<String, List<YoutubeVideos>> videosByCategory = new LinkedHashMap<>();
        if (reseller == null || reseller.getCategories() == null || videos == null) {
            return videosByCategory;
        }
        for (Category category : reseller.getCategories()) {
            if (category == null || category.getId() == null || category.getContent() == null) {
                continue;
            }
            List<YoutubeVideos> inCategory = new ArrayList<>();
            for (YoutubeVideos video : videos) {
                if (video != null && holds(category.getContent(), video.getYoutubeId())) {
                    inCategory.add(video);
                }
            }
            if (!inCategory.isEmpty()) {
                videosByCategory.put(category.getId(), inCategory);
            }
        }
        return videosByCategory;
    }

    private static boolean holds(List<FeaturedContentDTO> content, String youtubeId) {
        // Needed because an empty id is contained in every link and would match every item.
        if (youtubeId == null || youtubeId.isEmpty()) {
            return false;
        }
        for (FeaturedContentDTO item : content) {
            if (item == null) {
                continue;
            }
            // Substring match: for example, id "abc" matches a videoLink ending in "watch?v=abc".
            if (youtubeId.equals(item.getId())
                    || (item.getVideoLink() != null && item.getVideoLink().contains(youtubeId))
                    || (item.getUrl() != null && item.getUrl().contains(youtubeId))) {
                return true;
            }
        }
        return false;
    }
}
