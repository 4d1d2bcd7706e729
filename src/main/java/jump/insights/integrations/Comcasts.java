/*
 * Pulls user and content identifiers out of a markup string. parseSmillInfo drives the chain and
 * stops early on null input or when no match is found. It finds the quoted value that follows a
 * trackingData attribute and splits it into key/value pairs. From "uids" and "rc" it builds
 * registered user info, which is handed to JumpKit.insights, and from "pgid", or "mediaPid" as a
 * fallback, it builds content info.
 */
package jump.insights.integrations;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jump.JumpKit;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKUserInfo;
import jump.insights.models.contextinformation.JKUserType;

public class Comcasts {
    /**
     * The zero-width lookbehind anchors the match just after the attribute text, and the group
     * runs to the next double quote. Input `"trackingData" value="uids=42|rc=7"` yields
     * `uids=42|rc=7`.
     */
    static Pattern trackingDataRegexPattern = Pattern.compile("(?<=\"trackingData\" value=\")([^\"]+)");

    public static void parseSmillInfo(String value) {
        if(value == null) return;

        String trackingData = searchTrackingData(value);
        if(trackingData == null) return;

        HashMap<String, String> data = parseTrackingData(trackingData);
        JKUserInfo userInfo = generateUserInfo(data);
        if(userInfo != null)
            JumpKit.insights.setUserInfo(userInfo);

        generateContentInfo(data);
    }

    public static String searchTrackingData(String input) {
        String trackingData = null;

        Matcher matcher = trackingDataRegexPattern.matcher(input);
        // Only the first occurrence is taken. Group 0 equals the captured value because the
        // lookbehind consumes nothing.
        if(matcher.find() && matcher.groupCount() == 1)
            trackingData = matcher.group(0);

        return trackingData;
    }

    public static HashMap<String, String> parseTrackingData(String trackingData) {
        HashMap<String, String> map = new HashMap<>();

        Integer KEY_INDEX = 0, VALUE_INDEX = 1;

        // The bar sits in a character class because a bare | is regex alternation.
        String[] keyValuePairs = trackingData.split("[|]");
        for(String keyValue : keyValuePairs) {
            // Pieces without exactly one '=' are dropped, and a later duplicate key overwrites an
            // earlier one. For example, "uids=42|rc=|x=1=2" gives only uids→42, because "rc="
            // splits to a single element.
            String[] pair = keyValue.split("=");
            if(pair.length == 2)
                map.put(pair[KEY_INDEX], pair[VALUE_INDEX]);
        }

        return map;
    }

    public static JKUserInfo generateUserInfo(HashMap data) {
        String uids = (String)data.get("uids");
        String rc = (String)data.get("rc");

        JKUserInfo userInfo = null;
        // Without uids no user is produced, while a missing rc is passed on as null.
        if(uids == null) return userInfo;

        try {
            userInfo = new JKUserInfo(JKUserType.REGISTERED, uids, rc, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public static JKContextContent generateContentInfo(HashMap data) {
        String pgid = (String)data.get("pgid");
        String mediaPid = (String)data.get("mediaPid");

        // pgid wins when present. With only mediaPid=9, the content id becomes "9".
        if(pgid == null) {
            if(mediaPid != null) pgid = mediaPid;
            else pgid = null;
        }

        if(pgid == null) return null;

        return new JKContextContent(pgid, "", "", null, null, null, null, null, null, null);
    }

    public static void parseTrackingData() {
    }
}
