/*
 * Posts the device id, package name and a time stamp as a UTF-8 form to the given URL through
 * ServiceHandler. It returns the answer's body, or null when the call fails or the server answers
 * with a status of 300 or more.
 */
package com.melsazo.app.gb;

import com.melsazo.app.gb.parser.ServiceHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the partner server which app runs on which device.
 */
public class HttpDetailsSender {

	public static String sendPackageName(String url, String imei,
			String packageName, String dateTime) throws IOException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
		nameValuePairs.add(new BasicNameValuePair("packagename", packageName));
		nameValuePairs.add(new BasicNameValuePair("datetime", dateTime));
		return new ServiceHandler().makeServiceCall(url, ServiceHandler.POST,
				nameValuePairs);
	}
}
