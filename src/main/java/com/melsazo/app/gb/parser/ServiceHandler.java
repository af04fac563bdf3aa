/*
 * Sends one request per call with a fresh DefaultHttpClient and returns the body as a string. POST
 * sends the parameters as a UTF-8 form body, and any other method value sends a GET with the
 * parameters appended to the query string. A status of 300 or more and any IOException both give
 * null, so callers get the same result for a refusal and for a failure.
 */
package com.melsazo.app.gb.parser;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Makes the app's calls to its servers and hands back the answers' bodies.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	public String makeServiceCall(String url, int method) {
		// Null parameters mean a POST without a body, or a GET to the URL unchanged.
		return makeServiceCall(url, method, null);
	}

	/**
	 * @param method GET (params go in the query) or POST (params go as a form body)
	 * @return the response body, or null when the call fails
	 */
	public String makeServiceCall(String url, int method, List<NameValuePair> params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse;
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}
				httpResponse = httpClient.execute(httpPost);
			} else {
				if (params != null) {
					// For example "/x" with a=1 and b=2 becomes "/x?a=1&b=2", with the values
					// percent-encoded in UTF-8.
					url += "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
				}
				httpResponse = httpClient.execute(new HttpGet(url));
			}
			// The body is read before the status check, so the entity is consumed on every answer,
			// including refused ones.
			String body = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
			if (httpResponse.getStatusLine().getStatusCode() >= 300) {
				Log.d("ServiceHandler", url + " answered " + httpResponse.getStatusLine());
				return null;
			}
			return body;
		} catch (IOException e) {
			Log.d("ServiceHandler", url + " failed: " + e);
			return null;
		}
	}
}
