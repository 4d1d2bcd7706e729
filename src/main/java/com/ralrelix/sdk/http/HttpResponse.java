/*
 * Plain result record for HttpClient calls: body bytes on success, otherwise a status code and an
 * error message.
 */
package com.ralrelix.sdk.http;

public class HttpResponse {
	public byte[] body;
	public String errorMessage;
	public int statusCode;
	public boolean successful;

	@Override
	public String toString() {
		return "Successful: " + successful + "  Status: " + statusCode + "   Error Message: " + errorMessage + "  BodyLength: " + (body == null ? "(null)" : body.length);
	}

}
