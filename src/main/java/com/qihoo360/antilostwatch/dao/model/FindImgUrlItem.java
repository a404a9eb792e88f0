/*
 * Serializable list item holding an id, title, summary, image URL, target URL and issue time,
 * which carry ORMLite field annotations. Favourite state, default and error images, source type
 * and a close-window flag are plain in-memory fields. Two getters expose the id, and getRealId
 * returns it boxed as an Object.
 */
package com.qihoo360.antilostwatch.dao.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FindImgUrlItem implements Serializable{
		/**
		 * Values for mType, which starts as FROM_TYPE_UNKNOWN and is protected so subclasses can
		 * assign it directly.
		 */
		public static final int FROM_TYPE_UNKNOWN = 0;
		public static final int FROM_TYPE_HOT_ACTION = 1;
		public static final int FROM_TYPE_KNOWLEGE = 2;
		
		
		@DatabaseField(id=true)
		private int id;
		@DatabaseField
	  	private String title;
		@DatabaseField
	  	private String summary;
		@DatabaseField
	  	private String img_url;
		@DatabaseField
	  	private String target_url;
		@DatabaseField
	  	private long issue_time;
		
		private boolean isFav=false;
		/**
		 * Both stay -1 until setDefaultImg or setErrorImg supplies a value.
		 */
		private int mDefaultImg=-1;
		private int mErrorImg=-1;
		protected int mType = FROM_TYPE_UNKNOWN;
		private boolean mCloseWindowFlag = false;
		/**
		 * The key for serialization.
		 */
		private static final long serialVersionUID = 1L;
		
		public int getDefaultImg(){
			return mDefaultImg;
		}
    	public int getErrorImg(){
    		return mErrorImg;
    	}
		
		public String getImgUrl() {
			return img_url;
		}
		public long getIssueTime() {
			return issue_time;
		}
		public int getLocalId() {
			return id;
		}
		/**
		 * Returns the same id as getLocalId but typed as Object, so an overriding method may
		 * return an id of another type.
		 */
		public Object getRealId(){
			return id;
		}
		public String getSummary() {
			return summary;
		}
		public String getTargetUrl() {
			return target_url;
		}
		public String getTitle() {
			return title;
		}
		public int getType() {
			return mType;
		}
		public boolean isCloseWindowFlag() {
			return mCloseWindowFlag;
		}
		public boolean isFav(){
			return isFav;
		}
		public void setCloseWindowFlag(boolean closeWindowFlag) {
			mCloseWindowFlag = closeWindowFlag;
		}
		public void setDefaultImg(int defaultImg){
			mDefaultImg=defaultImg;
		}
		
		public void setErrorImg(int errorImg){
			mErrorImg=errorImg;
		}
		
		public void setFav(boolean isFav){
			this.isFav=isFav;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setImgUrl(String imgUrl) {
			this.img_url = imgUrl;
		}
		public void setIssueTime(long issueTime) {
			this.issue_time = issueTime;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		public void setTargetUrl(String targetUrl) {
			this.target_url = targetUrl;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setType(int mType) {
			this.mType = mType;
		}
    	
    }
