/*
 * Copies a cached image to external storage on a new thread. It reports the outcome to the
 * caller's Handler as a message whose what field is one of the result codes. initService must run
 * first, because the copy thread needs the stored application context to find the cache file. The
 * checks run in order: storage mounted, then cache file present, then the copy itself.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.image.loader.BasicAsyncImgLoader;
import com.torvivex.client.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把缓存的图片复制到SD卡
 */
public class CopyFileService {

	public static final int COPY_SUCCESS = 4099; // obj为保存路径
	public static final int NO_SDCARD = 4101;
	public static final int COPY_FAIL = 4102;
	public static final int NO_CACHE = 4103;

	private static final CopyFileService INSTANCE = new CopyFileService();

	private Context mContext;

	public static CopyFileService getInstance() {
		return INSTANCE;
	}

	public void initService(Context context) {
		mContext = context.getApplicationContext();
	}

	public void copyFile(final Handler handler, final String url) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				File src = BasicAsyncImgLoader.getCacheFile(mContext, url);
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					msg.what = NO_SDCARD;
				} else if (!src.exists()) {
					msg.what = NO_CACHE;
				} else {
					// Keeps the cache file's hex name and swaps .img for .jpg, so ff.img becomes
					// torvivex/images/ff.jpg.
					File dest = new File(Environment.getExternalStorageDirectory(),
							"torvivex/images/" + src.getName().replace(".img", ".jpg"));
					msg.what = copy(src, dest) ? COPY_SUCCESS : COPY_FAIL;
					// This is set for failure too, so a COPY_FAIL message also carries the target
					// path.
					msg.obj = dest.getPath();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private boolean copy(File src, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			dest.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			FileUtil.ipStreamClose(in);
			FileUtil.fopStreamClose(out);
		}
	}
}
