/*
 * Sends one queued file by HTTP POST to a fixed endpoint, using the client and session credentials
 * from the queue's shared config, then deletes the file. Any failure, including a 4xx response, an
 * unsuccessful result or a failed delete, is raised as an exception, so the queue's loop stops at
 * that file.
 */
package com.ralrelix.sdk.analytics.upload;

import com.ralrelix.internal.rest.context.AuthenticationProperties;
import com.ralrelix.sdk.http.Http4xxException;
import com.ralrelix.sdk.http.HttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Uploads files to the specified endpoint. If successful, deletes the file.
 */
public class FileUploader implements PendingFileQueue.FileProcessor {

	public final PendingFileQueue queue;
	public final String endpoint;

	public FileUploader(PendingFileQueue pendingFileQueue, final String endpoint) {
		this.queue = pendingFileQueue;
		this.endpoint = endpoint;
	}

	@Override
	public void processFile(File f) throws Exception {
		UploadConfig config = queue.config;
		HashMap<String, String> headers = new HashMap<>();
		AuthenticationProperties authentication = config.session.authentication();
		// Credentials are set on the shared client before each post, so every file goes out with
		// the session's current login.
		config.uploader.setCredentials(authentication.getUserName(), authentication.getUserPassword());
		headers.put("X-Client-Timezone", TimeZone.getDefault().getID());
		headers.put("X-Client-Platform", "android");
		headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.TEXT_PLAIN);
		try {
			if (!config.uploader.postFile(endpoint, f, headers).successful) {
				throw new Exception("Failed to upload the file");
			}
			f.getName();
		} catch (Http4xxException h) {
			throw new Exception("Something went wrong with uploading the analytic file.");
		}
		// Deletion runs only after a successful post, so a failed upload leaves the file in place
		// for a later attempt.
		if (!f.delete()) {
			throw new Exception("Failed to delete the uploaded file " + f.getName());
		}
	}

}
