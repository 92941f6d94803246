/*
 * Keeps theme switch listeners in registration order. The same listener added twice is held twice,
 * and each remove drops one occurrence.
 */
package com.torvivex.client.theme;

import com.torvivex.client.listener.ThemeSwitchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 主题加载, 保存主题切换监听
 */
public class ThemeLoader {

	private final List<ThemeSwitchListener> mListeners = new ArrayList<ThemeSwitchListener>();

	public void addThemeSwitchListener(ThemeSwitchListener listener) {
		mListeners.add(listener);
	}

	public void removeThemeSwitchListener(ThemeSwitchListener listener) {
		mListeners.remove(listener);
	}
}
