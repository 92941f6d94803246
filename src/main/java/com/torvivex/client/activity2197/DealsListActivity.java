/*
 * Reads title and id from the launching intent, inflates the deals list layout, resets the stored
 * referer to an empty string, and hands the inflated view with title and id to a DealsListView.
 * Title and id are passed on as they are, even if the intent lacks them and they are null;
 * onDestroy calls the view's myGc and drops it.
 */
package com.torvivex.client.activity2197;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.torvivex.client.util.SharedPreUtil;
import com.torvivex.client.view.DealsListView;

/**
 * @Description: 打折|团购
 */ 
public class DealsListActivity extends BaseActivity {
	DealsListView mDealsListView = null;
	String mTitleStr = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mTitleStr = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.deals_list_view, null);
    	SharedPreUtil.saveReferer(this, "");
        setContentView(view);
        mDealsListView = new DealsListView(this);
        mDealsListView.initView(view, mTitleStr, id);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	mDealsListView.myGc();
    	mDealsListView = null;
    }
}
