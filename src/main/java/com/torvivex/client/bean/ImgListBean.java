/*
 * Serializable wrapper around a list of PostDetailTypeBean entries; the constructor stores the
 * given list without copying it.
 */
package com.torvivex.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 图片列表
 */
public class ImgListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<PostDetailTypeBean> imgList;

	public ImgListBean(List<PostDetailTypeBean> imgList) {
		this.imgList = imgList;
	}

	public List<PostDetailTypeBean> getImgList() {
		return imgList;
	}
}
