/*
 * Runs the registered callback on a new thread for each execute call. The result is dropped, and
 * any exception, including one from a missing callback, is only logged with the package name as
 * tag.
 */
package com.torvivex.client.task;

import android.content.Context;

import com.torvivex.client.util.LogUtil;

/**
 * 在后台线程执行回调, 结果不回传主线程
 */
public class AsyncTaskWithoutHandler extends UserTask<Integer, Void, Integer> {

	private Context mContext;

	public AsyncTaskWithoutHandler(Context context) {
		mContext = context;
	}

	@Override
	public void execute(final Integer[] params) {
		new Thread() {
			@Override
			public void run() {
				try {
					mCallback.call(AsyncTaskWithoutHandler.this, params);
				} catch (Exception e) {
					LogUtil.e(mContext.getPackageName(), "task failed: " + e);
				}
			}
		}.start();
	}
}
