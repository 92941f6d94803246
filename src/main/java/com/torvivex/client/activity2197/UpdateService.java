/*
 * Service that, when started with op extra 5, checks the server for a newer app version and
 * downloads its APK. onStartCommand runs checkUpdate on a new thread through
 * AsyncTaskWithoutHandler and stops the service when that returns or throws; the task only logs
 * exceptions. checkUpdate reads a VersionBean from the configured updatePath and compares its
 * versionCode with the installed one. It then passes the resolved APK URL to TorvivexDownload with
 * a listener that only logs failures.
 */
package com.torvivex.client.activity2197;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvivex.client.bean.VersionBean;
import com.torvivex.client.config.AppConfig;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.download.DownloadListener;
import com.torvivex.client.download.DownloadOptions;
import com.torvivex.client.download.TorvivexDownload;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.LogUtil;

import java.io.File;
import java.net.URL;

/**
 * @Description: 检查新版本并下载APK; op 5: 检查更新
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or any op other than 5, does nothing.
		if (intent != null && intent.getIntExtra("op", 0) == 5) {
			AsyncTaskWithoutHandler task = new AsyncTaskWithoutHandler(this);
			task.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
				@Override
				public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
					try {
						checkUpdate();
					} finally {
						// stopSelf sits in finally so the service also stops when the check
						// throws.
						stopSelf();
					}
					return 0;
				}
			});
			task.execute(new Integer[]{0});
		}
		return START_NOT_STICKY;
	}

	/** 服务器版本比已安装的新时下载APK */
	private void checkUpdate() throws Exception {
		String updateUrl = TorvivexConfig.getTorvivexPath("updatePath");
		VersionBean version = (VersionBean) DataService.getData(updateUrl, VersionBean.class);
		int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		// Null means the fetch or parse failed. A server versionCode equal to or below the
		// installed one also returns: server 12 against installed 12 downloads nothing.
		if (version == null || version.getVersionCode() <= installed) {
			return;
		}
		File apk = AppConfig.getInstance().getAPKFile();
		apk.getParentFile().mkdirs();
		// Resolves apkUrl against the update URL, so a relative value lands next to the update
		// file and an absolute URL is kept as it is.
		String apkUrl = new URL(new URL(updateUrl), version.getApkUrl()).toString();
		TorvivexDownload.download(new DownloadOptions(this, apkUrl, apk.getPath(), new DownloadListener() {
			@Override
			public void onDownloadFailed(String uri, String msg) {
				LogUtil.e("UpdateService", "download failed: " + uri);
			}
		}));
	}
}
