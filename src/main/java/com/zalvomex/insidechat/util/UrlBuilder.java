/*
 * Builds URL strings by appending fixed host bases, path pieces and query fragments to one
 * StringBuilder in call order. Every base goes through host, so a system property can redirect it.
 * No separators are inserted automatically, so callers chain startParam, param and and themselves.
 * For example, base().api().startParam().param("a","1").and().param("b","2") yields the web base
 * followed by /services?a=1&b=2.
 */
package com.zalvomex.insidechat.util;

public class UrlBuilder {
    private static final String ICBASE = "https://inside-chat.ott-platform.example/ic";
    private static final String BASE_URL = "https://ott.ott-platform.example/web";
    private static final String BASE_URL_VOD = "https://ott.ott-platform.example";
    private static final String AUTH_BASE = "https://auth.ott-platform.example/auth-service";
    private static final String API_URL = "/services";
    private static final String USER = "/user";
    private static final String ACTIVE_USERS = "/active-users";
    private static final String V1 = "/prod";
    private static final String USER_ID = "/userId";
    private static final String CHATS = "/chats";
    private static final String TOPICS = "/topics";
    private static final String TOKEN = "/oauth/token";
    private static final String MESSAGES = "/messages";
    private static final String MEMET = "http://10.0.7.55:8080/web";
    private boolean hasParams = false;

    private StringBuilder url;

    public UrlBuilder() {
        url = new StringBuilder();
    }

    public UrlBuilder base() {
        url.append(host(BASE_URL));
        return this;
    }

    public UrlBuilder baseVOD() {
        url.append(host(BASE_URL_VOD));
        return this;
    }

    public UrlBuilder api() {
        url.append(API_URL);
        return this;
    }

    public UrlBuilder memet() {
        url.append(host(MEMET));
        return this;
    }

    public UrlBuilder user() {
        url.append(USER);
        return this;
    }

    public UrlBuilder activeUsers() {
        url.append(ACTIVE_USERS);
        return this;
    }

    /**
     * Uses StringBuilder.append(Object), so a null argument appends "/null".
     */
    public UrlBuilder segment(Object object) {
        url.append("/").append(object);
        return this;
    }

    /**
     * Key and value are appended as given, without encoding, and no ? or & is added.
     */
    public UrlBuilder param(String key, String value) {
        url.append(key).append("=").append(value);
        return this;
    }

    public UrlBuilder and() {
        url.append("&");
        return this;
    }

    public UrlBuilder startParam() {
        url.append("?");
        return this;
    }

    /** The system property "insidechat.server" (scheme://host:port) serves every base above instead of its own host. */
    private static String host(String base) {
        String server = System.getProperty("insidechat.server");
        // The regex strips the scheme and host and keeps only the path. The VOD base has no path,
        // so the override yields the property value alone, while the web base keeps /web. The
        // property is read on every call.
        return server == null ? base : server + base.replaceFirst("^[a-z]+://[^/]+", "");
    }

    /**
     * Does not clear the buffer, so later appends extend the same URL.
     */
    public String build() {
        return url.toString();
    }

    //inside chat specific
    public UrlBuilder icbase() {
        url.append(host(ICBASE));
        return this;
    }

    public UrlBuilder v1() {
        url.append(V1);
        return this;
    }

    public UrlBuilder userId() {
        url.append(USER_ID);
        return this;
    }

    public UrlBuilder chats() {
        url.append(CHATS);
        return this;
    }

    public UrlBuilder topics() {
        url.append(TOPICS);
        return this;
    }

    public UrlBuilder messages() {
        url.append(MESSAGES);
        return this;
    }

    public UrlBuilder baseAuth() {
        url.append(host(AUTH_BASE));
        return this;
    }

    public UrlBuilder token() {
        url.append(TOKEN);
        return this;
    }
}
