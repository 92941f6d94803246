/*
 * Lazily created, synchronized singleton that looks theme resources up by name in the calling
 * context's package and owns the one ThemeLoader. getInstance does not use the context it is
 * given.
 */
package com.torvivex.client.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * @Description: 按名字取主题资源
 */
public class ThemeResManager {

	private static ThemeResManager instance = null;

	private final ThemeLoader mThemeLoader = new ThemeLoader();

	public static synchronized ThemeResManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeResManager();
		}
		return instance;
	}

	public ThemeLoader getThemeLoader() {
		return mThemeLoader;
	}

	public int getColor(Context context, String name) {
		return context.getResources().getColor(getId(context, name, "color"));
	}

	public Drawable getDrawable(Context context, String name) {
		return context.getResources().getDrawable(getId(context, name, "drawable"));
	}

	private int getId(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name. The getColor or getDrawable call that
		// follows then throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
