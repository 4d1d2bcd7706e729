/*
 * An immutable set of token-request settings, made only through the nested builder. The builder's
 * constructor takes the five fixed values, grantType optionally replaces the default, and build
 * copies everything into a new config. The private constructor means no config exists without a
 * builder, and since every field is final, a config never changes after build.
 */
package com.garrilin.streannott.oauth;

/**
 * What a request to the server's OAuth2 token endpoint needs: the user's credentials (password grant),
 * the app's client credentials, the site (the main API's base URL) and the grant type.
 */
public class OAuth2Config {

    private final String username;
    private final String password;
    private final String clientId;
    private final String clientSecret;
    private final String site;
    private final String grantType;

    private OAuth2Config(OAuth2ConfigBuilder builder) {
        this.username = builder.username;
        this.password = builder.password;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.site = builder.site;
        this.grantType = builder.grantType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getSite() {
        return site;
    }

    public String getGrantType() {
        return grantType;
    }

    public static class OAuth2ConfigBuilder {

        private final String username;
        private final String password;
        private final String clientId;
        private final String clientSecret;
        private final String site;
        /**
         * Defaults to the password grant. OAuthUtils sends this value as grant_type, so a refresh
         * call needs a config built with grantType set to "refresh_token".
         */
        private String grantType = "password";

        public OAuth2ConfigBuilder(String username, String password, String clientId, String clientSecret, String site) {
            this.username = username;
            this.password = password;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.site = site;
        }

        public OAuth2ConfigBuilder grantType(String grantType) {
            this.grantType = grantType;
            // Returns the builder itself so that calls chain, as in Login.
            return this;
        }

        public OAuth2Config build() {
            // Each call copies the builder's current values, so one builder can yield several
            // configs.
            return new OAuth2Config(this);
        }
    }
}
