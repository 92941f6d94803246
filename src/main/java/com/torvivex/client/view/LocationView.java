/*
 * City picker that reuses the deals list layout and hides its state text. It lists the cities
 * string array, and on a tap returns the chosen name as the city extra with RESULT_OK and
 * finishes. destroyView drops the activity reference.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity2197.R;

/**
 * @Description: 城市选择, 选中的城市以"city"返回
 */
public class LocationView {

	private Activity mActivity = null;

	public void initView(Activity activity) {
		mActivity = activity;
		mActivity.setContentView(R.layout.deals_list_view);
		((TextView) mActivity.findViewById(R.id.title_text)).setText(R.string.city);
		mActivity.findViewById(R.id.btn_left).setOnClickListener((View.OnClickListener) mActivity);
		mActivity.findViewById(R.id.state_text).setVisibility(View.GONE);
		// The adapter shows this same array, so a tapped position maps straight back to its city
		// name in the listener.
		final String[] cities = mActivity.getResources().getStringArray(R.array.cities);
		ListView list = (ListView) mActivity.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("city", cities[position]));
				mActivity.finish();
			}
		});
	}

	public void destroyView() {
		mActivity = null;
	}
}
