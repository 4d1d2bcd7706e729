package com.garrilin.streannott.campaign;

import android.webkit.JavascriptInterface;

import com.garrilin.streannott.campaign.model.Campaign;

public class WebViewAdInterface {
    Campaign campaign;
    Listener listener;

    public WebViewAdInterface(Campaign campaign, Listener listener) {
        this.listener = listener;
        this.campaign = campaign;
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread, so listener
     * code that touches views must post to the main thread.
     */
    @JavascriptInterface
    public void startAd() {
        listener.onLocalAdStart(campaign);
    }

    @JavascriptInterface
    public void adError() {
        listener.onLocalAdError(campaign);
    }

    @JavascriptInterface
    public void stopAd() {
        listener.onLocalAdStop(campaign);
    }

    /**
     * Only 1 means sound on. Any other value is treated as off.
     */
    @JavascriptInterface
    public void sound(int soundFlag) {
        listener.onLocalAdSound(campaign, soundFlag == 1);
    }

    @JavascriptInterface
    public void learnMore(String url) {
        listener.onLocalAdClickLearnMore(campaign, url);
    }

    public interface Listener {
        /**
         * Called when local ad error
         */
        void onLocalAdError(Campaign campaign);

        /**
         * Called when local ad complete
         */
        void onLocalAdStop(Campaign campaign);

        /**
         * Called when local ad start
         */
        void onLocalAdStart(Campaign campaign);

        /**
         * Called when local ad user click on learn more
         */
        void onLocalAdClickLearnMore(Campaign campaign, String url);

        /**
         * Called when local ad sound on/off
         */
        void onLocalAdSound(Campaign campaign, boolean isOn);

    }
}
