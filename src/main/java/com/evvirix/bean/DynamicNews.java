/*
 * Serializable holder for one news item, filled field by field through setters. Being
 * Serializable, a whole item can be put in a Bundle or an Intent extra. Every field is a string
 * and stays null until set.
 */
package com.evvirix.bean;

import java.io.Serializable;

/**
 * One news item from the news list.
 */
public class DynamicNews implements Serializable {
	private String id;
	private String title;
	private String publishTime;
	private String imgUrl;
	private String content;
	private String parkId;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}
}
