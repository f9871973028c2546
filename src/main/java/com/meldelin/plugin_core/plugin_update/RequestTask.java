/*
 * Sends one JSON POST inside an AsyncTask. doInBackground writes params as the body, reads a 200
 * response into a string and records the outcome as a Response code. onPostExecute turns that code
 * into a callback call on the main thread.
 */
package com.meldelin.plugin_core.plugin_update;

import android.os.AsyncTask;

import com.meldelin.core.interfaces.UnionCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestTask extends AsyncTask {
	private final String urlString;
	private final String params;
	private final UnionCallBack callBack;

	public RequestTask(String urlString, String params, UnionCallBack callBack) {
		this.urlString = urlString;
		this.params = params;
		this.callBack = callBack;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		Response response = new Response();
		try {
			URL url = new URL(urlString);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("POST");
			// Both the connect and the read timeouts are five seconds.
			httpURLConnection.setReadTimeout(5000);
			httpURLConnection.setConnectTimeout(5000);

			httpURLConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setUseCaches(false);

			try (OutputStream outputStream = httpURLConnection.getOutputStream()) {
				// getBytes uses the platform default charset, which on Android is UTF-8.
				outputStream.write(params.getBytes());
				outputStream.flush();
			}

			// Only status 200 counts as success; any other status, including other 2xx codes,
			// gives code -1.
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				try (InputStream inputStream = httpURLConnection.getInputStream()) {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						byteArrayOutputStream.write(buffer, 0, len);
					}
				}
				byteArrayOutputStream.close();
				response.code = 0;
				response.data = new String(byteArrayOutputStream.toByteArray());
			}else{
				response.code = -1;
			}
		} catch (Exception e) {
			// Any exception, such as a bad URL, a null params value or an I/O error, gives code
			// -2.
			response.code = -2;
			e.printStackTrace();
		}
		return response;
	}

	class Response {
		int code = 0;
		Object data = null;
	}

	@Override
	protected void onPostExecute(Object o) {
		// Without a callback, the result is simply dropped.
		if (callBack == null) {
			return;
		}

		// Code -2 is reported as a data error, -1 as a network error, and 0 passes the response
		// body as a String.
		if (o instanceof Response) {
			Response response = (Response) o;
			if (response.code == -2) {
				callBack.onFailure("数据异常");
			} else if (response.code == -1) {
				callBack.onFailure("网络异常");
			} else if (response.code == 0) {
				callBack.onSuccess(response.data);
			}
		}
	}
}
