/*
 * Joke list screen that reuses the deals list layout. initView sets the title and back button.
 * setView loads one page of the chosen joke set through DealsListView.loadList, which fills the
 * views of the window.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.torvivex.client.activity2197.R;
import com.torvivex.client.bean.JokeBean;
import com.torvivex.client.config.TorvivexConfig;

/**
 * @Description: 段子列表
 */
public class JokeView {

	private Activity mActivity = null;

	private String mJokeId = null;

	private Handler mHandler = new Handler();

	public void initView(Activity activity, String jokeId) {
		mActivity = activity;
		mJokeId = jokeId;
		mActivity.setContentView(R.layout.deals_list_view);
		((TextView) mActivity.findViewById(R.id.title_text)).setText(R.string.jokes);
		mActivity.findViewById(R.id.btn_left).setOnClickListener((View.OnClickListener) mActivity);
	}

	/** 加载第page页 */
	public void setView(int page) {
		// jokeId 7 and page 2 give <server><jokePath>7/2.json. initView must run first, or the id
		// part reads as null.
		String url = TorvivexConfig.getTorvivexPath("jokePath") + mJokeId + "/" + page + ".json";
		DealsListView.loadList(mActivity, mHandler, mActivity.getWindow().getDecorView(), url, JokeBean[].class);
	}
}
