/*
 * Latest version info that UpdateService fetches and compares with the installed versionCode.
 */
package com.torvivex.client.bean;

/**
 * 服务器上的最新版本
 */
public class VersionBean {
	private int versionCode;
	private String apkUrl; // 可相对于更新地址

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
