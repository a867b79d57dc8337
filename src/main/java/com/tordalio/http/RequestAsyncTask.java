/*
 * Sends a GET, or a POST with a JSON body, on a background thread and hands the UTF-8 body to the
 * IOnRequest on the main thread. The body is null on a non-200 status or any exception. Subclasses
 * replace only doInBackground and reuse copy and the callback.
 */
package com.tordalio.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 参数 (url, useCache) 为 GET; (url, jsonBody, useCache) 为 POST
public class RequestAsyncTask extends AsyncTask<String, Void, String> {
	private final IOnRequest iOnRequest;

	public RequestAsyncTask(IOnRequest iOnRequest) {
		this.iOnRequest = iOnRequest;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// The last parameter is useCache in both forms; parseBoolean turns anything but "true"
			// into false.
			connection.setUseCaches(Boolean.parseBoolean(params[params.length - 1]));
			// Three parameters mean a POST, with params[1] as the body.
			if (params.length > 2) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(params[1].getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(connection.getInputStream(), body);
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (iOnRequest != null) {
			iOnRequest.onResponse(result);
		}
	}

	/**
	 * Closes the input but not the output; callers close their own output.
	 */
	static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
	}
}
