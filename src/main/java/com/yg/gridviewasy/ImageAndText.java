/*
 * Holds one grid cell's picture address and caption; the address can be replaced after
 * construction, the caption cannot.
 */
package com.yg.gridviewasy;

/**
 * 网格的一项：图片地址和文字
 */
public class ImageAndText {
	private String imageUrl;
	private String text;

	public ImageAndText(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getText() {
		return text;
	}
}
