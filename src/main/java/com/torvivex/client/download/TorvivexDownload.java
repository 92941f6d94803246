/*
 * Downloads a URL to a local file over the shared HTTP connection pool, either in one pass or,
 * through DownloadOptions, with resume and status broadcasts. The options-based download first
 * sends a probe GET to learn the content length. It then does one of three things: reports an
 * existing file as complete, sends a second ranged GET whose body is appended by the
 * RandomAccessFile writer, or streams the probe body through the overwriting FileOutputStream
 * writer. Every exit records a DownStatus on the options and broadcasts it, and the finally blocks
 * release both responses and abort both requests.
 */
package com.torvivex.client.download;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;

import com.torvivex.client.http.HttpConnectionManager;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 文件下载
 *
 */
public class TorvivexDownload {
    /**
     * 下载模式,ONSTART事件,ONDOWNING下载中事件,ONCOMPLETE下载完成, ONPAUSE下载暂停, ONCANCLE下载取消, ONFAIL, 下载失败
     * ONDECODECOMPLETE, 解码动画完成
     */
    public enum DownStatus {
        /**
         * These values are stored through setDownStatus and sent with sendBroadcast; the code here
         * only ever sets ONSTART, ONDOWNING, ONCOMPLETE and ONFAIL.
         */
        ONSTART, ONDOWNING, ONCOMPLETE, ONPAUSE, ONCANCLE, ONFAIL, ONDECODECOMPLETE
    }

    /**
     * 普通下载不存在文件断点的问题
     * @param uri 下载地址
     * @param f 下载文件
     * @param context 上下文
     * @return 有返回文件否则返回null
     */
    public static File download(String uri, File f, Context context) {
        HttpGet request = null;
        HttpResponse response = null;
        try {
            HttpClient client = HttpConnectionManager.getHttpClient();
            request = HttpDataUtil.getHttpGet(uri, context);
            response = client.execute(request);
            int sCode = response.getStatusLine().getStatusCode();
            // A 206 is accepted as well as 200, even though no Range header is sent on this path.
            if (sCode == HttpStatus.SC_OK || sCode == HttpStatus.SC_PARTIAL_CONTENT) {
                // Passes a zero length and null options, so this path never broadcasts progress
                // and returns f only when the whole stream was copied without an exception.
                boolean b = writeFile(uri, f, response, 0, null);
                if (b) {
                    return f;
                }
            }
            return null;
        } catch (Exception e) {
            // On any exception, idle pooled connections are dropped before returning null;
            // close(0) closes every connection idle for more than zero seconds.
            HttpConnectionManager.close(0);
            return null;
        } finally {
            // Runs on every exit, including the return of f, so the response is released and the
            // request aborted before the caller gets the file.
            HttpDataUtil.responseClose(response);
            if (request != null) {
                request.abort();
            }
        }

    }

    /**
     * 下载到options中的fPath路径 断点使用该方法
     * @param options 下载参数
     * @return 返回下载文件
     */
    public static File download(DownloadOptions options) {
        File f = null;
        HttpResponse responseTest = null;
        HttpGet requestTest = null;
        HttpGet request = null;
        HttpResponse response = null;
        try {
            f = new File(options.getFPath());
            // ONSTART is broadcast before any network call, with zero total and zero progress.
            options.setDownStatus(DownStatus.ONSTART);
            options.sendBroadcast(DownStatus.ONSTART, options.getUri(), f, 0, 0, null);
            //测试获得length的connecton
            HttpClient clientTest = HttpConnectionManager.getHttpClient();
            // This probe GET has two roles: its entity length decides the branch taken, and when
            // no resume happens its body is the one written to disk.
            requestTest = HttpDataUtil.getHttpGet(options.getUri(), options.getContext());
            responseTest = clientTest.execute(requestTest);
            int sCodeTest = responseTest.getStatusLine().getStatusCode();
            if (sCodeTest == HttpStatus.SC_OK || sCodeTest == HttpStatus.SC_PARTIAL_CONTENT) {
                long fLength = responseTest.getEntity().getContentLength();
                options.setfLength(fLength);
                // getContentLength gives a negative value when the length is unknown, so a
                // response without a declared length ends as ONFAIL here.
                if (fLength < 1) { //文件的大小若小于1,则无法下载
                    options.setDownStatus(DownStatus.ONFAIL);
                    options.sendBroadcast(DownStatus.ONFAIL, options.getUri(), f, 0, 0, null);
                    return null;
                }

                // A local file whose size already equals the server length is treated as finished
                // without reading the body.
                if (f.exists() && f.length() == fLength) {
                    options.setDownStatus(DownStatus.ONCOMPLETE);
                    options.sendBroadcast(DownStatus.ONCOMPLETE, options.getUri(), f, 0, 0, null);
                    return f;
                } else if (f.exists() && f.length() > 0 && fLength >= 100 * 1024) {
                    long startPos = f.length();
                    long endPos = fLength - 1;
                    HttpClient client = HttpConnectionManager.getHttpClient();
                    request = HttpDataUtil.getHttpGet(options.getUri(), options.getContext());
                    // Range bounds are inclusive: with 40000 bytes on disk and a 200000-byte
                    // resource, the header is bytes=40000-199999.
                    request.setHeader("Range", "bytes=" + startPos + "-" + endPos);
                    response = client.execute(request);
                    int sCode = response.getStatusLine().getStatusCode();
                    // Only a 206 counts as a resumed response; any other status leaves this branch
                    // and falls through to rewrite the whole file from the probe body.
                    if (sCode == HttpStatus.SC_PARTIAL_CONTENT) {
                        options.setDownStatus(DownStatus.ONDOWNING);
                        options.sendBroadcast(DownStatus.ONDOWNING, options.getUri(), f, fLength, startPos, null);
                        // The positional writer seeks to startPos so the existing bytes are kept;
                        // success needs both a clean copy and a final size equal to fLength.
                        boolean b = writeFile(options.getUri(), options.getFPath(), response, startPos, fLength, options);
                        if (b && f.length() == fLength) {
                            options.setDownStatus(DownStatus.ONCOMPLETE);
                            options.sendBroadcast(DownStatus.ONCOMPLETE, options.getUri(), f, 0, 0, null);
                            return f;
                        } else {
                            options.setDownStatus(DownStatus.ONFAIL);
                            options.sendBroadcast(DownStatus.ONFAIL, options.getUri(), f, 0, 0, null);
                            return null;
                        }
                    }
                }
                // Overwrites f from the start with the probe body, so any earlier partial content
                // is discarded.
                boolean b = writeFile(options.getUri(), f, responseTest, fLength, options);
                if (b && f.length() == fLength) {
                    options.setDownStatus(DownStatus.ONCOMPLETE);
                    options.sendBroadcast(DownStatus.ONCOMPLETE, options.getUri(), f, 0, 0, null);
                    return f;
                } else {
                    options.setDownStatus(DownStatus.ONFAIL);
                    options.sendBroadcast(DownStatus.ONFAIL, options.getUri(), f, 0, 0, null);
                    return null;
                }
            } else {
                options.setDownStatus(DownStatus.ONFAIL);
                options.sendBroadcast(DownStatus.ONFAIL, options.getUri(), f, 0, 0, null);
                return null;
            }
        } catch (Exception e) {
            // The catch path sets ONFAIL but reports through
            // getDownloadListener().onDownloadFailed instead of sendBroadcast.
            HttpConnectionManager.close(0);
            options.setDownStatus(DownStatus.ONFAIL);
            options.getDownloadListener().onDownloadFailed(options.getUri(), null);
            return null;
        } finally {
        	// Both the probe response and the ranged response are released, and both requests
        	// aborted, whichever branch returned.
        	HttpDataUtil.responseClose(responseTest);
	        HttpDataUtil.responseClose(response);
	        if (requestTest != null) {
	        	requestTest.abort();
	        }
	        if (request != null) {
	        	request.abort();
	        }
	    	System.gc();
        }
    }

    /**
     * 将流转换成文件
     * @param uri 下载地址
     * @param f 下载文件
     * @param response 响应请求
     * @return 返回是否下载成功
     */
    public static boolean writeFile(String uri, File f, HttpResponse response, long fLength, DownloadOptions downloadOptions) {
        BufferedInputStream ips = null;
        FileOutputStream fop = null;
        try {
            ips = new BufferedInputStream(response.getEntity().getContent());
            // FileOutputStream without append truncates f, so this writer always builds the file
            // from byte zero.
            fop = new FileOutputStream(f);
            int len = -1;
            // Copies in 8 KB chunks; any read or write exception yields false, and both streams
            // are closed in finally either way.
            byte[] buf = new byte[8 * 1024];
            while ((len = ips.read(buf)) != -1) {
                fop.write(buf, 0, len);
                // Flushing after each chunk keeps f.length() current, and that length is the
                // progress value broadcast below.
                fop.flush();
                if (downloadOptions != null) {
                	downloadOptions.setDownStatus(DownStatus.ONDOWNING);
                	// One broadcast per chunk, with fLength as the total and the current on-disk
                	// size as the amount done.
                	downloadOptions.sendBroadcast(DownStatus.ONDOWNING, downloadOptions.getUri(), f, fLength, f.length(), null);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
        	FileUtil.fopStreamClose(fop);
        	FileUtil.ipStreamClose(ips);
        }
    }

    /**
     * 将流写入文件的指定位置
     * @param uri 下载地址
     * @param fPath 下载路径
     * @param response 响应请求
     * @param startPos 下载开始位置
     * @param fLength 文件总长度
     * @return 返回是否下载成功
     */
    public static boolean writeFile(String uri, String fPath, HttpResponse response, long startPos, long fLength, DownloadOptions downloadOptions) {
        RandomAccessFile ran = null;
        BufferedInputStream ips = null;
        try {
            // Mode rwd writes each chunk's content synchronously to storage; opening creates the
            // file if it is absent and does not truncate it.
            ran = new RandomAccessFile(fPath, "rwd");
            ran.seek(startPos);
            ips = new BufferedInputStream(response.getEntity().getContent());
            int len = -1;
            byte[] buf = new byte[8 * 1024];
            while ((len = ips.read(buf)) != -1) {
                ran.write(buf, 0, len);
                if (downloadOptions != null) {
                	downloadOptions.setDownStatus(DownStatus.ONDOWNING);
                	// Progress here passes null for the file and uses ran.length(), the full file
                	// size including bytes from earlier sessions.
                	downloadOptions.sendBroadcast(DownStatus.ONDOWNING, downloadOptions.getUri(), null, fLength, ran.length(), null);
                }
            }
            // Closed explicitly before returning true, so a failure while closing turns the result
            // into false.
            ran.close();
            return true;
        } catch (Exception e) {
            return false;
        }  finally {
        	FileUtil.ipStreamClose(ips);
        	FileUtil.raFileClose(ran);
        }
    }

    
}
