/*
 * Feedback screen. initView builds the layout and wires the back and send buttons. onClick posts
 * the typed text with the configured uid to feedbackPath on a background thread. The reply is
 * handled on the handler's thread: success shows a toast and finishes the activity, while failure
 * shows a toast and keeps the screen open.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity2197.R;
import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.TextUtil;

import java.util.HashMap;

/**
 * @Description: 意见反馈, 服务器返回true为成功
 */
public class FeedBackView implements View.OnClickListener {

	private Activity mActivity = null;

	private EditText mText = null;

	private Handler mHandler = new Handler();

	public FeedBackView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The host activity must implement View.OnClickListener, because the back button's listener is
	 * the activity cast to that type.
	 */
	public void initView() {
		mActivity.setContentView(R.layout.feedback_view);
		((TextView) mActivity.findViewById(R.id.title_text)).setText(R.string.feedback);
		mActivity.findViewById(R.id.btn_left).setOnClickListener((View.OnClickListener) mActivity);
		mText = (EditText) mActivity.findViewById(R.id.feedback_text);
		mActivity.findViewById(R.id.feedback_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String content = mText.getText().toString();
		// Only empty text is refused, so whitespace-only feedback is still sent.
		if (TextUtil.isEmpty(content)) {
			Toast.makeText(mActivity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		final HashMap<String, String> form = new HashMap<String, String>();
		form.put("uid", TorvivexConfig.getUid());
		form.put("content", content);
		AsyncTaskWithoutHandler task = new AsyncTaskWithoutHandler(mActivity);
		task.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params) throws Exception {
				final Object ret = DataService.postData(TorvivexConfig.getTorvivexPath("feedbackPath"), Boolean.class, form);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Boolean.TRUE.equals treats a null or non-Boolean reply as failure
						// without a cast.
						boolean ok = Boolean.TRUE.equals(ret);
						Toast.makeText(mActivity, ok ? R.string.feedback_ok : R.string.feedback_failed, Toast.LENGTH_SHORT).show();
						if (ok) {
							mActivity.finish();
						}
					}
				});
				return 0;
			}
		});
		task.execute(new Integer[]{0});
	}
}
