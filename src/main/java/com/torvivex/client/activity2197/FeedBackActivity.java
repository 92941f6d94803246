/*
 * Builds a FeedBackView with this activity and calls its initView; the activity holds no other
 * state and overrides no teardown.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;

import com.torvivex.client.view.FeedBackView;

/** 
 * @Description: 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	
	private FeedBackView fbView = null; // 意见反馈视图
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fbView = new FeedBackView(this);
		fbView.initView();
	}
}
