/*
 * Hands out a shared instance whose createClient builds a fresh HttpClient on each call, with
 * 15-second connect and read timeouts and a connection registry that holds only the plain http
 * scheme.
 */
package com.quadania.zxy.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * 接口都是 http：只注册 http，不用 android 自带的旧版 org.apache.http 里的 SSL 类。
 */
public class ShtHttpClient {

	/** 连接和读取超时，毫秒 */
	static final int TIMEOUT = 15000;

	private static ShtHttpClient instance = new ShtHttpClient();

	public static ShtHttpClient getInstance() {
		return instance;
	}

	public HttpClient createClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).build();
		// BasicHttpClientConnectionManager keeps a single connection, so each client serves one
		// request at a time; an https address finds no registered scheme and fails.
		return HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setDefaultRequestConfig(config).build();
	}
}
