/*
 * Parses a content-access JSON response into an access flag, a type, an optional code, an optional
 * pre-roll ad and, for channels, the channel content. convertFromJson returns an object only when
 * access is granted and a type is present. A denied response, a missing key or any parse error
 * gives null. Because the fields are public, callers can read them directly as well as through the
 * getters.
 */
package com.garrilin.streannott.model.misc;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.model.content.Channel;

import java.io.Serializable;

public class ContentData implements Serializable {
    public boolean hasAccess;
    public Object content;
    public String type;
    public InsideAd insideAd;
    public int code;

    public boolean isHasAccess() {
        return hasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public InsideAd getInsideAd() {
        return insideAd;
    }

    public void setInsideAd(InsideAd insideAd) {
        this.insideAd = insideAd;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static ContentData convertFromJson(JsonObject jsonResult) {
        ContentData result = new ContentData();
        try {
            if (jsonResult != null && jsonResult.has("hasAccess")) {
                // For {"hasAccess":true,"type":"channel","content":{...}} this returns an object
                // holding a Channel. For {"hasAccess":false} it falls through to the final null.
                if (jsonResult.get("hasAccess").getAsBoolean()) {
                    result.setHasAccess(jsonResult.get("hasAccess").getAsBoolean());
                    if (jsonResult.has("type")) {
                        result.setType(jsonResult.get("type").getAsString());
                        if (jsonResult.has("code")) {
                            result.setCode(jsonResult.get("code").getAsInt());
                        }
                        if (jsonResult.has("preroll")) {
                            result.setInsideAd(new Gson().fromJson(jsonResult.get("preroll"), InsideAd.class));
                        }
                        // Only the type "channel" fills content; every other type returns with
                        // content null.
                        if (result.getType().equals("channel")) {
                            result.setContent(new Gson().fromJson(jsonResult.get("content"), Channel.class));
                        }
                        return result;
                    }
                }
            }
        } catch (Exception exception) {
            return null;
        }
        return null;
    }
}
