/*
 * Holds three URL strings for an event (a QR code URL, a sharing URL and a web URL) as a plain
 * mutable bean with no checks or defaults.
 */
package com.garrilin.streannott.model.reseller;

public class EventQRCode {

    /**
     * Every field stays null until its setter is called.
     */
    private String qrCodeUrl;
    private String sharingUrl;
    private String webUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getSharingUrl() {
        return sharingUrl;
    }

    public void setSharingUrl(String sharingUrl) {
        this.sharingUrl = sharingUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
