/*
 * Loads images into ImageViews. Each request starts a new thread that looks for a cache file,
 * downloads it through TorvivexDownload if it is absent, decodes it and posts the bitmap to the
 * main thread. Every shown bitmap is kept in BITMAPS until myGc recycles them all, so myGc must
 * run only after no view still draws them.
 */
package com.torvivex.client.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.torvivex.client.download.TorvivexDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台下载图片到缓存文件, 再显示到ImageView
 */
public class BasicAsyncImgLoader {

	/** 已显示的图片, myGc时回收 */
	private static final List<Bitmap> BITMAPS = new ArrayList<Bitmap>();

	/** 图片地址对应的缓存文件 */
	public static File getCacheFile(Context context, String url) {
		File dir = new File(context.getCacheDir(), "img");
		dir.mkdirs();
		// The file name is the URL's hashCode in hex: hash 255 gives img/ff.img. CopyFileService
		// finds cached images through this same name.
		return new File(dir, Integer.toHexString(url.hashCode()) + ".img");
	}

	public static void loadImage(final Context context, final String url, final ImageView img) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				File f = getCacheFile(context, url);
				if (!f.exists()) {
					f = TorvivexDownload.download(url, f, context);
				}
				// A null download result, or a file that does not decode, leaves the view
				// untouched.
				final Bitmap bmp = f == null ? null : BitmapFactory.decodeFile(f.getPath());
				if (bmp != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (BITMAPS) {
								BITMAPS.add(bmp);
							}
							img.setImageBitmap(bmp);
						}
					});
				}
			}
		}.start();
	}

	/** 回收持有的图片 */
	public static void myGc() {
		synchronized (BITMAPS) {
			for (Bitmap bmp : BITMAPS) {
				bmp.recycle();
			}
			BITMAPS.clear();
		}
	}
}
