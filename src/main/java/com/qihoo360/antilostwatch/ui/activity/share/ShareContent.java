/*
 * Serializable holder of share parameters such as title, text, link, image URL or path, type,
 * scene and progress. ShareWexinListActivity passes it in an Intent under "share_content_key". All
 * fields are String or int, so default Java serialization covers the whole object.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import java.io.Serializable;

public class ShareContent implements Serializable{
	private String title = null;
	private String content = null;
	private String url = null;
	private String imageUrl = null;
	private int type = 0;
	/**
	 * Stays 2 unless setScene is called.
	 */
	private int scene = 2;
	private String imagePath = null;
	private String imageName = null;
	/**
	 * Read back through getProgress; nothing here limits its range.
	 */
	private int progress = 0;
	/**
	 * A bundled drawable to share instead of an image file; 0 means none.
	 */
	private int imageResId = 0;
	/**
	 * Only a setter exists in this class, so the value can be written but not read back here.
	 */
	private int iconRes = 0;
	
	/**
	 * Every field keeps its initializer, null or the numeric default, until its setter is called.
	 */
	public ShareContent(){}

	public void setImageResId(int resId) {
		this.imageResId = resId;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setIconRes(int resId) {
		this.iconRes = resId;
	}
	
	public String getImagePath() {
		return imagePath;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
	
	public String getImageName()
	{
		return imageName;
	}

	public void setType(int type) {
		this.type = type;
	}


		
	public void setImageName(String name)
	{
		this.imageName = name;
	}

	
	public int getProgress() {
		return progress;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getType() {
		return type;
	}

	public int getScene() {
		return scene;
	}
	
}
