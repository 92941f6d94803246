/*
 * ViewPager subclass for image browsing, built from XML through the two-argument constructor; it
 * adds no behavior.
 */
package com.torvivex.client.image.browse;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的ViewPager
 */
public class TorvivexViewPager extends ViewPager {

	public TorvivexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
