/*
 * Eager singleton giving the fixed APK path torvivex/torvivex.apk under external storage.
 * clearAPKFile ignores the result of delete, so an absent file causes no error.
 */
package com.torvivex.client.config;

import android.os.Environment;

import java.io.File;

/**
 * @Description: 应用配置
 */
public class AppConfig {

	private static final AppConfig INSTANCE = new AppConfig();

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	/** 更新下载的APK文件 */
	public File getAPKFile() {
		return new File(Environment.getExternalStorageDirectory(), "torvivex/torvivex.apk");
	}

	/** 清除下载的APK文件 */
	public void clearAPKFile() {
		getAPKFile().delete();
	}
}
