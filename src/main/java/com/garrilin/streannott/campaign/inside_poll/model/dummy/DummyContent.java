/*
 * Holds helpers that generate sample poll data: answers named "Drink" plus a position, with random
 * ids and voter counts, a sponsor answer whose text is an image address, and random colours, font
 * sizes and flags. The public static ITEMS list and ITEM poll are created empty when the class
 * loads and are shared by every caller.
 */
package com.garrilin.streannott.campaign.inside_poll.model.dummy;

import android.graphics.Color;

import com.garrilin.streannott.campaign.inside_poll.model.Poll;
import com.garrilin.streannott.campaign.inside_poll.model.PollInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class DummyContent {

    /**
     * A list of sample (dummy) items.
     */
    public static final List<PollInfo> ITEMS = new ArrayList<PollInfo>();

    private static final int COUNT = 2;
    private static final String IMAGE = "http://cdn.sample-sponsor.example/images/sponsor.png";

    public static final Poll ITEM = new Poll();

    private static void addItem(PollInfo item) {
        ITEMS.add(item);
    }

    private static PollInfo createDummyItem(int position) {
        PollInfo pollInfo = new PollInfo();
        pollInfo.setAnswer("Drink " + position);
        pollInfo.setId(UUID.randomUUID().toString());
        // nextInt(1500) gives 0 to 1499, so voters fall between 500 and 1999.
        pollInfo.setVoters(new Random().nextInt(1500) + 500);
        return pollInfo;
    }

    /**
     * The answer text holds the sponsor image address, and the id is null.
     */
    private static PollInfo createDummySponsorItem(int position) {
        PollInfo pollInfo = new PollInfo();
        pollInfo.setAnswer(IMAGE);
        pollInfo.setId(null);
        pollInfo.setVoters(new Random().nextInt(1500) + 500);
        return pollInfo;
    }


    private static String getRandomColor() {
        Random rand = new Random();
        int r = rand.nextInt(256);
        int g = rand.nextInt(256);
        int b = rand.nextInt(256);
        // Color.rgb sets alpha to 0xFF, so the hex string is always eight digits in AARRGGBB
        // order, e.g. r 18, g 94, b 117 give "#FF125E75".
        return "#" + Integer.toHexString(Color.rgb(r, g, b)).toUpperCase();
    }

    private static int getRandomFontSize() {
        // Gives a size from 15 to 24.
        return new Random().nextInt(10) + 15;
    }

    private static boolean getRandomBoolean() {
        // nextInt(2) returns 0 or 1, so each call is true about half the time.
        return new Random().nextInt(2) != 0;
    }


}
