/*
 * Sends HTTP requests over HttpURLConnection and turns each answer into an HttpResponse. Each
 * request method opens a connection through openConnection and applies its headers, along with the
 * shared headers map. It may then stream a body before handing the status to readResponse, and it
 * disconnects in finally. The shared map holds the Basic Authorization entry that setCredentials
 * writes. I/O failures become a status-600 response, while 4xx codes other than 401 escape to the
 * caller as Http4xxException.
 */
package com.ralrelix.sdk.http;

import android.util.Base64;

import com.ralrelix.sdk.util.GrowableByteBuffer;
import com.ralrelix.sdk.util.StreamUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class HttpClient {

	static {
		LoggerFactory.getLogger(HttpClient.class.getName());
	}

	public static String CHARSET = "UTF-8";

	public static String AUTHORIZATION_HEADER = "Authorization";
	public static String USER_AGENT_HEADER = "User-Agent";
	public static String CONTENT_TYPE_HEADER = "Content-Type";
	public static String TEXT_PLAIN = "text/plain";
	public static String APPLICATION_JSON = "application/json";

	public static String METHOD_PUT = "PUT";
	public static String METHOD_DELETE = "DELETE";

	public Credentials credentials;
	/**
	 * These shared headers are merged into each call's map with putAll, so a shared entry
	 * overwrites a per-call entry with the same name.
	 */
	public Map<String, String> headers = new HashMap<String, String>();

	public HttpResponse get(String url, Map<String, String> headers) {
		Map<String, String> parameters = headers;

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		// The caller's own map is written to, so a non-null map passed in still holds the shared
		// headers after the call.
		parameters.putAll(this.headers);

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) openConnection(url);
			addHeaders(connection, parameters);

			// getResponseCode sends the request. The response is read before the finally block
			// disconnects, while its streams are still open.
			return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public HttpResponse put(String url, String content, Map<String, String> headers) {
		Map<String, String> parameters = headers;

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		parameters.putAll(this.headers);

		HttpURLConnection connection = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) openConnection(url);
			connection.setRequestMethod(METHOD_PUT);
			connection.setDoOutput(true);
			addHeaders(connection, parameters);
			// With no content, the request is sent without writing a body.
			if (content == null) {
				return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);
			}

			output = new BufferedOutputStream(connection.getOutputStream());
			// The whole body must be written before getResponseCode, which completes the request.
			StreamUtils.copy(new StringReader(content), output, CHARSET);

			return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			StreamUtils.closeQuietly(output);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public HttpResponse postFile(String url, File file, Map<String, String> headers) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}
		headers.putAll(this.headers);

		HttpURLConnection connection = null;
		OutputStream output = null;
		FileReader reader = null;
		try {
			connection = (HttpURLConnection) openConnection(url);
			// Enabling output without calling setRequestMethod makes HttpURLConnection send a
			// POST.
			connection.setDoOutput(true);
			addHeaders(connection, headers);

			// A missing or unreadable file is not treated as an error: the request goes out with
			// no body, and the server's answer is returned.
			if (file == null || !file.exists() || !file.canRead()) {
				return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);
			}

			output = new BufferedOutputStream(connection.getOutputStream());
			reader = new FileReader(file);
			StreamUtils.copy(reader, output, CHARSET);

			return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			StreamUtils.closeQuietly(output);
			StreamUtils.closeQuietly(reader);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public HttpResponse delete(String url) {
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) openConnection(url);
			connection.setRequestMethod(METHOD_DELETE);
			// Only the shared headers are sent, because delete takes no per-call map.
			addHeaders(connection, headers);

			return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public HttpResponse post(String url, String content, Map<String, String> headers) {
		Map<String, String> parameters = headers;

		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		parameters.putAll(this.headers);

		HttpURLConnection connection = null;
		OutputStream output = null;
		try {
			connection = (HttpURLConnection) openConnection(url);
			// As in postFile, the request becomes a POST because output is enabled.
			connection.setDoOutput(true);
			addHeaders(connection, parameters);
			if (content == null) {
				return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);
			}

			output = new BufferedOutputStream(connection.getOutputStream());
			StreamUtils.copy(new StringReader(content), output, CHARSET);

			return readResponse(connection.getResponseCode(), connection.getResponseMessage(), connection);

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			StreamUtils.closeQuietly(output);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public HttpURLConnection openConnection(String url) throws IOException {
		// The connection is wrapped by Firebase Performance Monitoring so that it is measured. The
		// cast requires an http or https URL.
		HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
		// The timeouts are in milliseconds: 30 seconds to connect and 60 seconds for each read.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(60000);
		return connection;
	}

	// I/O failures without an HTTP answer are reported with the non-HTTP status 600.
	public final HttpResponse errorResponse(IOException e) {
		HttpResponse response = new HttpResponse();
		response.statusCode = 600;
		// getLocalizedMessage may return null, which leaves errorMessage null.
		response.errorMessage = e.getLocalizedMessage();
		return response;
	}

	/**
	 * Sorts the status into four cases. A 200 reads the whole body, 401 returns a fixed message,
	 * any other 4xx throws after draining the error stream, and anything else returns the error
	 * stream text. Only exactly 200 is successful, so 201 or 204 fall into the last branch.
	 */
	public final HttpResponse readResponse(int connectionResponseCode, String connectionResponseMessage, HttpURLConnection connection) {
		InputStream errorStream = null;
		StringWriter errorWriter = new StringWriter();
		HttpResponse response = new HttpResponse();

		try {
			if (HttpURLConnection.HTTP_OK == connectionResponseCode) {
				InputStream inputStream = null;

				try {
					inputStream = connection.getInputStream();

					response.successful = true;

					byte[] buffer = new byte[4096];
					GrowableByteBuffer byteBuffer = new GrowableByteBuffer(1024);
					int bytesRead = 0;
					// Copies the body in 4096-byte chunks until read returns -1 at end of stream.
					while (-1 != (bytesRead = inputStream.read(buffer))) {
						byteBuffer.write(buffer, 0, bytesRead);
					}
					response.body = byteBuffer.toByteArray();
					response.statusCode = HttpURLConnection.HTTP_OK;

					return response;
				} finally {
					StreamUtils.closeQuietly(inputStream);
				}

			} else if (401 == connectionResponseCode) {
				response.statusCode = connectionResponseCode;
				// For 401 the server's own message and error body are not read.
				response.errorMessage = "Unauthorized Error. Invalid username and password.";
				return response;

			} else if (connectionResponseCode >= 400 && connectionResponseCode < 500) {
				errorStream = connection.getErrorStream();
				// The error body is drained here, but only the status-line message goes into the
				// exception.
				StreamUtils.copy(errorStream, errorWriter, CHARSET);
				// This is a RuntimeException, so the IOException handler below does not catch it,
				// and it reaches the caller of get, put, post, postFile or delete.
				throw new Http4xxException(connectionResponseMessage, connectionResponseCode);

			} else {
				// Covers 1xx, 2xx other than 200, 3xx, 5xx and any other code. The error stream
				// text becomes errorMessage.
				errorStream = connection.getErrorStream();
				StreamUtils.copy(errorStream, errorWriter, CHARSET);
				response.statusCode = connectionResponseCode;
				response.errorMessage = errorWriter.toString();
				return response;
			}

		} catch (IOException e) {
			return errorResponse(e);

		} finally {
			// Runs after every branch, including the throw.
			StreamUtils.closeQuietly(errorStream);
		}
	}

	public void setCredentials(String username, String password) {
		// The Credentials object is created on first use and then reused, with both fields
		// overwritten on each call.
		if (credentials == null) {
			credentials = new Credentials();
		}
		credentials.username = username;
		credentials.password = password;
		String authHeader = null;
		// If either value is null, the Authorization entry is set to null rather than removed.
		if (credentials.username != null && credentials.password != null) {
			// For example, username u and password p give "Basic " followed by the Base64 of
			// "u:p". NO_WRAP keeps the value on one line with no trailing newline.
			authHeader = "Basic " + new String(Base64.encode((credentials.username + ":" + credentials.password).getBytes(), Base64.NO_WRAP));

		}
		headers.put(AUTHORIZATION_HEADER, authHeader);
	}

	public final void addHeaders(HttpURLConnection connection, Map<String, String> headers) {
		if (headers == null) {
			return;
		}

		// addRequestProperty appends rather than replaces, so a header already set on the
		// connection gains a further value.
		for (String header : headers.keySet()) {
			connection.addRequestProperty(header, headers.get(header));
		}
	}
}
