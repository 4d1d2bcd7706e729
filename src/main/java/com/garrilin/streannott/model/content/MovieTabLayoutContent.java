/*
 * Wraps a single TabLayoutContent under vodInTabLayout, with one getter, one setter and no logic.
 */
package com.garrilin.streannott.model.content;

public class MovieTabLayoutContent {
    private TabLayoutContent vodInTabLayout;

    public TabLayoutContent getVodInTabLayout() {
        return vodInTabLayout;
    }

    public void setVodInTabLayout(TabLayoutContent vodInTabLayout) {
        this.vodInTabLayout = vodInTabLayout;
    }
}
