/*
 * Sends a GET or a form POST and maps a non-empty reply to an object of the given class through
 * the JSON helper, retrying when the reply is empty. It also uploads and removes stored log files
 * on a background task.
 */
package com.torvivex.client.http;

import android.content.Context;

import com.torvivex.client.config.TorvivexConfig;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;
import com.torvivex.client.util.TextUtil;

import java.io.File;
import java.util.HashMap;

public class DataService
{
	
	public static Object getData(String urlPath, Class<?> cls) {
		Object dataObj =null;
    	// Up to three attempts with a 200 ms pause between them and none after the last; returns
    	// null when every reply is empty, otherwise whatever parseJson2Object yields for the first
    	// non-empty reply.
    	for (int i = 0; i < 3; i++) {
    		String data = HttpDataUtil.getData(urlPath);
    		if (!TextUtil.isEmpty(data)) {
    			dataObj = JsonUtil.parseJson2Object(data, cls);
    			break;
    		} else if (i < 2) {
    			try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
    		}
		}
		return dataObj;
	}
	
	public static Object postData(String urlPath, Class<?> cls, HashMap<String, String> postEntity) {
		Object dataObj =null;
    	// Same retry scheme as getData, resending the same form fields on each attempt.
    	for (int i = 0; i < 3; i++) {
    		String data = HttpDataUtil.postData(urlPath, postEntity);
    		if (!TextUtil.isEmpty(data)) {
    			dataObj = JsonUtil.parseJson2Object(data, cls);
    			break;
    		} else if (i < 2) {
    			try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
    		}
		}
		return dataObj;
	}
	
	public static void uploadLog(final Context context) {
		// The callback runs through AsyncTaskWithoutHandler and always returns 0, so callers get
		// no upload result.
		AsyncTaskWithoutHandler async = new AsyncTaskWithoutHandler(context);
		
		async.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task, Integer[] params)
					throws Exception {
				String path = context.getApplicationInfo().dataDir + "/torvivex/log";
				File file = new File(path);
				if (!file.exists()) {
					return 0;
				}
				File[] listFiles = file.listFiles();
				if (listFiles == null || listFiles.length < 1) {
					return 0;
				}
				for (File logFile : listFiles) {
					String uploadLogPath = TorvivexConfig.getTorvivexPath("uploadLogPath");
					String ret = HttpDataUtil.upLoadFile(uploadLogPath, logFile.getPath());
					// A log file is deleted only when the server reply is exactly true; other
					// files stay for a later call.
					if ("true".equals(ret)) {
						logFile.delete();
					}
					// Sleeps one second after each file, including the last one.
					Thread.sleep(1000);
				}
				return 0;
			}
		});
		async.execute(new Integer[]{0});
	}
}
