/*
 * Keeps analytics events in an app-private file. write appends one line per event, while
 * pendingFiles moves the active file to a separate "-pending" name so new events can keep arriving
 * during processing. A one-permit semaphore guards both the append and the rename, so no event is
 * written to a file while it is being moved. processFiles feeds files from any iterator to a
 * FileProcessor, counts them and stops at the first failure.
 */
package com.ralrelix.sdk.analytics.upload;

import android.content.Context;

import com.ralrelix.sdk.logging.LogFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Semaphore;

/**
 * WARNING: do not attempt to delete/rename files without first locking the file.
 * 
 */
public class PendingFileQueue {

	public interface FileProcessor {

		void processFile(File f) throws Exception;
	}

	public static final LogFactory logger = new LogFactory(PendingFileQueue.class.getName());

	public final Context context;
	public final String fileName;
	/**
	 * Single permit, held while appending and while renaming the active file, the two steps that
	 * must not overlap.
	 */
	public final Semaphore lock;
	public final UploadConfig config;

	public PendingFileQueue(final String fileName, final Context context, final UploadConfig config) {
		this.fileName = fileName;
		this.context = context;
		this.config = config;
		this.lock = new Semaphore(1);
	}

	public void write(final String event) {
		PrintStream writer = null;
		try {
			lock.acquire();
			FileOutputStream outputStream;
			try {
				// MODE_APPEND adds to any existing file and creates it on the first write.
				outputStream = context.openFileOutput(fileName, Context.MODE_APPEND);
				writer = new PrintStream(outputStream);
			} catch (FileNotFoundException fnf) {
				// nothing is written when the file cannot be opened
			}
			if (writer != null) {
				writer.println(event);
			}
		} catch (InterruptedException ie) {
		} finally {
			closeQuietly(writer);
			lock.release();
		}
	}

	/**
	 * Returns the pending file, first renaming the active file to it when no pending file exists.
	 */
	public Iterator<File> pendingFiles = new Iterator<File>() {

		@Override
		public boolean hasNext() {
			// Stays true while either file exists. A processor that deletes the pending file lets
			// the next call move the active file into its place.
			return context.getFileStreamPath(fileName + "-pending").exists() || context.getFileStreamPath(fileName).exists();
		}

		@Override
		public File next() {
			File pendingFile = context.getFileStreamPath(fileName + "-pending");
			// An existing pending file is returned without taking the lock, so older data is
			// handled before newer events are moved.
			if (!pendingFile.exists()) {
				// pending file doesn't exist, we are going to (re)name pending file
				try {
					lock.acquire();
					File src = context.getFileStreamPath(fileName);
					if (src.exists()) {
						// When the rename fails or no active file exists, next returns null
						// instead of a file.
						boolean success = src.renameTo(pendingFile);
						if (!success) {
							pendingFile.getName();
							pendingFile = null;
						}
					} else {
						// this should never happen
						pendingFile = null;
					}
				} catch (InterruptedException ie) {
					pendingFile = null;
				} finally {
					lock.release();
				}
			}
			return pendingFile;
		}
	};

	/**
	 * Closes each non-null stream and ignores close errors, so finally blocks can pass streams
	 * that were never opened.
	 */
	public final void closeQuietly(Closeable... streams) {
		for (Closeable stream : streams) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Gives a snapshot of the files that exist at call time, pending first and then active,
	 * without locking or renaming anything.
	 */
	public final Iterator<File> listFiles() {
		List<File> files = new ArrayList<File>();
		final File pendingFile = context.getFileStreamPath(fileName + "-pending");
		if (pendingFile.exists()) {
			files.add(pendingFile);
		}
		final File activeFile = context.getFileStreamPath(fileName);
		if (activeFile.exists()) {
			files.add(activeFile);
		}
		return files.iterator();
	}

	/**
	 * Returns how many files were processed. On the first failure it throws an ExecutionException
	 * whose message holds the action, the file name and the count so far, e.g. "upload file
	 * 'x-pending' (0) failed".
	 */
	public final int processFiles(FileProcessor processor, Iterator<File> files, String action) throws Exception {
		int count = 0;
		while (files.hasNext()) {
			File f = files.next();
			try {
				processor.processFile(f);
				count++;
			} catch (Exception e) {
				throw new ExecutionException(String.format(Locale.US, "%s file '%s' (%d) failed", action, f.getName(), count), e);
			}
		}
		return count;
	}

}
