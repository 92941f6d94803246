/*
 * Parameters for one resumable download: context, URI, target path and failure listener. It also
 * holds length and status fields that the downloader sets. sendBroadcast reports progress as an
 * ACTION_DOWNLOAD intent, and receivers must read its extras under the keys status, uri, path,
 * length, done and msg.
 */
package com.torvivex.client.download;

import android.content.Context;
import android.content.Intent;

import com.torvivex.client.download.TorvivexDownload.DownStatus;

import java.io.File;

/**
 * 断点下载参数, 下载进度以广播发出
 */
public class DownloadOptions {
	/** 下载进度广播 */
	public static final String ACTION_DOWNLOAD = "com.torvivex.client.download.DOWNLOAD";

	private Context context;
	private String uri;
	private String fPath;
	private long fLength;
	private DownStatus status;
	private DownloadListener listener;

	public DownloadOptions(Context context, String uri, String fPath, DownloadListener listener) {
		this.context = context;
		this.uri = uri;
		this.fPath = fPath;
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	public String getUri() {
		return uri;
	}

	public String getFPath() {
		return fPath;
	}

	public void setfLength(long fLength) {
		this.fLength = fLength;
	}

	public void setDownStatus(DownStatus status) {
		this.status = status;
	}

	public DownloadListener getDownloadListener() {
		return listener;
	}

	/** 发送下载状态广播 */
	public void sendBroadcast(DownStatus status, String uri, File f, long length, long done, String msg) {
		Intent intent = new Intent(ACTION_DOWNLOAD);
		// status must not be null. Its name() string is sent, so receivers compare against the
		// DownStatus constant names.
		intent.putExtra("status", status.name());
		intent.putExtra("uri", uri);
		// With no file given, this falls back to the configured target path, so the path extra is
		// always filled.
		intent.putExtra("path", f == null ? fPath : f.getPath());
		intent.putExtra("length", length);
		intent.putExtra("done", done);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}
}
