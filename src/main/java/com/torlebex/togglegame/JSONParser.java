package com.torlebex.togglegame;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the game's web service and parses the JSON object it answers. A failed request, or
 * an answer that is not JSON, gives an empty object, which has no "success".
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		return makeHttpRequest(url, "GET", null);
	}

	/**
	 * A POST sends the params form-encoded in its body.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// Any I/O failure, an HTTP error status (getInputStream throws on one) or a body that is
		// not JSON ends in the empty object below. For a POST, params must not be null.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : params) {
					if (form.length() > 0)
						form.append('&');
					// Both name and value are URL-encoded as UTF-8, so the pair "a b" = "ç" is
					// sent as a+b=%C3%A7.
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				// Headers must be set before getOutputStream, which starts sending the request.
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			// The whole body is read and then decoded as UTF-8, whatever charset the server names.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSON Parser", "Error requesting " + url, e);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data from " + url, e);
		}
		return new JSONObject();
	}
}
