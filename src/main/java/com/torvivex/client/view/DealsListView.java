/*
 * Deals list screen. initView sets the title, wires the back button to the host activity, which
 * must implement View.OnClickListener, and loads the JSON for the given id. loadList, which
 * JokeView also uses, fetches an array of beans on a background thread. Then, on the handler's
 * thread, it fills the list with their toString text or shows the load-failed message. myGc
 * removes posts already queued on the handler, so they no longer touch the views.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2197.R;
import com.torvivex.client.bean.DealBean;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;

/**
 * @Description: 打折|团购列表
 */
public class DealsListView {

	private Activity mActivity = null;

	private Handler mHandler = new Handler();

	public DealsListView(Activity activity) {
		mActivity = activity;
	}

	public void initView(View view, String title, String id) {
		((TextView) view.findViewById(R.id.title_text)).setText(title);
		view.findViewById(R.id.btn_left).setOnClickListener((View.OnClickListener) mActivity);
		// The URL is the dealsPath entry, then the id, then .json, so id 12 asks for
		// <server><dealsPath>12.json.
		loadList(mActivity, mHandler, view, TorvivexConfig.getTorvivexPath("dealsPath") + id + ".json", DealBean[].class);
	}

	/**
	 * 后台取列表数据, 在主线程显示在view的列表里; 取不到时提示加载失败
	 */
	static void loadList(final Activity activity, final Handler handler, final View view, final String url,
			final Class<? extends Object[]> cls) {
		AsyncTaskWithoutHandler task = new AsyncTaskWithoutHandler(activity);
		task.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				// Null from DataService shows load_failed. An exception thrown here is only logged
				// by the task, and the state text stays unchanged.
				final Object[] data = (Object[]) DataService.getData(url, cls);
				handler.post(new Runnable() {
					@Override
					public void run() {
						TextView state = (TextView) view.findViewById(R.id.state_text);
						if (data == null) {
							state.setText(R.string.load_failed);
							return;
						}
						// An empty array still hides the state text and shows an empty list.
						state.setVisibility(View.GONE);
						ListView list = (ListView) view.findViewById(R.id.list);
						list.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, data));
					}
				});
				return 0;
			}
		});
		task.execute(new Integer[]{0});
	}

	public void myGc() {
		mHandler.removeCallbacksAndMessages(null);
		mActivity = null;
	}
}
