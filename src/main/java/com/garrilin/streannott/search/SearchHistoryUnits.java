/*
 * Builds a history list of the requested size, filled with random queries and dates from
 * RandomUtil; a size of zero or less gives an empty list.
 */
package com.garrilin.streannott.search;

import com.garrilin.streannott.model.content.SearchedItemDTO;
import com.garrilin.streannott.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUnits {

    public static List<SearchedItemDTO> getSearchHistory(int size) {
        List<SearchedItemDTO> list = new ArrayList<>();

        for(int i = 0; i < size; i++) {
            SearchedItemDTO item = new SearchedItemDTO();
            item.setQuery(RandomUtil.generateRandomString());
            item.setCreatedDate(RandomUtil.generateDate());

            list.add(item);
        }

        return list;
    }
}
