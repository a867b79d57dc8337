/*
 * Answers the server's clock in epoch milliseconds, read from the Date header of a plain GET to
 * the given URL.
 */
package com.tordalio.http;

import java.net.HttpURLConnection;
import java.net.URL;

// 参数 (serverUrl): 应答服务器当前时间 (毫秒), 取自应答头 Date
public class GetNetTimeAsyncTask extends RequestAsyncTask {

	public GetNetTimeAsyncTask(IOnRequest iOnRequest) {
		super(iOnRequest);
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			long date = connection.getDate();
			connection.disconnect();
			// getDate gives 0 when the header is missing, and that is answered as null.
			return date == 0 ? null : String.valueOf(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
