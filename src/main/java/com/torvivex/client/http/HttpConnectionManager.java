/*
 * Holds one process-wide pooled connection manager that every client from getHttpClient shares, so
 * connection limits and idle cleanup apply across all requests. The static block builds the pool
 * before any client exists, and each getHttpClient call wraps it in a new DefaultHttpClient with
 * its own keep-alive and retry settings.
 */
package com.torvivex.client.http;

import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpRequestRetryHandler;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;

import java.util.concurrent.TimeUnit;

public class HttpConnectionManager {

    /**
     * 整个连接池最大连接数
     */
    public static final int MAX_TOTAL_CONNECTIONS = 200;

    /**
     * 每个路由最大连接数
     */
    public static final int MAX_ROUTE_CONNECTIONS = 20;

    /**
     * 连接超时时间
     */
    public static final int CONNECT_TIMEOUT = 10000;

    /**
     * 读取超时时间
     */
    public static final int READ_TIMEOUT = 10000;

    /**
     * 从池中获取连接超时时间
     */
    public static final int WAIT_TIMEOUT = 3000;

    private static final HttpConnectionManager INSTANCE = new HttpConnectionManager();
    
    private static SchemeRegistry registry = null;
    
    private static PoolingClientConnectionManager connManager = null;

    static {
    	 registry = new SchemeRegistry();
         // Only the http scheme on port 80 is registered, so this pool has no socket factory for
         // any other scheme.
         registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
         connManager = new PoolingClientConnectionManager(registry);
         
         // At most 200 open connections overall and 20 to any single route.
         connManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
         connManager.setDefaultMaxPerRoute(MAX_ROUTE_CONNECTIONS);
    }

    private HttpConnectionManager() {
    }
    
    public static HttpConnectionManager getInstance() {
        return INSTANCE;
    }

    
    public static DefaultHttpClient getHttpClient() {
        DefaultHttpClient httpClient = new DefaultHttpClient(connManager);
        httpClient.setKeepAliveStrategy(CustomConnectionKeepAliveStrategy.INSTANCE);
        // A failed request is retried up to two times; false means a request whose body was
        // already sent is not retried.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, false));
        return httpClient;
    }

    /**
     * 关闭空闲超过keep秒的连接
     */
    public  static void close(long keep) {
    	// Closes pooled connections idle for longer than keep seconds; with 0, every currently
    	// idle connection is closed for all clients that share the pool.
    	connManager.closeIdleConnections(keep, TimeUnit.SECONDS);
    }

}
