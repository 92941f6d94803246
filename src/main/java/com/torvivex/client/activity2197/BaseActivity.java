/*
 * Base activity that finishes itself when the view with id btn_left is clicked, and offers short
 * and long toast helpers. Screens must register the activity as that button's click listener, as
 * the view classes here do.
 */
package com.torvivex.client.activity2197;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * @Description: 界面基类, 标题栏返回键关闭界面
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected ImageView leftBtn = null; // 返回键

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

	public void showToastShort(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
}
