/*
 * Callback passing the text of a clicked Twitter hashtag.
 */
package com.garrilin.streannott.interfaces;

public interface TwitterHashtagClickedInterface {

    void clickOnTwitterHashtag(String hashtag);
}
