/*
 * Blocking HTTP helper built on Apache HttpClient. Each call creates a new DefaultHttpClient and
 * sends one request: a POST with optional UTF-8 form parameters, or a GET that asks for JSON. It
 * then reads the whole body into a byte array through Utils.readStream and shuts the connection
 * manager down. Both methods return null for a null or empty URL, for a status code outside the
 * accepted set, or when a caught exception occurs, so callers must check for null rather than
 * expect an exception.
 */
package cn.nordador.reader.network;

import cn.nordador.reader.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpNetClient {
	private static final String TAG = "HttpNetClient";
	/**
	 * Connection timeout in milliseconds (80000 ms is 80 seconds), set through the
	 * http.connection.timeout parameter; it bounds connecting, not reading the response.
	 */
	private int timeOut = 80000;

	public byte[] doPost(String url, List<NameValuePair> params) {
		InputStream is = null;
		byte[] result = null;
		if (url == null || url.length() == 0)
			return result;

		HttpPost request = new HttpPost(url);
		request.getParams()
				.setParameter("http.connection.timeout", this.timeOut);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Without parameters the POST is sent with no body at all.
			if (params != null && params.size() > 0) {
				request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				Utils.showLog(TAG, "=====post==" + request);
			}
			HttpResponse response = httpClient.execute(request);
			if (response != null) {
				int stateCode = response.getStatusLine().getStatusCode();
				Utils.showLog("doPost", "状态码为==" + stateCode);
				// Bodies of 403 and 404 responses are read as well, so the caller receives the
				// server's error body in the same byte array as a success and must inspect its
				// content.
				if (stateCode == 200 || stateCode == 403 || stateCode == 404) {
					HttpEntity responseEntity = response.getEntity();
					is = responseEntity.getContent();
					Utils.showLog("doPost", "inputStream==" + is.toString());
				}
			} else {
				Utils.showLog("doPost", "无法连接到服务器，服务器拒绝访问");
			}
		} catch (UnsupportedEncodingException e) {
			Utils.showLog("doPost", "UnsupportedEncodingException==" + e);
			e.printStackTrace();
		} catch (IOException e) {
			Utils.showLog("doPost", "IOException==" + e);
			e.printStackTrace();
		}
		// The body is read before shutdown, because shutting down the connection manager releases
		// the connection the stream reads from.
		if (is != null) {
			result = Utils.readStream(is);
		} else{
			Utils.showLog("doPost", "inputStream ==== null==");
		}
		httpClient.getConnectionManager().shutdown();

		return result;
	}

	public byte[] doget(String url) {
		InputStream is = null;
		byte[] result = null;
		if (url == null || url.length() == 0)
			return result;

		HttpGet request = new HttpGet(url);
		request.getParams()
				.setParameter("http.connection.timeout", this.timeOut);
		request.setHeader("Accept", "application/json");
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(request);
			int stateCode = response.getStatusLine().getStatusCode();
			Utils.showLog("doget", "statusCode==" + stateCode);
			// Unlike doPost, a 404 here returns null.
			if (stateCode == 200 || stateCode == 403) {
				HttpEntity responseEntity = response.getEntity();
				is = responseEntity.getContent();
				if (is != null)
					result = Utils.readStream(is);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
		return result;
	}
}
