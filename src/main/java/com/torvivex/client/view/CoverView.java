/*
 * Shows the cover layout, then two seconds later starts GuideActivity and finishes the host
 * activity. initView must come before setView. The handler binds to the thread that constructs
 * this object, so construct it on the main thread. myGc cancels the pending switch and drops the
 * activity; call it when the host goes away before the timer fires.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.torvivex.client.activity2197.GuideActivity;
import com.torvivex.client.activity2197.R;

/**
 * @Description: 封面, 显示片刻后进入新手指南
 */
public class CoverView {

	/** 封面显示时间 */
	private static final long COVER_TIME = 2000;

	private Activity mActivity = null;

	private Handler mHandler = new Handler();

	private Runnable mOpenGuide = new Runnable() {
		@Override
		public void run() {
			mActivity.startActivity(new Intent(mActivity, GuideActivity.class));
			mActivity.finish();
		}
	};

	public void initView(Activity activity) {
		mActivity = activity;
	}

	public void setView() {
		mActivity.setContentView(R.layout.cover_view);
		mHandler.postDelayed(mOpenGuide, COVER_TIME);
	}

	public void myGc() {
		mHandler.removeCallbacks(mOpenGuide);
		mActivity = null;
	}
}
