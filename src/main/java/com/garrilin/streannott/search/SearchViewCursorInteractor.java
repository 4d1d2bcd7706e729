/*
 * Callback that receives the text of a tapped search suggestion.
 */
package com.garrilin.streannott.search;

public interface SearchViewCursorInteractor {
    void onSuggestionClick(String suggestion);
}
