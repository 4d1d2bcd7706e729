/*
 * Holds the HTTP client and the SDK config whose session credentials FileUploader applies before
 * each post; both fields are mutable.
 */
package com.ralrelix.sdk.analytics.upload;

import com.ralrelix.sdk.common.SdkConfig;
import com.ralrelix.sdk.http.HttpClient;
import com.ralrelix.sdk.logging.LogFactory;

public class UploadConfig {

	public static final LogFactory logger = new LogFactory(UploadConfig.class.getName());

	public HttpClient uploader;
	public SdkConfig session;

	public UploadConfig(HttpClient httpClient, SdkConfig sessionHolder) {
		this.uploader = httpClient;
		this.session = sessionHolder;
	}

}
