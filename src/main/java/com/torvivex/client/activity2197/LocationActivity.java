/*
 * Delegates the city selection screen to a LocationView; onDestroy calls destroyView before the
 * superclass, reversing the order used in onCreate.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;

import com.torvivex.client.view.LocationView;

/** 
 * @Description: 城市选择界面
 */
public class LocationActivity extends BaseActivity {
	
	private LocationView locationView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		locationView = new LocationView();
        locationView.initView(this);
    }
	@Override
	protected void onDestroy() {
		locationView.destroyView();
		super.onDestroy();
	}
}
