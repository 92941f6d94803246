/*
 * Shows the new-user guide through a GuideView, clears the cached downloaded APK file through
 * AppConfig on creation, and on destroy releases the view with myGc and requests garbage
 * collection.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.view.GuideView;

/** 
 * @Description: 新手指南
 */
public class GuideActivity extends BaseTagActivity {
	
	GuideView guideView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		guideView = new GuideView(this);
		guideView.setView();
		
		// 清除下载文件临时缓存
		AppConfig.getInstance().clearAPKFile();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		guideView.myGc();
		guideView = null;
		System.gc();
	}
	
}
