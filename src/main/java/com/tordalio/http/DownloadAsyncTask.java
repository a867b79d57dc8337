/*
 * Downloads a URL to a local path on a background thread and answers that path, or null on a
 * non-200 status or any exception.
 */
package com.tordalio.http;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 参数 (url, downloadPath): 下载到 downloadPath, 成功时应答 downloadPath
public class DownloadAsyncTask extends RequestAsyncTask {

	public DownloadAsyncTask(IOnRequest iOnRequest) {
		super(iOnRequest);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// A non-200 answer returns here, before the output file is opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			FileOutputStream out = new FileOutputStream(params[1]);
			copy(connection.getInputStream(), out);
			// copy closes only the input stream, so the file is closed here.
			out.close();
			return params[1];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
