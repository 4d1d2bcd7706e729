package com.ralrelix.sdk.eventlog;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * The file the SDK's events are logged to, one a line, until they are uploaded.
 */
public class EventLogFile {

    public final String name;
    public final Context context;
    public final EventLogSerializer serializer;

    public EventLogFile(String name, Context context, EventLogSerializer serializer) {
        this.name = name;
        this.context = context;
        this.serializer = serializer;
    }

    public synchronized void append(String line) {
        // MODE_APPEND keeps earlier lines; the stream is closed after each line.
        try (PrintStream out = new PrintStream(context.openFileOutput(name, Context.MODE_APPEND))) {
            out.println(line);
        } catch (FileNotFoundException e) {
            // nothing is logged when the file cannot be opened
        }
    }

    /** Sends the logged events to the url; the file is deleted once the server took it. */
    public synchronized void upload(String url) {
        File file = context.getFileStreamPath(name);
        // When sending fails the file is kept, so its events go out with a later upload.
        if (file.exists() && serializer.send(url, file)) {
            file.delete();
        }
    }
}
