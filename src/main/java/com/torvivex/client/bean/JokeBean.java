/*
 * Joke item whose content is the text a list adapter shows through toString.
 */
package com.torvivex.client.bean;

/**
 * 段子
 */
public class JokeBean {
	private String content;

	/** 列表显示的文字 */
	@Override
	public String toString() {
		return content;
	}
}
