/*
 * Serializable post entry holding one msg string, which ImagePagerAdapter loads as an image URL.
 */
package com.torvivex.client.bean;

import java.io.Serializable;

/**
 * 帖子内容的一项, 图片时msg为图片地址
 */
public class PostDetailTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String msg;

	public PostDetailTypeBean(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
