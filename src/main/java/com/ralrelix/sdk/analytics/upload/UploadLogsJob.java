/*
 * A persistent job that, when analytics is enabled, uploads the queued analytics files to the
 * v10/analytics/ endpoint and records the outcome in a JobResult. It synchronizes on the queue
 * object for the whole upload, so other code that locks the same object waits until it ends.
 */
package com.ralrelix.sdk.analytics.upload;

import com.ralrelix.sdk.core.Clock;
import com.ralrelix.sdk.core.PreferenceWriter;
import com.ralrelix.sdk.job.Job;
import com.ralrelix.sdk.result.JobResult;
import com.ralrelix.sdk.setup.Sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadLogsJob extends Job {

	public final UploadTarget sender;

	public UploadLogsJob(PreferenceWriter preferenceWriter, Clock clock, UploadTarget sender) {
		super(preferenceWriter, clock, "UploadClientLogsJob");
		this.sender = sender;
	}

	@Override
	public void execute(AtomicBoolean shouldCancel) throws Exception {

		JobResult<String> result = new JobResult<String>();

		// The target passed to the constructor must be an AnalyticsEventSender, or this cast
		// throws ClassCastException.
		AnalyticsEventSender eventSender = (AnalyticsEventSender) sender;
		if (Sdk.getInstance().settings.isAnalyticsEnabled()) {
			String endpoint = eventSender.executor.buildUrl(new String[] { "v10/analytics/" });
			PendingFileQueue queue = eventSender.queue;
			synchronized (queue) {
				FileUploader uploader = new FileUploader(queue, endpoint);
				try {
					int uploaded = queue.processFiles(uploader, queue.pendingFiles, "upload");
					if (uploaded != 0) {
						result.setResult(uploaded + " files uploaded successfully");
					} else {
						result.setResult("No files to upload");
					}
				} catch (Exception e) {
					// Any upload failure becomes error 20003 carrying the ExecutionException
					// message from processFiles.
					result.setError(20003, e.getMessage());
				}
			}
		} else {
			// With analytics disabled, the job finishes with a null result rather than an error.
			result.setResult(null);
		}
		result.finish();
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

}
