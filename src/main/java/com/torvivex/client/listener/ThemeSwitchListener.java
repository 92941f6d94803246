/*
 * Callback for theme switches; ThemeLoader keeps a list of these.
 */
package com.torvivex.client.listener;

/**
 * @Description: 主题切换监听
 */
public interface ThemeSwitchListener {
	void switchTheme();
}
