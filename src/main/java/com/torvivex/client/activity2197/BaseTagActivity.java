/*
 * Base for full-screen screens: onCreate removes the title bar and sets the fullscreen flag.
 * Subclasses must call super.onCreate before setContentView, because a window feature can only be
 * requested before content is added.
 */
package com.torvivex.client.activity2197;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * @Description: 全屏界面基类(封面, 新手指南)
 */
public class BaseTagActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
