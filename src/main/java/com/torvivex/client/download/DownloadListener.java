/*
 * Callback for a failed download, given its URI and a message.
 */
package com.torvivex.client.download;

/**
 * 下载监听
 */
public interface DownloadListener {
	void onDownloadFailed(String uri, String msg);
}
