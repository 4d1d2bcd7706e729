/*
 * Mutable holder for the username and password pair filled in by HttpClient.setCredentials.
 */
package com.ralrelix.sdk.http;

public class Credentials {
	public String username;
	public String password;
}
