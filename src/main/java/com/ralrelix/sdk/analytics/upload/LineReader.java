/*
 * Appends every line of a file, in order, to a caller-supplied list. An I/O error ends reading
 * quietly and keeps the lines read so far, and the reader is closed through the queue in the
 * finally block.
 */
package com.ralrelix.sdk.analytics.upload;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Collects every line of the file into the given list.
 */
public class LineReader implements PendingFileQueue.FileProcessor {

	public final List lines;
	public final PendingFileQueue queue;

	public LineReader(final PendingFileQueue queue, final List lines) {
		this.queue = queue;
		this.lines = lines;
	}

	@Override
	public void processFile(final File f) throws Exception {
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(new FileReader(f));
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			f.getName();
		} finally {
			queue.closeQuietly(reader);
		}
	}

}
