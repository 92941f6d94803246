/*
 * Tells the HTTP client how long an idle connection may be kept. It uses the timeout parameter of
 * the response's Keep-Alive header, read in seconds and returned in milliseconds, or 30 seconds
 * when that parameter is absent or not a number. It holds no state, so the single INSTANCE can be
 * shared.
 */
package com.torvivex.client.http;

import ch.boye.httpclientandroidlib.HeaderElement;
import ch.boye.httpclientandroidlib.HeaderElementIterator;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.conn.ConnectionKeepAliveStrategy;
import ch.boye.httpclientandroidlib.message.BasicHeaderElementIterator;
import ch.boye.httpclientandroidlib.protocol.HTTP;
import ch.boye.httpclientandroidlib.protocol.HttpContext;

/**
 * 连接保持时间: 取响应Keep-Alive头的timeout, 没有时用默认值
 */
public class CustomConnectionKeepAliveStrategy implements ConnectionKeepAliveStrategy {

	public static final CustomConnectionKeepAliveStrategy INSTANCE = new CustomConnectionKeepAliveStrategy();

	/** 默认保持30秒 */
	private static final long DEFAULT_KEEP_ALIVE = 30 * 1000;

	@Override
	public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
		HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));
		while (it.hasNext()) {
			HeaderElement he = it.nextElement();
			if ("timeout".equalsIgnoreCase(he.getName()) && he.getValue() != null) {
				try {
					// Keep-Alive: timeout=5, max=100 gives 5000 ms. A non-numeric timeout falls
					// through to the next element, and the first valid one wins.
					return Long.parseLong(he.getValue()) * 1000;
				} catch (NumberFormatException e) {
				}
			}
		}
		return DEFAULT_KEEP_ALIVE;
	}
}
