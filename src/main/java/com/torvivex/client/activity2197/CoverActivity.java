/*
 * Creates a CoverView bound to this activity and sets up the cover through it; on destroy it calls
 * the view's myGc, drops the reference and requests garbage collection.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;

import com.torvivex.client.view.CoverView;

/** 
 * @Description: 封面
 */
public class CoverActivity extends BaseTagActivity {
	
	private CoverView coverView = null; // 封面界面
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		coverView = new CoverView();
		coverView.initView(this);
		coverView.setView(); // 初始化封面
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	coverView.myGc();
    	coverView = null;
    	System.gc();
    }
}
