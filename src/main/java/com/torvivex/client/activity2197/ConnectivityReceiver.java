/*
 * On each broadcast it logs the call and, only when NetHelper.HttpTest reports true, starts
 * UpdateService with the integer extra op set to 5; otherwise nothing happens.
 */
package com.torvivex.client.activity2197;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivex.client.util.LogUtil;
import com.torvivex.client.util.NetHelper;

/** 
 * @Description: 网络状态改变时，接收更新服务的广播
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e("ConnectivityReceiver==>", "onReceive");
		if (NetHelper.HttpTest(context)) { // 判断是否连接到网络
			Intent i = new Intent(context, UpdateService.class);
			i.putExtra("op", 5);
			context.startService(i);
		}
	}

}
