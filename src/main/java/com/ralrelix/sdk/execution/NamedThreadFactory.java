package com.ralrelix.sdk.execution;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named by a pattern: {0} is the name, {1} the number of the thread.
 */
public class NamedThreadFactory implements ThreadFactory {

    public final String name;
    public final String pattern;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, String pattern) {
        this.name = name;
        this.pattern = pattern;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbers start at 1. With pattern "{0}-{1}" and name "Sdk" the threads are Sdk-1, Sdk-2,
        // and so on; numbers from 1000 on get grouping, as in Sdk-1,000.
        return new Thread(runnable, MessageFormat.format(pattern, name, count.incrementAndGet()));
    }
}
