/*
 * Deletes each file the queue's processing loop hands it; a false result from delete raises no
 * error.
 */
package com.ralrelix.sdk.analytics.upload;

import java.io.File;

/**
 * Deletes the file.
 */
public class FileDeleter implements PendingFileQueue.FileProcessor {

	public FileDeleter(PendingFileQueue pendingFileQueue) {

	}

	@Override
	public void processFile(File file) throws Exception {
		boolean deleted = file.delete();
		if (!deleted) {
			file.getName();
		}
	}

}
