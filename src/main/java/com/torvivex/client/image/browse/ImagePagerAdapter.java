/*
 * Pager adapter showing one image per post entry. Each page is a new ImageView, and
 * BasicAsyncImgLoader fetches and sets its bitmap later on the main thread, so a page stays blank
 * until then. The page count follows the list passed in, which is held by reference.
 */
package com.torvivex.client.image.browse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.image.loader.BasicAsyncImgLoader;

import java.util.List;

/**
 * 图片浏览适配器, 每页一张图片
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context mContext;

	private List<PostDetailTypeBean> mData;

	private TorvivexViewPager mPager;

	public ImagePagerAdapter(Context context, List<PostDetailTypeBean> data, TorvivexViewPager pager) {
		mContext = context;
		mData = data;
		mPager = pager;
	}

	public int getDataSize() {
		return mData.size();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(mContext);
		img.setTag(position); // 页码
		BasicAsyncImgLoader.loadImage(mContext, mData.get(position).getMsg(), img);
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view through the pager given to the constructor, so this adapter must be set
		// on that same pager.
		mPager.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page is identified by the ImageView itself, because instantiateItem returns it.
		return view == object;
	}
}
