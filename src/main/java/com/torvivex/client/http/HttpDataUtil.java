/*
 * Sends HTTP requests for the client and returns the response body as a UTF-8 string, or as a
 * decoded Bitmap for verification-code images. getData, upLoadFile, postData and getVcodeImageData
 * use the shared client from HttpConnectionManager and attach their own timeout params to each
 * request, while sendData uses HttpURLConnection instead. getVcodeImageData builds its request
 * through getHttpGet, which adds the stored Cookie, Referer and User-Agent. It then merges the
 * response's Set-Cookie headers back into the stored cookie. In the four client-based methods, an
 * exception leads to HttpConnectionManager.close(0L), and the finally block consumes the entity,
 * closes the reader and aborts the request.
 */
package com.torvivex.client.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.boye.httpclientandroidlib.Header;
import ch.boye.httpclientandroidlib.HeaderElement;
import ch.boye.httpclientandroidlib.HeaderIterator;
import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.entity.UrlEncodedFormEntity;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.utils.URLEncodedUtils;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreConnectionPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;
import ch.boye.httpclientandroidlib.params.HttpProtocolParams;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.CookieUtils;
import com.torvivex.client.util.FileUtil;
import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.util.TextUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 向服务器发送数据
 * 
 */
public class HttpDataUtil {
	/** 读取数据的缓冲区大小 */
	public static final int BUF_SIZE = 8192;
	/** 连接超时 */
	private static final int CONN_TIME_OUT = 6000;
	/** 读取数据反应时间 */
	private static final int SO_TIME_OUT = 4000;
	
	/**
	 * 获取http连接对象
	 * @param url 请求路径
	 * @param context 缓存Cookie,Referer用
	 * @return
	 * @throws Exception
	 */
	public static HttpGet getHttpGet(String url,final Context context)throws Exception
	{
		// Cookie, Referer and User-Agent come from values stored through the context; the timeouts
		// here are 5000 ms to connect and 3000 ms to read, not CONN_TIME_OUT and SO_TIME_OUT.
		HttpGet request = new HttpGet(new String(url.getBytes("utf-8")));
		request.setHeader("Cookie", SharedPreUtil.getCookie(context));
		request.setHeader("Referer", SharedPreUtil.getReferer(context));
		request.setHeader("User-Agent",CommonUtil._getDefaultUserAgent(context));
		HttpParams params=new BasicHttpParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);
		params.setParameter(CoreConnectionPNames.SO_KEEPALIVE, true);
		// The params are attached to this request object, not to the shared client.
		request.setParams(params);
		return request;
	}
	
	/**
	 * 关闭连接
	 * @param response
	 */
	public static void responseClose(HttpResponse response){
		// A null response is ignored; consuming reads the entity to its end so its stream is
		// released, and failures are swallowed because this runs during cleanup.
		if(response != null){
			try {
				EntityUtils.consume(response.getEntity());
			} catch (Exception e) {
			}
		}
	}
	/** 
     * 丢弃实体对象的内容流，释放连接资源
     * @param httpEntity 实体
     */
	public static void consumeResponse(HttpEntity httpEntity)
	{
		// Only IOException is caught here, so a runtime exception from consume would still
		// propagate to the caller.
		if(httpEntity != null){
			try {
				EntityUtils.consume(httpEntity);
			} catch (IOException e){
			}
		}
	}
	
	/**
	 * GET请求获取返回的字符串
	 * @param url 请求地址
	 * @return
	 */
	public static String getData(final String url){
		// Stays null unless the status is 200 or 206 and the whole body is read.
		String json = null;
		if(TextUtil.isEmpty(url)){
			return null;
		}
		HttpResponse response = null;
		HttpGet request = null;
		InputStreamReader buf = null;
		HttpEntity httpEntity = null;
		try {
			HttpClient client = HttpConnectionManager.getHttpClient();// 获取http客户端连接对象
			request = new HttpGet(new String(url.getBytes("utf-8")));
			HttpParams params=new BasicHttpParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);//设置连接超时
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);//设置读取数据超时
			params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);
			params.setParameter(CoreConnectionPNames.SO_KEEPALIVE, true);
			request.setParams(params);
			response = client.execute(request);//请求返回
			//根据请求代码，做判断
			int statusCode = response.getStatusLine().getStatusCode();
			// 206 Partial Content counts as success, so a partial body is returned as if it were
			// complete.
			if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT){
				
				httpEntity = response.getEntity();// 获取服务器返回的源码
				StringBuilder sb = new StringBuilder();
				// Each read fills at most 8192 chars; for example, a 20000-char body takes reads
				// of 8192, 8192 and 3616, and then -1 ends the loop.
				char[] temp = new char[BUF_SIZE];// 预读内容
				int len = -1;
				// The body is decoded as UTF-8 whatever charset the response declares.
				buf = new InputStreamReader(httpEntity.getContent(), "utf-8");
				while (true) {// 当文件未读完成时，做循环读取
					len = buf.read(temp);
					if (len != -1) {// 当读取到文件时
						sb.append(temp, 0, len);
					} else {
						break;
					}
				}
				json = sb.toString();
		
			}
		}catch (Exception e) {
			// After this, json is still null, so the caller gets null for any failure.
			HttpConnectionManager.close(0L);
		} finally {
			// This runs on both paths; when the status is not 200/206, httpEntity is still null
			// and nothing is consumed, so request.abort is what releases that request.
			consumeResponse(httpEntity);
			FileUtil.ipStreamClose(buf);//关闭之前的输入流
			if (request != null)
				request.abort();
			System.gc();

		}
		return json;
	}
	
	/**
	 * 上传文件
	 * @param urls 请求地址
	 * @param filePath 要上传的文件路径
	 * @return
	 */
	public static String upLoadFile(String urls,final String filePath){
		String textResult = null;
		if(TextUtil.isEmpty(urls)){
			return null;
		}
		HttpResponse response = null;
		InputStreamReader buf = null;
		HttpEntity httpEntity = null;
		HttpPost httppost = null;
		try {
			HttpClient client = HttpConnectionManager.getHttpClient();// 获取http客户端连接对象
			// Unlike the other client methods, the URL is passed as given, without the UTF-8 byte
			// round trip.
			httppost = new HttpPost(urls);
			
			// The file is read when the request body is written, so a missing or unreadable file
			// fails inside the try and the method returns null.
			FileBody bin = new FileBody(new File(filePath));
			// logName carries only the file's own name, so "/sdcard/a.log" is sent as "a.log".
			StringBody sName = new StringBody(bin.getFilename());
			StringBody uID = new StringBody(TorvivexConfig.getUid());
			// The multipart body has three parts: uid from TorvivexConfig, the file under "log",
			// and its name under "logName".
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("uid", uID);//用户id
			reqEntity.addPart("log", bin);//文件
			reqEntity.addPart("logName", sName);//文件名
			httppost.setEntity(reqEntity);
			
			HttpParams params=new BasicHttpParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,CONN_TIME_OUT);//设置连接超时
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIME_OUT);//设置读取数据超时
			params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);
			params.setParameter(CoreConnectionPNames.SO_KEEPALIVE, true);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			httppost.setParams(params);
			response = client.execute(httppost);//请求返回
			int responseCode = response.getStatusLine().getStatusCode();
			
			// The response body is read only for status 200 or 206; any other status leaves
			// textResult null.
			if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT){
				httpEntity = response.getEntity();// 获取服务器返回的源码
				StringBuilder sb = new StringBuilder();
				char[] temp = new char[BUF_SIZE];// 预读内容
				int len = -1;
				buf = new InputStreamReader(httpEntity.getContent(), "utf-8");
				while (true) {// 当文件未读完成时，做循环读取
					len = buf.read(temp);
					if (len != -1) {// 当读取到文件时
						sb.append(temp, 0, len);
					} else {
						break;
					}
				}
				textResult = sb.toString();
		
			}
		}catch (Exception e) {
			// As in getData, the cleanup in finally still runs after this, and null is returned.
			HttpConnectionManager.close(0L);
		} finally {
			HttpDataUtil.consumeResponse(httpEntity);
			FileUtil.ipStreamClose(buf);//关闭之前的输入流
			if (httppost != null)
				httppost.abort();
			System.gc();

		}
		
		return textResult;
	}
	
	/**
	 * 通过HttpUrlConnection发送数据
	 * @param url 请求路径
	 * @param params 请求参数
	 * @return
	 */
	public static String sendData(String url,Map<String,String> params){
		if(TextUtil.isEmpty(url)){
			return null;
		}
		URL uri;
		String result = null;
		HttpURLConnection conn  = null;
		OutputStream out = null;
		BufferedInputStream buf = null;
		try{
			// A malformed URL throws here; the exception is swallowed below, so the caller just
			// gets null.
			uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(8000);//设置连接超时
			conn.setReadTimeout(10000);//设置读取数据超时
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "keep-Alive");
			
			out = conn.getOutputStream();
			// The map is copied into a new HashMap before CommonUtil.constructPostParams builds
			// the pairs, which are then form-encoded as UTF-8. For example, {a=1, b=x y} becomes
			// "a=1&b=x+y", with the pair order following HashMap iteration. A null map throws here
			// and yields null.
			out.write(URLEncodedUtils.format(CommonUtil.constructPostParams(new HashMap<String, String>(params)), "utf-8").getBytes("utf-8"));
			out.flush();
			// The body is closed before getResponseCode so the request is complete; the second
			// close in finally then only repeats it.
			out.close();
			
			//请求返回
			int code = conn.getResponseCode();
			// Only 200 is accepted here, while the client-based methods also accept 206.
			if(code == 200){
				buf = new BufferedInputStream(conn.getInputStream());
				StringBuffer b =new StringBuffer();
				while (true) {// 当文件未读完成时，做循环读取
					// Reads one byte per call, and each byte is stored as a single char in the
					// range 0–255.
					int len = buf.read();
					if (len != -1) {// 当读取到文件时
						b.append((char)len);
					} else {
						break;
					}
				}
				// ISO-8859-1 maps each of those chars back to its original byte, so the whole body
				// is decoded as UTF-8 at once. For example, the bytes C3 A9 become the chars Ã©,
				// turn back into C3 A9, and decode to "é".
				result = new String(b.toString().getBytes("iso-8859-1"), "utf-8");
			}
		} catch (Exception e) {
		} finally {
			try {
				// The connection is disconnected before the streams are closed, and any cleanup
				// exception is ignored.
				if(conn != null){
					conn.disconnect();
				}
				if(out != null){
					out.close();
				}
				if(buf != null){
					buf.close();
				}
			} catch (Exception e) {}
		}
		return result;
	}
	
	/**
	 * 获取验证码bitmap
	 * @param url
	 * @return
	 */
	public static Bitmap getVcodeImageData(final Context context, final String url,String referer,String userAgent)
	{
		if(TextUtil.isEmpty(url)){
			return null;
		}
		Bitmap imageData = null;
		HttpGet request = null;
		HttpResponse response = null;
		BufferedInputStream bufferedInputStream = null;
		HttpEntity httpEntity = null;
		try
		{
			// The stored cookie is read before the request, so new Set-Cookie values are appended
			// after it.
			String savedCookie = SharedPreUtil.getCookie(context);
			HttpClient client = HttpConnectionManager.getHttpClient();// 获取http客户端连接对象
			request = getHttpGet(url, context);
			response = client.execute(request);
			//合并新返回的Cookie
			StringBuilder sb = new StringBuilder();
			sb.append(savedCookie);
			// Every Set-Cookie header is passed through CookieUtils.subCookie and appended; the
			// joined string then goes through filterCookie before it is saved.
			HeaderIterator itHder = response.headerIterator("Set-Cookie");
			
			while (itHder.hasNext()) {
				Header element = itHder.nextHeader();
				sb.append(CookieUtils.subCookie(element.getValue()));
			}
			String data = CookieUtils.filterCookie(sb.toString());
			// The merged cookie is saved whatever the status code, and before the body is decoded.
			SharedPreUtil.saveCookie(context, data);
			httpEntity = response.getEntity();
			bufferedInputStream = new BufferedInputStream(httpEntity
					.getContent());
			// BitmapFactory returns null when the bytes do not decode as an image, and the method
			// then returns null.
			imageData = BitmapFactory.decodeStream(bufferedInputStream);
			if (imageData != null)
			{
				// Returning from inside try still runs finally, but the Bitmap is already fully
				// decoded, so closing the stream and aborting the request do not affect it.
				return imageData;
			} else {
				return null;
			}
		} catch (Exception e) {
			HttpConnectionManager.close(0L);
		} finally {
			consumeResponse(httpEntity);
			FileUtil.ipStreamClose(bufferedInputStream);
			if (request != null)
			{
				request.abort();
			}
			System.gc();
		}
		return null;
	}

	/**
	 * post请求
	 * @param urlPath
	 * @param paramHashMap
	 * @return
	 */
	public static String postData(String urlPath,HashMap<String, String> paramHashMap)
	{
		if(TextUtil.isEmpty(urlPath)){
			return null;
		}
		HttpResponse response = null;
		HttpPost httppost = null;
		InputStreamReader buf = null;
		GZIPInputStream gzin = null;
		HttpEntity httpEntity = null;
		try {
			HttpClient client = HttpConnectionManager.getHttpClient();// 获取http客户端连接对象
			httppost = new HttpPost(new String(urlPath.getBytes("utf-8")));
			// 创建httppost
			httppost.addHeader("Accept-Encoding", "gzip");//接受gzip压缩
			
			// With a null map, the POST is sent with no body.
			if (paramHashMap != null)
			{
				List<NameValuePair> urlList = CommonUtil.constructPostParams(paramHashMap);
				HttpEntity entity = new UrlEncodedFormEntity(urlList, "utf-8");
				httppost.setEntity(entity);
			}
			
			HttpParams params=new BasicHttpParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,CONN_TIME_OUT);//设置连接超时
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIME_OUT);//设置读取数据超时
			params.setParameter(CoreConnectionPNames.TCP_NODELAY, true);
			params.setParameter(CoreConnectionPNames.SO_KEEPALIVE, true);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			httppost.setParams(params);
			// The execute time in milliseconds is printed to standard output.
			long starttime = System.currentTimeMillis();//计算请求时间
			response = client.execute(httppost);//请求返回
			System.out.println(System.currentTimeMillis() - starttime);//计算请求时间
			//返回请求码
			int responseCode = response.getStatusLine().getStatusCode();
			if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT)
			{
				httpEntity = response.getEntity();// 获取服务器返回的源码
				// 检查内容是否为gzip
				boolean isGzip = false;
				// gzip is detected from Content-Encoding: if any element is named gzip (ignoring
				// case), as in "GZIP" or "deflate, gzip", the body is unzipped before decoding.
				Header contentEncoding = httpEntity
						.getContentEncoding();
		
				if (contentEncoding != null)
				{
					HeaderElement[] codecs = contentEncoding.getElements();
					for (HeaderElement codec : codecs)
					{
						if (codec.getName().equalsIgnoreCase("gzip"))
						{
							isGzip = true;
						}
					}
				}
				if (!isGzip)
				{// 普通请求
					buf = new InputStreamReader(httpEntity.getContent(), "utf-8");
				} else {// 解压缩
					gzin = new GZIPInputStream(httpEntity.getContent());
					buf = new InputStreamReader(gzin, "utf-8");
				}
				StringBuilder sb = new StringBuilder();
				char[] temp = new char[BUF_SIZE];// 预读内容
				int len = -1;
				while (true) {// 当文件未读完成时，做循环读取
					len = buf.read(temp);
					if (len != -1) {// 当读取到文件时
						sb.append(temp, 0, len);
					} else {
						break;
					}
				}
				// Returning inside try still runs finally, so the entity is consumed and the
				// streams are closed after the string is built.
				return sb.toString();
			}
		} catch (Exception e) {
			HttpConnectionManager.close(0L);
		} finally {
			HttpDataUtil.consumeResponse(httpEntity);
			FileUtil.ipStreamClose(buf);//关闭之前的输入流
			FileUtil.ipStreamClose(gzin);//gzin不再需要输入流时，我们应该用close关闭之
			if (httppost != null)
				httppost.abort();
			System.gc();
		}
		// Reached when the status is not 200/206 or an exception was caught.
		return null;
	}
}
