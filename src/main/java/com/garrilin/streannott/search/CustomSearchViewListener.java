/*
 * Callback fired when the extra search icon of CustomSearchView is tapped.
 */
package com.garrilin.streannott.search;

public interface CustomSearchViewListener {

    public void onSearchIconClicked();
}
