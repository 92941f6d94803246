/*
 * Guide screen. setView inflates one page per guide image and makes the start button visible on
 * the last page only. It feeds the prebuilt pages to the layout's ViewPager through an inline
 * adapter. Tapping start finishes the host activity, and myGc clears the page list.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivex.client.activity2197.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 新手指南, 最后一页的按钮关闭指南
 */
public class GuideView {

	private static final int[] GUIDE_IMGS = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

	private Activity mActivity;

	private List<View> mPages = new ArrayList<View>();

	public GuideView(Activity activity) {
		mActivity = activity;
	}

	public void setView() {
		mActivity.setContentView(R.layout.guide_view);
		for (int img : GUIDE_IMGS) {
			View page = View.inflate(mActivity, R.layout.guide_page, null);
			((ImageView) page.findViewById(R.id.guide_img)).setImageResource(img);
			mPages.add(page);
		}
		// The last page is index size minus one, which is 2 with three images.
		View start = mPages.get(mPages.size() - 1).findViewById(R.id.guide_start);
		start.setVisibility(View.VISIBLE);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		ViewPager pager = (ViewPager) mActivity.findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt view for this position rather than inflating, and destroyItem
				// removes it so the same view can be added again when the user pages back.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	public void myGc() {
		mPages.clear();
	}
}
