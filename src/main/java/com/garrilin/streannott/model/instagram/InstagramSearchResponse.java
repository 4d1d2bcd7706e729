/*
 * An outer class with no members of its own, holding a nested read-only user type with a username
 * and a profile picture string.
 */
package com.garrilin.streannott.model.instagram;

public class InstagramSearchResponse {

    public static class InstagramUsers {
        private String username;
        private String profile_picture;

        public String getUsername() {
            return username;
        }

        public String getProfile_picture() {
            return profile_picture;
        }
    }
}
