package com.garrilin.streannott.util;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Random values for generated (sample) items.
 */
public class RandomUtil {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    /**
     * One shared generator; java.util.Random is safe to use from several threads.
     */
    private static final Random RANDOM = new Random();

    /** @return a lower-case word of 3 to 10 letters */
    public static String generateRandomString() {
        // nextInt(8) gives 0..7, so the length is 3..10.
        int length = 3 + RANDOM.nextInt(8);
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return builder.toString();
    }

    /** @return a moment (epoch ms) within the last 30 days */
    public static long generateDate() {
        // nextDouble is in [0, 1), so the result lies in (now - 30 days, now]. 30 days is
        // 2,592,000,000 ms, which is past int range, hence the long cast.
        return System.currentTimeMillis() - (long) (RANDOM.nextDouble() * TimeUnit.DAYS.toMillis(30));
    }
}
