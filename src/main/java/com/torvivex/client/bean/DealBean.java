/*
 * Deal item whose name is the text a list adapter shows through toString.
 */
package com.torvivex.client.bean;

/**
 * 打折|团购信息
 */
public class DealBean {
	private String name;

	/** 列表显示的文字 */
	@Override
	public String toString() {
		return name;
	}
}
