package com.tordalio.http;

public interface IOnRequest {
	// 服务器的应答; 请求失败时为 null
	void onResponse(String response);
}
