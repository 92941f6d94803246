/*
 * Passes the jokeId string extra from the launching intent, which may be null, to a new JokeView,
 * then calls its setView with 1.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;

import com.torvivex.client.view.JokeView;

/**
 * @Description: 阴谋段子界面
 */
public class JokeActivity extends BaseActivity {
	
	private JokeView jokeView; // 阴谋视图
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递参数
		String jokeId = this.getIntent().getStringExtra("jokeId");
		
		jokeView = new JokeView();
		jokeView.initView(this, jokeId);
		jokeView.setView(1); // 初始化视图
	}
	
}
