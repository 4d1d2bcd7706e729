package com.garrilin.streannott.selfie_ads;

import java.io.Serializable;

/**
 * The answer to a selfie-ad upload ({@code services/user/selfie-ads-upload}). The app only waits for it: a
 * successful answer means the upload is done; nothing of its body is read.
 */
public class SelfieAdUploadedResponse implements Serializable {
}
