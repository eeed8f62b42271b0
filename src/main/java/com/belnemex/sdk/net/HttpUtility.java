package com.belnemex.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends one request and reads the answer. It never throws: a failed connection comes back as a
 * state that BaseService.transformsException turns into a NetworkException or TimeoutException.
 */
public class HttpUtility {
	private static final int TIMEOUT = 15000;

	public enum HttpMethod {
		GET, POST
	}

	public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params,
			HttpMethod method) {
		// Only "utf8" in any case is renamed to "UTF-8"; other names go to the charset lookup as
		// given.
		String cs = "utf8".equalsIgnoreCase(charset) ? "UTF-8" : charset;
		HttpURLConnection conn = null;
		try {
			String address = url;
			if (method == HttpMethod.GET && params != null && params.length() > 0) {
				// Joins with "&" if the url already has a query, e.g. "a.php?x=1" and "y=2" give
				// "a.php?x=1&y=2".
				address += (url.contains("?") ? "&" : "?") + params;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			// 15000 ms for connecting and again for each read.
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes(cs));
				out.close();
			}
			int state = conn.getResponseCode();
			// Statuses of 400 and above are read from the error stream, which can be null, hence
			// the check below.
			InputStream in = state < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				// read gives -1 at the end of the stream; the loop also stops on 0.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return new HttpCallResult(state, body.toString(cs));
		} catch (SocketTimeoutException e) {
			// A timeout becomes 408 with no body.
			return new HttpCallResult(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null);
		} catch (Exception e) {
			// Any other failure becomes -1 carrying the exception text.
			return new HttpCallResult(-1, e.toString());
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}
}
