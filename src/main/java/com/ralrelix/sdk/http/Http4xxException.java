/*
 * Unchecked exception carrying an HTTP status code and the server's status-line message.
 * HttpClient.readResponse throws it for 4xx responses other than 401.
 */
package com.ralrelix.sdk.http;

public class Http4xxException extends RuntimeException {
	
	public String errorMessage;
	public int statusCode;


	public Http4xxException() {
		super();
	}


	@Override
	public String toString() {
		return "Http4xxException [errorMessage=" + errorMessage + ", statusCode=" + statusCode + "]";
	}


	public Http4xxException(String errorMessage, int statusCode) {
		super();
		this.errorMessage = errorMessage;
		this.statusCode = statusCode;
	}

}
